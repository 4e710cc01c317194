/*
 * Shows one user's dynamic posts, whose user id comes from the "ywid" intent extra, in a paged
 * pull-to-refresh list. init builds the adapter over mDynamics and then starts a pull-down refresh
 * in code. Pulling down calls getNewDynamics and pulling up calls getMoreDynamics. Both hand
 * mHandler to a DynamicEngine, whose replies come back as message 10006 (replace the list), 1008
 * (append a page) or 10007/10009 (failure). A broadcast receiver for REFRESH_DYNAMIC_LIST patches
 * praise, forward or comment counts of a matching post in place. Video playback is stopped on
 * pause and before each pull-down reload.
 */
package com.galberix.jdyg.my.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.component.receiver.tools.BaseBroadcastReceiver;
import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.receiver.DynamicRefreshReceiver;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.dynamic.activities.DynamicInfoActivity;
import com.galberix.jdyg.dynamic.adapters.DynamicAdapter;
import com.galberix.jdyg.dynamic.net.DynamicEngine;
import com.galberix.jdyg.dynamic.utils.VideoPlayer;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * TA动态
 */
public class TaDynamicActivity extends BaseActivity {

    private PullToRefreshListView prlvDynamics;// 下拉刷新列表框
    private ListView lvDynamics;// 列表框

    private TextView tvTitle;

    /**
     * The same list instance is handed to DynamicAdapter in showData, so every handler changes it
     * in place and then calls notifyDataSetChanged; assigning a new list here would leave the
     * adapter showing the old one.
     */
    private List<DynamicInfo> mDynamics;// 动态数据集合
    private DynamicAdapter mAdapter;// 动态适配器

    private String ywid;// 用户ID
    /**
     * Set to 1 by getNewDynamics and incremented before each request by getMoreDynamics; message
     * 10009 decrements it again.
     */
    private int pageIndex = 1;// 页数

    private DynamicRefreshReceiver mDynamicRefreshReceiver;

