/*
 * Shows paged user lists in a pull-to-refresh list, and the type passed in the intent picks the
 * request. Type 0 searches searchUser.action for the passed content, type 99 requests
 * onlineUser.action, and any other type runs a category search with an empty query. Pulling down
 * resets page to 1, and scrolling up moves to the next page. onResult adds each page to list: a
 * full page of 10 means more data may follow, and page 1 replaces the old rows. Tapping a row
 * opens UserCentreActivity with that user's ywid, but only for logged-in users.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.AddFriendAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.User;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.OnlineServer;
import com.galberix.jdyg.server.SerachServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddContactSearchActivity extends BaseActivity implements
		View.OnClickListener, BaseDataService.DataServiceResponder, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private Button btnSearch;
	private EditText addInput;
	private PullToRefreshListView refreshListView; // 下拉刷新列表
	private List<User> list;
	private AddFriendAdapter adpter;
	private TextView nodata;
	private int page = 1;
	private int type;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contact_search);
		initHeader(this, "", "添加好友", "", this);
		// Type defaults to 0, so without an extra the screen runs a text search using content.
		type = getIntent().getIntExtra("type", 0);
		content = getIntent().getStringExtra("content");
		nodata = (TextView) findViewById(R.id.tv_no_data);
		addInput = (EditText) findViewById(R.id.add_frient_input);
		btnSearch = (Button) findViewById(R.id.btn_search);//没用
		btnSearch.setOnClickListener(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_bigv);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setOnRefreshListener(this);
		// Starts the first load by simulating a pull-down, so onPullDownToRefresh sends the page-1
		// request without any user gesture.
		refreshListView.doPullRefreshing(false, 0);//自动下拉刷新
		refreshListView.setPauseOnscrollListener(new PauseOnScrollListener(
				UniversalImageUtil.getImageLoader(BaseApplication.appContext),
				true, true));
		list = new ArrayList<User>();
		adpter = new AddFriendAdapter(this, list);
		refreshListView.getRefreshableView().setAdapter(adpter);
		refreshListView.getRefreshableView().setOnItemClickListener(this);
	}

	private void dokindSearch(String name) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Sends only the given name to searchUser.action, without uid, type or paging fields.
			baos.write(PFOutPutStream.writeString(name));
			new SerachServer(this, baos.toByteArray(), "searchUser.action",
					this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void doOnlineSearch(int page) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The page size written here is "10", which matches the full-page check in onResult.
			baos.write(PFOutPutStream.writeString("")); 
			baos.write(PFOutPutStream.writeString("1")); 
			baos.write(PFOutPutStream.writeString("")); 
			baos.write(PFOutPutStream.writeString(page+"")); 
			baos.write(PFOutPutStream.writeString("10")); 
			new OnlineServer(this, baos.toByteArray(), "onlineUser.action",
					this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void doSearch(String ywid, String name, int type) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The payload order is uid (default ""), query, type, page and page size; the page
			// comes from the page field.
			baos.write(PFOutPutStream.writeString(sp.getString("uid", ""))); // 用户id
			baos.write(PFOutPutStream.writeString(name)); // 查询条件
			baos.write(PFOutPutStream.writeString(type + "")); // 查询类型
			baos.write(PFOutPutStream.writeString(page + "")); // 页码
			baos.write(PFOutPutStream.writeString("10")); // 一页显示条数
			new SerachServer(this, baos.toByteArray(), "searchUser.action",
					this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Both refresh indicators are reset on every result, whichever request finished.
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();
		if ("searchUser.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				List<User> us = (List<User>) result.result;
				if (us != null && us.size() > 0) {
					// Exactly 10 rows means a full page, so more data may follow; fewer rows means
					// this was the last page.
					if (us.size() == 10) {
						refreshListView.setHasMoreData(true);
					} else {
						refreshListView.setHasMoreData(false);
					}
					nodata.setVisibility(View.GONE);
					// A page-1 result clears the old rows first, so a pull-down replaces the list
					// instead of adding to it.
					if (page == 1)
						list.clear();
					list.addAll(us);
					adpter.notifyDataSetChanged();
				}else{
					// An empty page stops further loading; the empty-data text appears only if no
					// rows are shown already.
					refreshListView.setHasMoreData(false);
					nodata.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
				}
			} else if("9".equals(result.code)){
				refreshListView.setHasMoreData(false);
				if (list.size() > 0) {
					nodata.setVisibility(View.GONE);
				} else {
					nodata.setVisibility(View.VISIBLE);
				}				
			}else {
				// For example, a failed request for page 3 moves page back to 2, so the next
				// pull-up asks for page 3 again; the empty-data text is shown even when rows
				// remain.
				if (page > 1)
					page--;
				nodata.setVisibility(View.VISIBLE);
			}
		}else if ("onlineUser.action".equals(result.action)) {
			// Follows the same page, more-data and empty-data rules as the searchUser.action
			// branch above.
			if ("1".equals(result.code)) {
				List<User> us = (List<User>) result.result;
				if (us != null && us.size() > 0) {
					if (us.size() == 10) {
						refreshListView.setHasMoreData(true);
					} else {
						refreshListView.setHasMoreData(false);
					}
					nodata.setVisibility(View.GONE);
					if (page == 1)
						list.clear();
					list.addAll(us);
					adpter.notifyDataSetChanged();
				}else{
					refreshListView.setHasMoreData(false);
					nodata.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
				}
			} else if("9".equals(result.code)){
				refreshListView.setHasMoreData(false);
				if (list.size() > 0) {
					nodata.setVisibility(View.GONE);
				} else {
					nodata.setVisibility(View.VISIBLE);
				}				
			}else {
				if (page > 1)
					page--;
				nodata.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is used directly as an index into list, and the profile opens only
		// for logged-in users.
		if (AllUtils.isLogin(this)) {
			Intent intent = new Intent(this, UserCentreActivity.class);
			intent.putExtra("ywid", list.get(position).getYwid());
			startActivity(intent);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		if (type == 0) {
			// Type 0 sends content as the query, while category types send an empty query with
			// their type code.
			doSearch(content, content, type);
		} else if(type==99){
			doOnlineSearch(page);
		}else{
			doSearch("", "", type);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number goes up before the request is sent and is lowered again if the
		// request fails.
		page++;
		if (type == 0) {
			doSearch(content, content,type);
		} else if(type==99){
			doOnlineSearch(page);
		}else{
			doSearch("", "", type);
		}
	}

}
