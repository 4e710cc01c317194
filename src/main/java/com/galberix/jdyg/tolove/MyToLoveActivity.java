package com.galberix.jdyg.tolove;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.AgoToLoveAdapter;
import com.galberix.jdyg.bean.ToLoveEventBean;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.ToLoveEventListServer;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的约会
 */
public class MyToLoveActivity extends BaseActivity implements
		BaseDataService.DataServiceResponder, View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView myListView;// 列表控件
	private List<ToLoveEventBean> beans;// 约会列表
	private AgoToLoveAdapter adapter;// 适配器
	private PullToRefreshListView myPullview;// 上拉刷新
	private int page = 1;// 页数
	private LinearLayout nodateImage;//没数据时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_tolove);
		initHeader(this, "返回", "我的约会", "", this);
		initViews();
	}

	private void initViews() {
		beans = new ArrayList<ToLoveEventBean>();
		myPullview = (PullToRefreshListView) findViewById(R.id.ago_love_list);
		nodateImage=(LinearLayout) findViewById(R.id.tolove_nodate);
		myPullview.setPullLoadEnabled(false);
		myPullview.setScrollLoadEnabled(true);
		myPullview.setPullRefreshEnabled(true);
		// Paging starts switched off. onResult turns it on only after a full page of 10 arrives.
		myPullview.setHasMoreData(false);
		myListView = myPullview.getRefreshableView();
		adapter = new AgoToLoveAdapter(MyToLoveActivity.this, beans);
		myListView.setAdapter(adapter);
		myListView.setOnItemClickListener(MyToLoveActivity.this);
		myListView.setDividerHeight(10);
		myPullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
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

	/**
	 * 通过获取服务器数据
	 */
	private void initData() {
		ByteArrayOutputStream baos;
		try {
			baos = new ByteArrayOutputStream();
			// Request fields are written in a fixed order: uid (falling back to "0"), page number,
			// then page size "10". onResult's full-page check relies on that same size of 10.
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString(page + ""));
			baos.write(PFOutPutStream.writeString("10"));
			new ToLoveEventListServer(MyToLoveActivity.this, baos.toByteArray(), "myAppointmentList.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onFailure() {
	}
	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		if (result == null)
			return;
		if ("myAppointmentList.action".equals(result.action)) {
			// Both indicators are completed because the response may answer either a pull-down or
			// a scroll-up load.
			myPullview.onPullDownRefreshComplete();
			myPullview.onPullUpRefreshComplete();
			if (result.code != null && "1".equals(result.code)) {
				List<ToLoveEventBean> beans = (List<ToLoveEventBean>) result.result;
				// Exactly 10 rows means another page may exist. Fewer rows stops further scroll
				// loading.
				if (beans != null && beans.size() == 10)
					myPullview.setHasMoreData(true);
				else
					myPullview.setHasMoreData(false);
				// Page 1 replaces the list and later pages append to it. A pull-down therefore
				// discards rows loaded by earlier scrolling.
				if (page == 1)
					this.beans.clear();
				if (beans != null)
					this.beans.addAll(beans);
			} else {
				myPullview.setHasMoreData(false);
			}
			if (this.beans.size() > 0) {
				nodateImage.setVisibility(View.GONE);
				myPullview.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				myPullview.setVisibility(View.GONE);
				nodateImage.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		 // Every return to this screen reloads from page 1, so changes made in the detail screen
		 // show up.
		 myPullview.doPullRefreshing(false, 0);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent myToLove = new Intent(MyToLoveActivity.this,DetailsToLoveActivity.class);
		// The event id is passed as a String extra.
		myToLove.putExtra("eId", ""+beans.get(position).getId());
		startActivity(myToLove);
	}
}
