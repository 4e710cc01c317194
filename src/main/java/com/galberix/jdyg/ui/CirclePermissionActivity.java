/*
 * Lets the user add one friend to, or remove him from, each of his contact labels. load reads the
 * friend's row and all labels through CircleDao and builds shown, a copy of each label marked type
 * 1 when its member list holds the friend. A tap edits the member list of the matching label in
 * groups, sends it to the server and records the label in pending. onResult stores the accepted
 * label locally and calls load again. pending allows one save at a time and is cleared on every
 * save reply or failure.
 */
package com.galberix.jdyg.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.CircleGroupAdapter;
import com.galberix.jdyg.adapter.CircleMemberAdapter;
import com.galberix.jdyg.bean.CircleUserGroupBean;
import com.galberix.jdyg.bean.GroupMember;
import com.galberix.jdyg.db.dao.CircleDao;
import com.galberix.jdyg.server.AddCircleGroupServe;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.ContactorServerZhuan;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Circle permission for the post's author (extra "ywid"): shows the friend and my labels, checked
 * when the label holds the friend. Tapping a label adds or removes the friend and saves the label
 * (saveUserContactsGroup.action), so the label-based visibility of my posts applies to him.
 */
public class CirclePermissionActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, BaseDataService.DataServiceResponder {
	private CircleDao circleDao;
	private String ywid;
	private List<GroupMember> friend = new ArrayList<GroupMember>();
	private List<CircleUserGroupBean> groups = new ArrayList<CircleUserGroupBean>();
	/**
	 * Display copies of groups, kept in the same order, so a tapped position indexes both lists.
	 */
	private List<CircleUserGroupBean> shown = new ArrayList<CircleUserGroupBean>();
	private CircleMemberAdapter friendAdapter;
	private CircleGroupAdapter groupAdapter;
	/**
	 * pending is the label being saved and pendingUsers its new member list; both wait for the
	 * server reply.
	 */
	private CircleUserGroupBean pending;
	private String pendingUsers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		getLayoutInflater().inflate(R.layout.top_bar, root);
		ListView friendList = new ListView(this);
		root.addView(friendList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView section = new TextView(this);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		section.setPadding(pad, pad, pad, pad / 2);
		section.setTextColor(0xFF888888);
		section.setText("所在标签（发布时按标签设置谁可以看）");
		root.addView(section);
		ListView groupList = new ListView(this);
		// Height 0 with weight 1 gives the label list all the space left below the friend row and
		// the heading.
		root.addView(groupList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		initHeader(this, "返回", "朋友圈权限", "", this);
		ywid = getIntent().getStringExtra("ywid");
		circleDao = new CircleDao(this);
		friendAdapter = new CircleMemberAdapter(this, friend);
		friendList.setAdapter(friendAdapter);
		groupAdapter = new CircleGroupAdapter(this, shown);
		groupList.setAdapter(groupAdapter);
		groupList.setOnItemClickListener(this);
		// Contacts are fetched from the server only when none are cached; the reply is stored and
		// load runs again.
		if (circleDao.getGroupMember4Count() <= 0) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
				baos.write(PFOutPutStream.writeString("Y"));
				new ContactorServerZhuan(this, baos.toByteArray(), "queryMyCon.action", this).execute();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		load();
	}

	private void load() {
		friend.clear();
		friend.addAll(circleDao.getGroupMember4Id(ywid == null ? "" : ywid));
		// Without a friend id the friend row stays empty and no label is marked.
		if (ywid == null) friend.clear();
		friendAdapter.notifyDataSetChanged();
		groups.clear();
		groups.addAll(circleDao.getAllCircleGroup(sp.getString("uid", "")));
		shown.clear();
		for (CircleUserGroupBean g : groups) {
			CircleUserGroupBean s = new CircleUserGroupBean();
			s.setName(g.getName());
			s.setUsers(g.getUsers());
			s.setUserNames(g.getUserNames());
			// Type 1 marks a label that holds the friend. The adapter gets these copies, so the
			// stored labels stay unchanged until a save succeeds.
			s.setType(members(g).contains(ywid) ? 1 : 0);
			shown.add(s);
		}
		groupAdapter.notifyDataSetChanged();
	}

	/**
	 * Splits the comma-separated member ids; a null or empty string gives an empty list. A new
	 * list is returned on each call, so callers may change it.
	 */
	private List<String> members(CircleUserGroupBean g) {
		List<String> list = new ArrayList<String>();
		if (g.getUsers() != null && g.getUsers().length() > 0) {
			list.addAll(Arrays.asList(g.getUsers().split(",")));
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored when there is no friend id or while a save is still waiting.
		if (ywid == null || pending != null) return;
		CircleUserGroupBean g = groups.get(position);
		List<String> users = members(g);
		if (users.contains(ywid)) {
			// A label may not be emptied, so removing its only member is refused with a message.
			if (users.size() == 1) {
				ToastUtil.showToast(this, "标签最少保留一位好友");
				return;
			}
			users.remove(ywid);
		} else {
			users.add(ywid);
		}
		// Example: members "a,b" plus friend "c" give "a,b,c"; removing "a" from "a,b" gives "b".
		StringBuilder csv = new StringBuilder();
		for (String u : users) {
			csv.append(csv.length() > 0 ? "," : "").append(u);
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Body: the label owner's ywid, the label id, its name and the new member list.
			baos.write(PFOutPutStream.writeString(g.getYwid()));
			baos.write(PFOutPutStream.writeString(g.getId()));
			baos.write(PFOutPutStream.writeString(g.getName()));
			baos.write(PFOutPutStream.writeString(csv.toString()));
			pending = g;
			pendingUsers = csv.toString();
			mShowDialog();
			new AddCircleGroupServe(this, baos.toByteArray(), "saveUserContactsGroup.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_top_bar_left) {
			finish();
		}
	}

	@Override
	public void onFailure() {
		mDismissDialog();
		pending = null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		if (result == null) return;
		if ("saveUserContactsGroup.action".equals(result.action)) {
			mDismissDialog();
			if ("1".equals(result.code) && pending != null) {
				// The label object in groups is updated, then saved, then shown again through
				// load.
				pending.setUsers(pendingUsers);
				List<CircleUserGroupBean> save = new ArrayList<CircleUserGroupBean>();
				save.add(pending);
				circleDao.insertCircleGroups(save);
				load();
			} else if (result.tips != null) {
				ToastUtil.showToast(this, result.tips);
			}
			// Cleared whatever the outcome, so the next tap can start a new save.
			pending = null;
		} else if ("queryMyCon.action".equals(result.action) && "1".equals(result.code)) {
			circleDao.insertGroupMembers((List<GroupMember>) result.result);
			load();
		}
	}
}
