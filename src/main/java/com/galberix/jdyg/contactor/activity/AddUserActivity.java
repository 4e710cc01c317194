/*
 * Lists Friend entries page by page and, when the activity is opened with a "from" extra of 1,
 * opens UserCentreActivity for a tapped entry's ywid. Pull-down refresh resets the page counter to
 * 1, and loading more advances it. Both then post the stored uid, "F", the page and the page size
 * to "queryMyfgPage.action". onResult replaces the list shared with NewFriendsAdapter on page 1
 * and appends to it on later pages. It turns off further loading once a page comes back short.
 */
package com.galberix.jdyg.contactor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.NewFriendsAdapter;
import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.server.AttentionServer;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddUserActivity extends BaseActivity implements
		BaseDataService.DataServiceResponder, View.OnClickListener {
	
	private PullToRefreshListView newFriends;
	private NewFriendsAdapter adapter;
	
	private List<Friend> list;
	
	/**
	 * Read from the "from" extra, defaulting to 0; only the value 1 makes rows clickable.
	 */
	private int from;
	/**
	 * page is 1-based. A page that holds exactly pageSize items means more may follow.
	 */
	private int page = 1,
				pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_user);
		initViews();
		// No request is sent here: requestFensi is called only from the refresh listener, so
		// loading starts through this refresh.
		newFriends.doPullRefreshing(true, 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initViews() {
		from = getIntent().getIntExtra("from", 0);
		newFriends = (PullToRefreshListView) findViewById(R.id.lv_new_friends);
		// Only pull-down refresh and scroll loading are enabled; both lead to the listener below.
		newFriends.setPullLoadEnabled(false);
		newFriends.setPullRefreshEnabled(true);
		newFriends.setScrollLoadEnabled(true);
		list = new ArrayList<Friend>();
		adapter = new NewFriendsAdapter(this, list, sp);
		newFriends.getRefreshableView().setAdapter(adapter);
		
		newFriends.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				requestFensi();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is raised before the request, so requestFensi sends the next page number.
				page++;
				requestFensi();
			}
		});
		
		String title = "新的朋友";
		
		if(from == 1){
			newFriends.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(AddUserActivity.this,
							UserCentreActivity.class);
					intent.putExtra("ywid", list.get(position).getYwid());
					startActivity(intent);
				}
				
			});
		}
		
		initHeader(this, "", title, "", this);
	}
	
	private void requestFensi() {
		try {
			// The four strings go in this order: uid, "F", page and pageSize, with both numbers
			// written as decimal text.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString("F"));
			baos.write(PFOutPutStream.writeString(page + ""));
			baos.write(PFOutPutStream.writeString(pageSize + ""));
			new AttentionServer(this, baos.toByteArray(),
					"queryMyfgPage.action",
					this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		if ("queryMyfgPage.action".equals(result.action)) {
			 // Both refresh indicators are stopped whatever the code, since the result does not
			 // record which gesture started it.
			 newFriends.onPullDownRefreshComplete();
			 newFriends.onPullUpRefreshComplete();
			
			// Other codes leave the list unchanged.
			if ("1".equals(result.code)) {
				List<Friend> u = (List<Friend>) result.result;
				if(null!=u&&u.size()>0){
					// Page 1 replaces the rows; later pages append to them.
					if (page == 1)
						list.clear();
					list.addAll(u);
					adapter.notifyDataSetChanged();
					// Example: with pageSize 10, a page of 10 items keeps loading enabled, while a
					// page of 7 marks the end.
					if (pageSize == u.size())
						newFriends.setHasMoreData(true);
					else
						newFriends.setHasMoreData(false);
				}else{
					newFriends.setHasMoreData(false);
					// an empty later page keeps what is already loaded
					if (page == 1) {
						list.clear();
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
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
	protected void onPause() {
		super.onPause();
		// Reports the pause to the Umeng analytics agent after the framework's own pause handling.
		MobclickAgent.onPause(this);
	}

}