    /**
     * The Handler is built in a field initializer, so it binds to the thread that creates the
     * activity, and the list and view updates below run there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // A page shorter than 10 items is taken as the last one: 7 items turns more-data
                // off, while 10 items leaves it on.
                case 1008:// 加载更多
                    // Both indicators are closed because the reply does not say whether a
                    // pull-down or a pull-up started the request.
                    prlvDynamics.onPullDownRefreshComplete();
                    prlvDynamics.onPullUpRefreshComplete();
                    if (msg.obj != null) {
                        List<DynamicInfo> dynamics = (List<DynamicInfo>) msg.obj;
                        mDynamics.addAll(dynamics);
                        mAdapter.notifyDataSetChanged();
                        if (dynamics.size() < 10) {
                            prlvDynamics.setHasMoreData(false);
                        } else {
                            prlvDynamics.setHasMoreData(true);
                        }
                    }
                    break;
                case 10006:// 加载最新
                    prlvDynamics.onPullDownRefreshComplete();
                    prlvDynamics.onPullUpRefreshComplete();
                    if (msg.obj != null) {
                        List<DynamicInfo> dynamics = (List<DynamicInfo>) msg.obj;
                        // Clearing first makes a refresh replace the list instead of appending to
                        // it.
                        mDynamics.clear();
                        mDynamics.addAll(dynamics);
                        mAdapter.notifyDataSetChanged();
                        if (dynamics.size() < 10) {
                            prlvDynamics.setHasMoreData(false);
                        } else {
                            prlvDynamics.setHasMoreData(true);
                        }
                    }
                    break;
                case 10007:// 加载失败
                    prlvDynamics.onPullDownRefreshComplete();
                    prlvDynamics.onPullUpRefreshComplete();
                    if (msg.obj != null) {
                        Toast.show(mContext, msg.obj.toString());
                    }
                    // After a failed first-page load, more-data is judged from what is already
                    // shown: 20 items gives 20 % 10 == 0, so it is on; 15 or 0 items turns it off.
                    // For later pages it stays on, so the user can pull up again.
                    if (pageIndex == 1) {
                        if (mDynamics == null || mDynamics.size() == 0 || mDynamics.size() % 10 != 0) {
                            prlvDynamics.setHasMoreData(false);
                        } else {
                            prlvDynamics.setHasMoreData(true);
                        }
                    } else {
                        prlvDynamics.setHasMoreData(true);
                    }
                    break;
                case 10009:// 网络异常
                    prlvDynamics.onPullDownRefreshComplete();
                    prlvDynamics.onPullUpRefreshComplete();
                    // Undoes the increment made by getMoreDynamics, so the next pull-up asks for
                    // the same page number again.
                    pageIndex--;
                    if (msg.obj != null) {
                        Toast.show(mContext, msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_ta_dynamic);
    }

    @Override
    protected void findViewByIds() {
        prlvDynamics = (PullToRefreshListView) findViewById(R.id.lv_ta_dynamics);
        // The inner ListView is the one that gets the adapter, the divider settings and the item
        // click listener.
        lvDynamics = prlvDynamics.getRefreshableView();

        tvTitle = (TextView) findViewById(R.id.tv_ta_dynamic_title);
    }

    @Override
    protected void setListeners() {
        prlvDynamics.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                VideoPlayer.stop();
                getNewDynamics();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMoreDynamics();
            }
        });

        lvDynamics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts header views, so they are subtracted before indexing
                // mDynamics: with one header, position 3 maps to index 2.
                int headerItemCount = lvDynamics.getHeaderViewsCount();
                DynamicInfo dynamic = mDynamics.get(position - headerItemCount);
                // Only posts whose progress value is 2 open the detail screen; taps on any other
                // post do nothing.
                if (dynamic.getProgress() == 2) {
                    startDynamicInfo(dynamic);
                }
            }
        });
    }

    @Override
    protected void init() {
        ywid = getIntent().getStringExtra("ywid");

        // This one ywid gets a fixed title in place of the layout's default title.
        if ("82118532530".equals(ywid)) {
            tvTitle.setText("夜班小喇叭");
        }

        // initListView and showData must run before loadData, because the refresh it starts leads
        // to handler messages that touch mDynamics and mAdapter.
        initListView();
        showData();
        loadData();
    }

    private void loadData() {
        loadDataForNetword();
    }

    protected void startDynamicInfo(DynamicInfo dynamic) {
        Intent intent = new Intent(mContext, DynamicInfoActivity.class);
        intent.putExtra("dynamic", dynamic);
        mContext.startActivity(intent);
    }

    /**
     * 显示数据
     */
    private void showData() {
        mDynamics = new ArrayList<DynamicInfo>();
        mAdapter = new DynamicAdapter(mContext, mDynamics);
        lvDynamics.setAdapter(mAdapter);
    }

    /**
     * 从网络加载数据
     */
    private void loadDataForNetword() {
        // Starting the refresh in code makes the first load take the same path as a user's
        // pull-down, through onPullDownToRefresh and getNewDynamics.
        prlvDynamics.doPullRefreshing(false, 0L);
    }

    /**
     * 获取最新动态
     */
    private void getNewDynamics() {
        pageIndex = 1;
        // A new engine is made for each request; its result reaches this screen only as a message
        // on mHandler.
        DynamicEngine engine = new DynamicEngine(mContext, mHandler);
        engine.setUrl(Url.queryNewTaDynamics);
        engine.setQueryDynamicParams(pageIndex, -1L, ywid);
        engine.sendRequest();
    }

    /**
     * 获取更多动态
     */
    private void getMoreDynamics() {
        // The page number is incremented before the request, so the engine is asked for the next
        // page, for example page 2 after the first load.
        pageIndex++;
        DynamicEngine engine = new DynamicEngine(mContext, mHandler);
        engine.setUrl(Url.queryMoreTaDynamics);
        engine.setQueryDynamicParams(pageIndex, -1L, ywid);
        engine.sendRequest();
    }

