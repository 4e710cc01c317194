/*
 * Shows the user's invitation code and a paged list of users they invited, with a follow button on
 * each row. Pull-down resets topPage to 1 and pull-up increments it; both call initData, which
 * sends queryMyInvie.action with uid, page and a page size of 10. onResult replaces the list on
 * page 1, appends on later pages, and keeps paging enabled only while a full page comes back. The
 * follow button sends addGanzhu.action and marks the row before any reply.
 */
package com.galberix.jdyg.my.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.InvitationUserAdapter;
import com.galberix.jdyg.bean.FriendBookUser;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.FollowServer;
import com.galberix.jdyg.server.QuerymyinvieServer;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.StringUtil;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的邀请码
 */
public class InvitationCodeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, BaseDataService.DataServiceResponder {
	
	private InvitationUserAdapter adapter;
	private ListView listView;
	private PullToRefreshListView pullView;
	private TextView tvContent, inUserCount;
	/**
	 * The adapter was built over this same list, so changes here show after notifyDataSetChanged.
	 */
	private List<FriendBookUser> inUsers;

	/**
	 * 1-based page number sent to the server.
	 */
	protected int topPage = 1;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_invitation_code);
	}

	@Override
	protected void findViewByIds() {
		inUsers = new ArrayList<FriendBookUser>();
		tvContent = (TextView) findViewById(R.id.tv_invitation_code_content);
		inUserCount = (TextView) findViewById(R.id.tv_invitation_code_user_count);
		pullView = (PullToRefreshListView) findViewById(R.id.lv_invitation_code_user);
		listView = pullView.getRefreshableView();
		listView.setDividerHeight(0);
		adapter = new InvitationUserAdapter(this, this, inUsers);
	}

	@Override
	protected void setListeners() {
		pullView.setPullLoadEnabled(false);
		pullView.setScrollLoadEnabled(true);
		pullView.setPullRefreshEnabled(true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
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

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_book_btn:
			// The button's tag is read as the row's position in inUsers.
			FriendBookUser bookUser = inUsers.get((Integer) v.getTag());
			// Rows of type "W" are skipped; any other type sends a follow request and is switched
			// to "Y" at once, without waiting for the reply.
			if (!"W".equals(bookUser.getType())) {
				findFriends(bookUser.getYwid());
				inUsers.get((Integer) v.getTag()).setType("Y");
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
	private void findFriends(String friendId) {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// A missing uid is sent as "0".
			os.write(PFOutPutStream.writeString(mSp.getString("uid", "0")));
			os.write(PFOutPutStream.writeString(friendId));
			new FollowServer(this, os.toByteArray(),
					"addGanzhu.action", this).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void init() {
		tvContent.setText(mSp.getString("invitationCode", ""));
		// The code comes from shared preferences, and the list is started through
		// pullView.doPullRefreshing rather than by a direct initData call.
		pullView.doPullRefreshing(false, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * 点击返回监听事件
	 * 
	 * @param view
	 */
	public void doBack(View view) {
		finish();
	}

	private void initData() {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			os.write(PFOutPutStream.writeString(mSp.getString("uid", "0")));
			os.write(PFOutPutStream.writeString(topPage + ""));
			os.write(PFOutPutStream.writeString(10 + ""));
			new QuerymyinvieServer(this, os.toByteArray(),
					"queryMyInvie.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}


	@Override
	public void onFailure() {
		
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		if (result.action.equals("queryMyInvie.action")) {
			// Both indicators are completed whichever direction started the request, and on
			// failure too.
			pullView.onPullDownRefreshComplete();
			pullView.onPullUpRefreshComplete();
			if (result.code != null && "1".equals(result.code)) {// 成功
				// When result2, turned into a string, is empty by StringUtil.isEmpty, the count
				// shows 0.
				inUserCount.setText("我邀请来的用户(" + (StringUtil.isEmpty(result.result2 + "") ? 0 : result.result2) + "人)");
				@SuppressWarnings("unchecked")
				List<FriendBookUser> data = (List<FriendBookUser>) result.result;
				if (result.result != null && data.size() > 0) {
					// Example: page 2 returning 4 users appends them and turns off further
					// loading; exactly 10 keeps it on, so a last page of exactly 10 leads to one
					// more request that returns none.
					if (data.size() == 10) {
						pullView.setHasMoreData(true);
					} else {
						pullView.setHasMoreData(false);
					}

					if (topPage == 1) {
						inUsers.clear();
					}
					inUsers.addAll(data);
				} else {
					pullView.setHasMoreData(false);
				}
			} else {
				pullView.setHasMoreData(false);
			}
			adapter.notifyDataSetChanged();
		} 
		else if ("addGanzhu.action".endsWith(result.action)){
			
		}

	}
}
