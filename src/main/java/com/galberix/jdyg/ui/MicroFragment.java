/*
 * Shows a paged list of MicroBean items with pull-to-refresh and load-more, and opens a detail
 * screen on tap or a publish screen from the send button. Both pull gestures only change the page
 * counter and call initData, which builds a binary request body and starts a MicroListServer with
 * this fragment as responder. The reply comes back through onResult, which clears the shared bean
 * list on page 1, appends the returned items and tells the adapter to redraw. The page size of 10
 * sent in the request is also the count onResult uses to decide whether more pages exist.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.MicroListServer;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;
import com.galberix.jdyg.weizhu.MicroInfoActivity;
import com.galberix.jdyg.weizhu.MicroPublishActivity;
import com.galberix.jdyg.weizhu.adapter.MicroAdapter;
import com.galberix.jdyg.weizhu.bean.MicroBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 微筹 Fragment
 */

public class MicroFragment extends BaseFragment implements BaseDataService.DataServiceResponder {

    /**
     * Stays 0 until the first pull-down sets it to 1; pull-up increments it before each request.
     */
    private int page = 0;
    private TextView tvSend;
    private PullToRefreshListView refreshListView;
    private ListView lvMicro;
    /**
     * The same list instance is handed to the adapter, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private List<MicroBean> beans;
    private MicroAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.micro_fragment, null);
        init(view);
        return view;
    }

    private void init(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_micro);
        tvSend = (TextView) view.findViewById(R.id.tv_micro_publish_send);
        lvMicro = refreshListView.getRefreshableView();
        refreshListView.setScrollLoadEnabled(true); //设置刷新模式
        refreshListView.setPullLoadEnabled(true);
        lvMicro.setDivider(null);
        lvMicro.setSelector(android.R.color.transparent);
        // With both flags true, image loading is paused while the list is scrolled or flung.
        refreshListView.setPauseOnscrollListener(new PauseOnScrollListener(UniversalImageUtil.getImageLoader(getActivity()), true, true));
        beans = new ArrayList<>();
        adapter = new MicroAdapter(getActivity(), beans);
        lvMicro.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarting at page 1 makes onResult clear the list before adding the new items.
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                initData();
            }
        });
        lvMicro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getActivity(), MicroInfoActivity.class).putExtra("micro", beans.get(position)));
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MicroPublishActivity.class));
            }
        });

        // No request is sent directly here; the first load relies on this call, and page stays 0
        // until a pull-down handler runs.
        refreshListView.doPullRefreshing(false, 0);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Writes, in this order, the stored uid (or "0" when none is stored), the page as text, the
     * page size "10" and an int32 0, then sends them to queryRaiseList.action.
     */
    private void initData() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(sp.getString("uid", "0"))); // uid
            baos.write(PFOutPutStream.writeString(page + ""));
            baos.write(PFOutPutStream.writeString("10"));
            baos.write(PFOutPutStream.writeInt32(0));
            new MicroListServer(this, baos.toByteArray(), "queryRaiseList.action", getActivity()).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        // Replies whose action is not queryRaiseList.action are ignored.
        if (result != null && result.code != null) {
            if ("queryRaiseList.action".equals(result.action)) {
                // Both indicators are completed because the same handler serves pull-down and
                // pull-up.
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                if ("1".equals(result.code)) {
                    List<MicroBean> lis = (List<MicroBean>) result.result;
                    // A full page means more may follow; for example, page 3 returning 7 items
                    // turns off further loading.
                    if (lis == null || lis.size() != 10) {
                        refreshListView.setHasMoreData(false);
                    } else {
                        refreshListView.setHasMoreData(true);
                    }
                    // Items are appended on later pages and replaced on page 1.
                    if (page == 1) {
                        beans.clear();
                    }
                    if (lis != null) {
                        beans.addAll(lis);
                    }
                } else if ("9".equals(result.code)) {
                    // Code "9" only stops further loading and leaves the current items in place.
                    refreshListView.setHasMoreData(false);
                }
                // Runs for any reply to this action, whatever its code.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
