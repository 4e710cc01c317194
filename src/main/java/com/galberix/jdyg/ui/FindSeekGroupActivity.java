/*
 * Lists groups matching the gid, name or type passed in the launching intent, loaded page by page
 * from "queryGroupPage.action". The refresh callbacks set the page counter and call
 * requestGroupSearch with the stored filters. onResult replaces or appends pages in groups, the
 * list behind FindGroupAdapter, and uses the page size to decide whether more can be loaded.
 * FindGroupActivity opens this screen with only a name; tapping a row opens that group's home
 * screen.
 */
package com.galberix.jdyg.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.FindGroupAdapter;
import com.galberix.jdyg.bean.FindGroupBean;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.QueryGroupPageServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.StringUtil;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据 gid、群名称、群类型分页查询群信息
 */
public class FindSeekGroupActivity extends BaseActivity implements View.OnClickListener, BaseDataService.DataServiceResponder, PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshListView group;
    private List<FindGroupBean> groups;
    private FindGroupAdapter gAdapter;
    private int page = 1, pageSize = 10;
    private Dialog dd;
    /**
     * Filters read from the launching intent in initViews; onCreate may clear name afterwards.
     */
    private String gid, name, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_seek_group);
        dd = AllUtils.createLoadingDialog(this, "");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // initViews must run first because it reads name from the intent, and initHeader then
        // receives that name.
        initViews();
        initHeader(this, "群组", name, "", this);
        // When a type is given, the name is dropped from the query after the header has already
        // received it.
        if (!StringUtil.isEmpty(type)) {
            name="";
        }
        // The first load starts only once the filters and the adapter are in place.
        group.doPullRefreshing(true, 0);
    }

    private void initViews() {
        gid = getIntent().getStringExtra("gid");
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        group = (PullToRefreshListView) findViewById(R.id.lv_group);
        // Unlike FindGroupActivity, the pull-up gesture also loads, in addition to loading on
        // scroll.
        group.setPullLoadEnabled(true);
        group.setScrollLoadEnabled(true);
        group.setPullRefreshEnabled(true);
        group.setOnRefreshListener(this);
        group.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AllUtils.closeKey(FindSeekGroupActivity.this);
                return false;
            }
        });
        group.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight to groups, which is the adapter's own list.
                FindGroupBean item = groups.get(position);
                Intent intent = new Intent(FindSeekGroupActivity.this, GroupHomeActivity.class);
                intent.putExtra("flag", 3);
                intent.putExtra("gid", item.getGid());
                intent.putExtra("isleader",false);
                startActivity(intent);
            }
        });
        groups = new ArrayList<FindGroupBean>();
        gAdapter = new FindGroupAdapter(groups);
        group.getRefreshableView().setAdapter(gAdapter);
    }

    /**
     * The parameters shadow the fields, and both callers pass the fields. The body is uid, page,
     * pageSize, name, type, gid, each encoded by PFOutPutStream.writeString, so it starts with the
     * same three values FindGroupActivity sends. On IOException nothing is sent.
     */
    private void requestGroupSearch(int page,int pageSize,String gid,String name,String type) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
            baos.write(PFOutPutStream.writeString(page+""));
            baos.write(PFOutPutStream.writeString(pageSize+""));
            baos.write(PFOutPutStream.writeString(name));
            baos.write(PFOutPutStream.writeString(type));
            baos.write(PFOutPutStream.writeString(gid));
            new QueryGroupPageServer(FindSeekGroupActivity.this, baos.toByteArray(), "queryGroupPage.action",
                    FindSeekGroupActivity.this).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_top_bar_left:
                AllUtils.closeKey(this);
                this.finish();
                break;
        }
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        if (dd != null && dd.isShowing()) {
            dd.dismiss();
        }
        if ("queryGroupPage.action".equals(result.action)) {
            // For code "1" with rows, page 1 replaces the list and later pages append. A "1" with
            // no rows leaves both the list and the refresh indicators untouched.
            if ("1".equals(result.code)) {
                List<FindGroupBean> users = (List<FindGroupBean>) result.result;
                if (users != null && users.size() > 0) {
                    if (page == 1) {
                        groups.clear();
                    }
                    groups.addAll(users);
                    gAdapter.notifyDataSetChanged();
                    group.onPullUpRefreshComplete();group.onPullDownRefreshComplete();
                    // A full page means more may follow: with pageSize 10, a page of 10 rows keeps
                    // loading on and a page of 7 rows turns it off.
                    if (users.size() == pageSize) {
                        group.setHasMoreData(true);
                    } else {
                        group.setHasMoreData(false);
                    }

                }
            } else if ("9".equals(result.code)) {
                group.setHasMoreData(false);
                group.onPullUpRefreshComplete();group.onPullDownRefreshComplete();
            } else {
                // Any other code empties the list on page 1 and stops further loading; the page
                // counter is not rolled back here.
                if (page == 1) {
                    groups.clear();
                }
                gAdapter.notifyDataSetChanged();
                group.setHasMoreData(false);
                group.onPullUpRefreshComplete();group.onPullDownRefreshComplete();
            }
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reloads from page 1 with the same filters.
        page = 1;
        requestGroupSearch(page,pageSize,gid,name,type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The counter is advanced before the request and is kept even if that page fails.
        page++;
        requestGroupSearch(page,pageSize,gid,name,type);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
