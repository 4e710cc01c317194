/*
 * Shows a paged list of the user's past appointment events and opens the detail screen for a
 * tapped row. Pull-down sets the page to 1 and pull-up advances it. Both then call initData, which
 * serializes the stored uid, a list-type flag, the page and a page size of 10, and runs the list
 * request. onResult handles only the selectAppointmentList.action reply. It replaces or extends
 * the beans list that the adapter reads, then switches between the list and the empty-state
 * layout.
 */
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

public class AgoToLoveActivity extends BaseActivity implements BaseDataService.DataServiceResponder,
		View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView agoPullview;
	private ListView agoListView;

	/**
	 * One-based page number sent with each request. Pull-down resets it to 1 and pull-up
	 * increments it before the request is sent.
	 */
	private int page = 1;
	/**
	 * Backing list shared with the adapter. onResult changes it in place and then notifies the
	 * adapter, so the reference must stay the same.
	 */
	private List<ToLoveEventBean> beans;
	private LinearLayout nodateImage;
	private AgoToLoveAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ago_tolove);
		initHeader(this, "返回", "以往约会", "", this);

		initViews();
	}

	private void initViews() {
		beans = new ArrayList<ToLoveEventBean>();
		agoPullview = (PullToRefreshListView) findViewById(R.id.ago_love_list);
		nodateImage = (LinearLayout) findViewById(R.id.tolove_nodate);
		// Further pages load when the list is scrolled to its end rather than pulled up. More data
		// stays off until a full page arrives.
		agoPullview.setPullLoadEnabled(false);
		agoPullview.setScrollLoadEnabled(true);
		agoPullview.setPullRefreshEnabled(true);
		agoPullview.setHasMoreData(false);
		agoListView = agoPullview.getRefreshableView();

		adapter = new AgoToLoveAdapter(this, beans);
		agoListView.setAdapter(adapter);
		agoListView.setOnItemClickListener(this);
		agoListView.setDividerHeight(10);

		agoPullview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page++;
						initData();
					}

				});
	}

	private void initData() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Fields go in the order uid, list type, page, page size. "0" is sent when no uid is
			// stored.
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0"))); // 用户id
			baos.write(PFOutPutStream.writeString("1")); // 1：往期
			baos.write(PFOutPutStream.writeString(page + ""));
			// Page size 10. onResult treats exactly 10 returned rows as the sign that another page
			// may exist.
			baos.write(PFOutPutStream.writeString("10"));

			ToLoveEventListServer server = new ToLoveEventListServer(this,
					baos.toByteArray(), "selectAppointmentList.action", this);
			
			server.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult data) {
		if (data != null) {

			// Replies for other actions are ignored, so only this list request can change the
			// screen.
			if (!"selectAppointmentList.action".equals(data.action))
				return;

			// Both refresh indicators are closed, whichever direction started the request.
			agoPullview.onPullDownRefreshComplete();
			agoPullview.onPullUpRefreshComplete();

			if (data.code != null && "1".equals(data.code)) {
				List<ToLoveEventBean> result = (List<ToLoveEventBean>) data.result;
				// Example: 10 rows enable loading of the next page, while 7 rows disable it. A
				// reply whose code is not "1" also disables it but leaves the current rows in
				// place.
				if (result != null && result.size() == 10)
					agoPullview.setHasMoreData(true);
				else
					agoPullview.setHasMoreData(false);

				// Page 1 replaces the list and later pages append to it.
				if (page == 1)
					beans.clear();
				if (result != null)
					beans.addAll(result);
				
			} else {
				agoPullview.setHasMoreData(false);
				
			}
			// When no rows exist, the empty-state layout takes the list's place. The adapter is
			// notified only when there is something to show.
			if (beans.size()>0) {
				nodateImage.setVisibility(View.GONE);
				agoPullview.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}else {
				nodateImage.setVisibility(View.VISIBLE);
				agoPullview.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onFailure() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		agoPullview.doPullRefreshing(false, 0);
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		Intent myToLove = new Intent(this, DetailsToLoveActivity.class);
		myToLove.putExtra("type", "1");
		// position indexes beans directly because no header view is added to this list. Type "1"
		// makes the detail screen hide its apply bar.
		myToLove.putExtra("eId",beans.get(position).getId()+"");
		startActivity(myToLove);
	}
}
