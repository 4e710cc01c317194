/*
 * Shows the signed-in user's own micro activities in a paged pull-to-refresh list. onCreate runs
 * the setup steps in a fixed order: layout, views, refresh listener, then list, adapter and
 * header. Only after that does it trigger the first refresh, since the listener and adapter both
 * use the view found in findViewByIds. Each refresh sends uid, page, page size 10 and a status
 * value of 1 through MicroListServer as "queryRaiseList.action". onResult then resets or extends
 * micros and updates the adapter.
 */
package com.galberix.jdyg.weizhu;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.MicroListServer;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;
import com.galberix.jdyg.weizhu.adapter.MyMicroAdapter;
import com.galberix.jdyg.weizhu.bean.MicroBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyMicroActivity extends BaseActivity implements BaseDataService.DataServiceResponder, View.OnClickListener {
    private PullToRefreshListView pullToRefreshListView;
    private List<MicroBean> micros ;
    private MyMicroAdapter adapter;
    /**
     * The field defaults to 0, but the first load goes through onPullDownToRefresh, which sets it
     * to 1 before any request.
     */
    private  int page;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        findViewByIds();
        setListeners();
        init();
        // This call must come after init, so that the adapter and micros exist before a result can
        // arrive.
        pullToRefreshListView.doPullRefreshing(false, 0);
    }

    protected void setContentView() {
        setContentView(R.layout.my_micro_activity);
    }

    protected void findViewByIds() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_my_micro);
        // Unlike the other list screens here, pull-up loading is enabled as well as scroll
        // loading, and hasMoreData is not set beforehand.
        pullToRefreshListView.setPullLoadEnabled(true);
        pullToRefreshListView.setScrollLoadEnabled(true);
        pullToRefreshListView.setPullRefreshEnabled(true);
    }

    protected void setListeners() {
        pullToRefreshListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                initData();
            }
        });
    }

    protected void init() {
        micros = new ArrayList<MicroBean>();
        adapter = new MyMicroAdapter(this,micros);
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);
        // This activity is passed as the header's click listener; its onClick closes the screen
        // for tv_top_bar_left.
        initHeader(this, "返回", "我的微助活动", "", this);
    }

    protected void initData() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(sp.getString(
                    "uid", "0"))); // 用户id
            baos.write(PFOutPutStream
                    .writeString(page + ""));// 页码
            baos.write(PFOutPutStream.writeString("10"));// 每页记录数
            // Status is the only field written with writeInt32; the others are strings, so both
            // the field types and the order here make up the request layout.
            baos.write(PFOutPutStream.writeInt32(1));// 活动状态
            BaseDataService myInfoService = new MicroListServer(
                    MyMicroActivity.this, baos.toByteArray(),
                    "queryRaiseList.action", MyMicroActivity.this);
            myInfoService.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        if (result == null || result.code == null) {
            return;
        }
        if ("queryRaiseList.action".equals(result.action)) {
            pullToRefreshListView.onPullDownRefreshComplete();
            // Both indicators are stopped regardless of which gesture started the request.
            pullToRefreshListView.onPullUpRefreshComplete();
            if ("1".equals(result.code)) {
                List<MicroBean> data = (List<MicroBean>) result.result;
                // A full page of exactly 10 leaves loading on. A page of, say, 4 means the end is
                // reached, and so does a null list.
                if (data != null && data.size() == 10) {
                    pullToRefreshListView.setHasMoreData(true);
                } else {
                    pullToRefreshListView.setHasMoreData(false);
                }
                // Page 1 clears the earlier rows so a pull-down refresh replaces them instead of
                // duplicating them.
                if (page == 1) {
                    micros.clear();
                }
                if (data != null) {
                    micros.addAll(data);
                }
            } else {
                // On a code other than "1", loading stops and the current list stays as it is.
                pullToRefreshListView.setHasMoreData(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_top_bar_left:
               // The header's left item, whose id is tv_top_bar_left, closes this screen.
               MyMicroActivity.this.finish();
                break;
            default:
                break;
        }
    }
}
