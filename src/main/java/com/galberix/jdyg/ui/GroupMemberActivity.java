/*
 * Pages through the members of the group whose id arrives as the ywid extra, ten per request,
 * using the stored uid. Pull-down sets page to 1 so the reply replaces users, and pull-up
 * increments page so the reply is appended; both go through requestMembers and end in onResult.
 * The right header button appears only when the caller passes isleader true, and it opens
 * DeleteMemberActivity for the same group. Tapping a row opens that member's profile.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.GroupMemberAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.GroupMember;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.GroupMemberServer;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GroupMemberActivity extends BaseActivity implements
		View.OnClickListener, BaseDataService.DataServiceResponder,
		AdapterView.OnItemClickListener {

	private PullToRefreshListView members;
	private GroupMemberAdapter adapter;
	/**
	 * Page of the next request; the refresh listener sets or increments it before calling
	 * requestMembers.
	 */
	private int page = 1;
	private boolean isLeader;
	private String gid;

	/**
	 * Backing list shared with the adapter; onResult clears it for page 1 and appends otherwise,
	 * then notifies the adapter.
	 */
	private List<GroupMember> users;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_member_activity);
		isLeader = getIntent().getBooleanExtra("isleader", false);
		gid = getIntent().getStringExtra("ywid");
		if (isLeader) {
			initHeader(this, "", "群成员", "编辑", this);
		} else {
			initHeader(this, "", "群成员", "", this);
		}
		members = (PullToRefreshListView) findViewById(R.id.lv_group_members);
		members.setPauseOnscrollListener(new PauseOnScrollListener(
				UniversalImageUtil
						.getImageLoader(BaseApplication.appContext), true, true));
		users = new ArrayList<GroupMember>();

		adapter = new GroupMemberAdapter(this, users);
		members.setPullLoadEnabled(true);
		members.setScrollLoadEnabled(true);
		members.setPullRefreshEnabled(true);
		members.getRefreshableView().setAdapter(adapter);
		members.getRefreshableView().setOnItemClickListener(this);
		members.doPullRefreshing(false, 0);
		members.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				requestMembers();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				requestMembers();
			}
		});
	}

	/**
	 * @Description 请求群成员
	 */
	private void requestMembers() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Fields in order: the uid from preferences (empty string if absent), the group id,
			// the page and a fixed page size of 10, which onResult uses to decide whether more
			// pages exist.
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(gid));
			baos.write(PFOutPutStream.writeString(page + ""));
			Logs.e("page==" + page);
			baos.write(PFOutPutStream.writeString("10"));
			new GroupMemberServer(this, baos.toByteArray(), "queryGroupMembers.action",
					this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.tv_top_bar_right:
			Intent member = new Intent(this, DeleteMemberActivity.class);
			member.putExtra("ywid", gid);
			startActivity(member);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Both refresh indicators are ended first, whatever the action or code.
		members.onPullDownRefreshComplete();
		members.onPullUpRefreshComplete();
		if ("queryGroupMembers.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				// A "1" whose list did not parse counts as an empty page.
				List<GroupMember> infos = result.result == null ? new ArrayList<GroupMember>() : (List<GroupMember>) result.result;
				// Exactly 10 rows means another page may exist, and fewer, including 0, ends
				// paging; for example, replies of 10 and then 4 rows give two pages and stop.
				if (infos.size() == 10) {
					members.setHasMoreData(true);
				} else {
					members.setHasMoreData(false);
				}
				if (page == 1) {
					users.clear();
				}
				users.addAll(infos);
			} else if ("9".equals(result.code)) {
				members.setHasMoreData(false);
			} else {
				ToastUtil.showToast(this, result.tips);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the profile of the member at the clicked position, looked up by its ywid.
		UserCentreActivity.lauch(this, users.get(position).getYwid());
	}
}
