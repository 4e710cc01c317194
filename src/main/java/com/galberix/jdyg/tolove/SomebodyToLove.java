package com.galberix.jdyg.tolove;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.SomebodyLoveAdapter;
import com.galberix.jdyg.bean.ToLoveEventBean;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.ToLoveEventListServer;
import com.galberix.jdyg.server.ToLoveQueryAdServer;
import com.galberix.jdyg.tribe.Banner;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我们约会吧
 */
public class SomebodyToLove extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, BaseDataService.DataServiceResponder {
	private RefReserver reserver;
	private TextView loveMy;
	private TextView loveAgo;
	private PullToRefreshListView pullView;
	private ListView departmentListView;
	private SomebodyLoveAdapter adapter;
	private List<ToLoveEventBean> beans;
	private List<Banner> baners;
	protected int topPage = 1;
	private LinearLayout noDataView;
	private TextView loveNewsCount;
	private RelativeLayout loveNewsView;
	private int toloveCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_somebody_to_love);
		initHeader(this, "", "我们约会吧", "", this);
		initView();
		// The first page is fetched as soon as the screen is created. The banner request is
		// already sent from initView.
		pullView.doPullRefreshing(true, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showCount();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A fresh receiver is registered in every onStart and removed in onStop, so the two calls
		// must stay paired. The badge updates only while the screen is started.
		reserver = new RefReserver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_tolove_gift");
		registerReceiver(reserver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(reserver);
	}

	private void initView() {
		beans = new ArrayList<ToLoveEventBean>();
		baners = new ArrayList<Banner>();
		loveMy = (TextView) findViewById(R.id.tv_love_my);
		loveAgo = (TextView) findViewById(R.id.tv_love_ago);
		noDataView = (LinearLayout) findViewById(R.id.tolove_nodate);
		loveNewsCount = (TextView) findViewById(R.id.tv_love_news_count);
		loveNewsView = (RelativeLayout) findViewById(R.id.rl_love_news_rl);
		pullView = (PullToRefreshListView) findViewById(R.id.somebody_love_list);
		pullView.setPullLoadEnabled(false);
		pullView.setScrollLoadEnabled(true);
		pullView.setPullRefreshEnabled(true);
		loveMy.setOnClickListener(this);
		loveAgo.setOnClickListener(this);
		loveNewsView.setOnClickListener(this);
		pullView.setHasMoreData(false);
		departmentListView = pullView.getRefreshableView();
		adapter = new SomebodyLoveAdapter(SomebodyToLove.this, beans);
		departmentListView.setAdapter(adapter);
		departmentListView.setDividerHeight(20);
		departmentListView.setOnItemClickListener(this);
		pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				topPage = 1;
				initData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				topPage++;
				initData();
			}
		});
		initData2();
	}

	@Override
	public void onClick(View v) {
		Intent myToLove;
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.tv_love_my:
			myToLove = new Intent(this, MyToLoveActivity.class);
			startActivity(myToLove);
			break;
		case R.id.tv_love_ago:
			myToLove = new Intent(this, AgoToLoveActivity.class);
			startActivity(myToLove);
			break;
		case R.id.rl_love_news_rl:
			myToLove = new Intent(this, NewsToLoveActivity.class);
			startActivity(myToLove);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化数据-服务器
	 */
	private void initData2() {
		ByteArrayOutputStream baos;
		try {
			baos = new ByteArrayOutputStream();
			// Fields are the uid, then the ad position name "appointment".
			baos.write(PFOutPutStream.writeString(sp.getString("uid", null)));
			baos.write(PFOutPutStream.writeString("appointment"));
			new ToLoveQueryAdServer(SomebodyToLove.this, baos.toByteArray(),
					"adBannerlist.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent myToLove = new Intent(this, DetailsToLoveActivity.class);
		// Row positions are one ahead of the beans list, so position 1 maps to beans[0]. Changing
		// what the list shows first must keep this offset in step.
		myToLove.putExtra("eId", "" + beans.get(position - 1).getId());
		startActivity(myToLove);
	}

	private void initData() {
		ByteArrayOutputStream baos;
		try {
			baos = new ByteArrayOutputStream();
			// Field order is uid (falling back to "0"), then "0", the page number, and page size
			// "10". The full-page check in onResult uses the same 10.
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString("0"));
			baos.write(PFOutPutStream.writeString(topPage + ""));
			baos.write(PFOutPutStream.writeString("10"));
			new ToLoveEventListServer(SomebodyToLove.this,
					baos.toByteArray(), "selectAppointmentList.action", this)
					.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		if (result.action.equals("selectAppointmentList.action")) {
			pullView.onPullDownRefreshComplete();
			pullView.onPullUpRefreshComplete();
			if(result.code != null && "1".equals(result.code)){
				List<ToLoveEventBean> toloves = (List<ToLoveEventBean>) result.result;
				// A null or empty page stops further scroll loading and leaves the rows already
				// loaded untouched.
				if (result.result != null && toloves.size() > 0) {
					if (toloves.size() == 10) {
						pullView.setHasMoreData(true);
					} else {
						pullView.setHasMoreData(false);
					}
					if (topPage == 1) {
						beans.clear();
					}
					beans.addAll(toloves);
				} else {
					pullView.setHasMoreData(false);
				}
			}else{
				pullView.setHasMoreData(false);
			}
			if (beans.size() > 0) {
				pullView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			} else {
				// The list view stays visible when banners have loaded, because the adapter holds
				// them. Only the empty-data view is added on top.
				if (baners.size() <= 0) {
					pullView.setVisibility(View.GONE);
				}
				noDataView.setVisibility(View.VISIBLE);
				// Pull-down refresh is switched off once no events are shown.
				pullView.setPullRefreshEnabled(false);
			}
			adapter.notifyDataSetChanged();
		} else if ("adBannerlist.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				// Banners are appended without clearing. They are requested only once, from
				// initView.
				baners.addAll((List<Banner>) (result.result));
				adapter.setBannerView(baners);
			}
		}
	}

	private class RefReserver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast only signals a change. The count itself is re-read from shared
			// preferences.
			if (intent.getAction().equals("action_tolove_gift")) {
				showCount();
			}
		}
	}

	private void showCount() {
		// A missing or zero count hides the badge. NewsToLoveActivity sets this key to 0 when
		// opened.
		toloveCount = sp.getInt("uidaction_tolove_gift", 0);
		if (toloveCount > 0) {
			loveNewsCount.setVisibility(View.VISIBLE);
			loveNewsCount.setText(toloveCount + "");
		} else {
			loveNewsCount.setVisibility(View.GONE);
			loveNewsCount.setText("");
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter's banner is stopped here so it does not keep running after the screen is
		// destroyed.
		adapter.onStopBanner();
	}
}
