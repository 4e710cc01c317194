/*
 * Shows a paged list of groups fetched from the "queryGroupPage.action" service, with a second tab
 * that swaps the list for a search box. Pull-down and loading on scroll call requestGroupData with
 * the current page counter. onResult, the service callback, merges each returned page into groups,
 * which backs FindGroupAdapter, and then ends the refresh indicators. The fields page, isSerach,
 * groups and tempGroup are shared by the refresh callbacks, the result handler and the item-click
 * listener. A search does not query here; it hands its text to FindSeekGroupActivity.
 */
package com.galberix.jdyg.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.FindGroupAdapter;
import com.galberix.jdyg.adapter.FindGroupLableAdapter;
import com.galberix.jdyg.bean.FindGroupBean;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.QueryGroupPageServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动/参与的群
 */
public class FindGroupActivity extends BaseActivity implements View.OnClickListener, BaseDataService.DataServiceResponder, PullToRefreshBase.OnRefreshListener<ListView> {
    private TextView title;
    private RadioButton issueTab, participateTab;
    private RadioGroup meRadioGroup;
    private EditText search;
    private GridView jobGridView, likeGridView;
    private FindGroupLableAdapter jobAdapter, likeAdapter;
    private PullToRefreshListView group;
    /**
     * Backing list of gAdapter; onResult changes it in place and then calls notifyDataSetChanged
     * instead of replacing it, so the adapter always holds this same list.
     */
    private List<FindGroupBean> groups;
    private FindGroupAdapter gAdapter;
    private RelativeLayout searchLayout;
    /**
     * page is the 1-based page to request. It is reset to 1 on pull-down or a tab change, advanced
     * on pull-up, and stepped back when a later page fails.
     */
    private int page = 1, pageSize = 10;
    private Dialog dd;
    /**
     * When set, taps index tempGroup, and onResult replaces the whole list with one result and
     * turns further loading off.
     */
    private boolean isSerach = false;
    /**
     * Holds a copy of only the latest page that the paging branch of onResult received, not the
     * accumulated list.
     */
    private List<FindGroupBean> tempGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_group);
        dd = AllUtils.createLoadingDialog(this, "");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Created before initViews and the first refresh because onResult and the click listener
        // both read it.
        tempGroup = new ArrayList<FindGroupBean>();
        initViews();
        // The first refresh is triggered only after initViews has attached the adapter and the
        // refresh listener.
        group.doPullRefreshing(false, 0);
    }

    private void initViews() {
        title = (TextView) findViewById(R.id.tv_top_bar_left);
        issueTab = (RadioButton) findViewById(R.id.activity_me_d2d_issue_tab);
        participateTab = (RadioButton) findViewById(R.id.activity_me_d2d_participate_tab);
        meRadioGroup = (RadioGroup) findViewById(R.id.activity_me_d2d_tab_layout);
        jobGridView = (GridView) findViewById(R.id.job_label_grv);
        likeGridView = (GridView) findViewById(R.id.like_label_grv);
        search = (EditText) findViewById(R.id.et_search);
        group = (PullToRefreshListView) findViewById(R.id.lv_group);
        searchLayout = (RelativeLayout) findViewById(R.id.group_ss);
        findViewById(R.id.tv_search).setOnClickListener(this);

        // The pull-up gesture is off, so further pages load by scrolling to the end, while
        // pull-down reloads from page 1.
        group.setPullLoadEnabled(false);
        group.setScrollLoadEnabled(true);
        group.setPullRefreshEnabled(true);
        group.setOnRefreshListener(this);
        title.setOnClickListener(this);
        title.setText("发现");
        meRadioGroup.check(R.id.activity_me_d2d_issue_tab);
        // Hides the keyboard on any touch of the list; returning false lets the list still handle
        // scrolling and taps.
        group.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AllUtils.closeKey(FindGroupActivity.this);
                return false;
            }
        });
        group.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FindGroupBean item;
                // The position indexes whichever list matches the current mode: tempGroup in
                // search mode, otherwise groups.
                if (isSerach) {
                    item = tempGroup.get(position);
                } else {
                    item = groups.get(position);
                }
                Intent intent = new Intent(FindGroupActivity.this, GroupHomeActivity.class);
                // Opens the group home as a non-leader with flag 3; FindSeekGroupActivity sends
                // the same extras.
                intent.putExtra("flag", 3);
                intent.putExtra("gid", item.getGid());
                intent.putExtra("isleader", false);
                startActivity(intent);
            }
        });
        groups = new ArrayList<FindGroupBean>();
        gAdapter = new FindGroupAdapter(groups);
        group.getRefreshableView().setAdapter(gAdapter);
        meRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs resets paging to the first page but only toggles visibility; it
                // does not fetch.
                page = 1;
                initData(checkedId);
            }
        });
        jobGridView.setAdapter(jobAdapter);
        likeGridView.setAdapter(likeAdapter);
        // Applies the issue-tab layout at start, because the check() call above ran before this
        // listener was attached and so did not trigger it.
        initData(R.id.activity_me_d2d_issue_tab);
    }

    /**
     * The issue tab shows the group list and hides the search box, and the participate tab does
     * the reverse. The selected tab's text turns black, and any other id changes nothing.
     */
    private void initData(int id) {
        if (id == R.id.activity_me_d2d_issue_tab) {
            searchLayout.setVisibility(View.GONE);
            group.setVisibility(View.VISIBLE);
            issueTab.setTextColor(getResources().getColor(R.color.black));
            participateTab.setTextColor(getResources().getColor(R.color.white));
        }
        if (id == R.id.activity_me_d2d_participate_tab) {
            searchLayout.setVisibility(View.VISIBLE);
            group.setVisibility(View.GONE);
            issueTab.setTextColor(getResources().getColor(R.color.white));
            participateTab.setTextColor(getResources().getColor(R.color.black));

        }
    }

    /**
     * Sends the uid from the shared preferences, then page, then pageSize, each encoded by
     * PFOutPutStream.writeString in that order; the reply comes back through onResult. On
     * IOException nothing is sent and the error is only printed.
     */
    private void requestGroupData() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
            baos.write(PFOutPutStream.writeString(page + ""));
            baos.write(PFOutPutStream.writeString(pageSize + ""));
            new QueryGroupPageServer(FindGroupActivity.this, baos.toByteArray(), "queryGroupPage.action",
                    FindGroupActivity.this).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void requestGroupSearch(String name) {
        // Searching is delegated: FindSeekGroupActivity receives only the name, with gid and type
        // left empty.
        Intent intent = new Intent(FindGroupActivity.this, FindSeekGroupActivity.class);
        intent.putExtra("gid", "");
        intent.putExtra("type", "");
        intent.putExtra("name", name);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_top_bar_left:
                AllUtils.closeKey(this);
                this.finish();
                break;
            case R.id.tv_search:
                String str = search.getText().toString().trim();
                // Blank or whitespace-only input is ignored; otherwise the box is cleared before
                // the search screen opens.
                if (!TextUtils.isEmpty(str)) {
                    search.setText("");
                    requestGroupSearch(str);
                }
                break;
        }
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        // The dialog is dismissed whatever the outcome, so no result leaves the loading dialog up.
        if (dd != null && dd.isShowing()) {
            dd.dismiss();
        }
        if ("queryGroupPage.action".equals(result.action)) {
            // Codes "1" and "9" are both handled as success; any other code takes the failure
            // branch.
            if ("1".equals(result.code) || "9".equals(result.code)) {
                List<FindGroupBean> users = (List<FindGroupBean>) result.result;
                if (users != null && users.size() > 0) {
                    if (isSerach) {
                        // Search mode replaces the list outright and turns off both further
                        // loading and pull-down.
                        groups.clear();
                        groups.addAll(users);
                        gAdapter.notifyDataSetChanged();
                        group.setHasMoreData(false);
                        group.setPullRefreshEnabled(false);
                    } else {
                        // In paging mode, page 1 replaces the list and later pages append.
                        // hasMoreData is set true after every non-empty page, so loading only
                        // stops when a page comes back empty.
                        if (page == 1) {
                            groups.clear();
                        }
                        groups.addAll(users);
                        tempGroup.clear();
                        tempGroup.addAll(users);
                        gAdapter.notifyDataSetChanged();
                        group.onPullUpRefreshComplete();group.onPullDownRefreshComplete();
                        group.setHasMoreData(true);
                    }
                } else {
                    // For an empty page, search mode is left and the list cleared; in paging mode
                    // loading is marked finished.
                    if (isSerach) {
                        isSerach = false;
                        groups.clear();
                        gAdapter.notifyDataSetChanged();
                    }else{
                    group.setHasMoreData(false);
                    group.onPullUpRefreshComplete();group.onPullDownRefreshComplete();
                    }

                }
            } else {
                // On failure, a first page empties the list, while a later page rolls the counter
                // back so the next pull-up asks again. For example, a failed page 3 sets page to
                // 2, and the next pull-up requests 3.
                if (page == 1) {
                    groups.clear();
                } else {
                    page--;
                }
                gAdapter.notifyDataSetChanged();
                group.onPullUpRefreshComplete();group.onPullDownRefreshComplete();
            }
        } 

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reloads from the first page and leaves search mode, so onResult takes the paging branch.
        page = 1;
        requestGroupData();
        isSerach = false;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The counter is advanced before the request; onResult steps it back if the server reports
        // failure.
        page++;
        isSerach = false;
        requestGroupData();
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