    /**
     * 初始化ListView
     */
    @SuppressWarnings("deprecation")
    private void initListView() {
        // Loading more is enabled on the pull-to-refresh view, so a pull-up at the list's end
        // reaches getMoreDynamics.
        prlvDynamics.setScrollLoadEnabled(true);
        prlvDynamics.setPullLoadEnabled(true);
        Drawable drawabel = getResources().getDrawable(R.color.app_bg);
        lvDynamics.setDivider(drawabel);
        lvDynamics.setDividerHeight(20);
        lvDynamics.setSelector(android.R.color.transparent);
        lvDynamics.setCacheColorHint(0);
        lvDynamics.setVerticalScrollBarEnabled(false);
        // Universal Image Loader is paused while the list scrolls and while it flings (both flags
        // true), and resumes when scrolling stops.
        prlvDynamics.setPauseOnscrollListener(new PauseOnScrollListener(UniversalImageUtil.getImageLoader(mContext),
                true, true));
    }

    /**
     * 返回
     */
    public void doBack(View v) {
        finish();
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();

        // The receiver expects a Bundle as its first argument, carrying a Serializable "dynamic"
        // and an int "type". Type 2 refreshes praise, 3 forwards and 4 comments. Other types, and
        // a missing dynamic, change nothing.
        mDynamicRefreshReceiver = new DynamicRefreshReceiver(new BaseBroadcastReceiver.OnReceiverListener() {
            @Override
            public void onReceiver(Object... objects) {
                Bundle data = (Bundle) objects[0];

                DynamicInfo dynamic = (DynamicInfo) data.getSerializable("dynamic");
                if (dynamic != null) {
                    switch (data.getInt("type")) {
                        case 2:// 点赞
                            refreshPraise(dynamic);
                            break;
                        case 3:// 转发
                            refreshForward(dynamic);
                            break;
                        case 4:// 评论
                            refreshComment(dynamic);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        IntentFilter mDynamicRefreshFilter = new IntentFilter(Action.REFRESH_DYNAMIC_LIST);
        // Registered on mContext here and unregistered in unRegisterReceivers, so the two calls
        // must stay paired.
        mContext.registerReceiver(mDynamicRefreshReceiver, mDynamicRefreshFilter);
    }

    @Override
    protected void unRegisterReceivers() {
        super.unRegisterReceivers();

        unregisterReceiver(mDynamicRefreshReceiver);
    }

    /**
     * 刷新关注
     */
    @SuppressWarnings("unused")
    private void refreshAttention(DynamicInfo dynamic) {
        for (DynamicInfo info : mDynamics) {
            // Matches by ywid with no break, so every post by that user gets the new contacts
            // value. The other refresh methods match by did and stop at the first hit.
            if (info.getYwid().equals(dynamic.getYwid())) {
                info.setContacts(dynamic.getContacts());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新转发
     */
    private void refreshForward(DynamicInfo dynamic) {
        for (DynamicInfo info : mDynamics) {
            // Matches on did and stops at the first hit, so only one post per did is updated.
            if (info.getDid().equals(dynamic.getDid())) {
                info.setForwardNum(dynamic.getForwardNum());
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新评论
     */
    private void refreshComment(DynamicInfo dynamic) {
        for (DynamicInfo info : mDynamics) {
            if (info.getDid().equals(dynamic.getDid())) {
                info.setCommentNum(dynamic.getCommentNum());
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新点赞
     */
    private void refreshPraise(DynamicInfo dynamic) {
        for (DynamicInfo info : mDynamics) {
            if (info.getDid().equals(dynamic.getDid())) {
                info.setPraiseNum(dynamic.getPraiseNum());
                // Both the count and the praise state are copied from the broadcast copy of the
                // post.
                info.setPraise(dynamic.getPraise());
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新删除
     */
    @SuppressWarnings("unused")
    private void refreshDelete(DynamicInfo dynamic) {
        // The search finishes before anything is removed. If no did matches, the list is left as
        // it was, but the adapter is still notified.
        int index = -1;
        for (int i = 0; i < mDynamics.size(); i++) {
            if (mDynamics.get(i).getDid().equals(dynamic.getDid())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            mDynamics.remove(index);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the activity leaves the foreground.
        VideoPlayer.stop();
    }
}
