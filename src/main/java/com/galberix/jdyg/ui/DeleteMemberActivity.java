/*
 * Shows a group's member list and its pending join applications, and lets the user tick entries to
 * kick members out or approve applicants. The activity starts on one of two tabs, set by the
 * intent's "from" extra, and switching tabs reloads the shared users list from the matching server
 * action. Row clicks collect the ticked entries in temps. The top-right button's label decides
 * whether those entries are sent as a kick or an approve request. After a successful request, the
 * handled entries are dropped from users and the list is redrawn.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.AddMemberAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.GroupComparator;
import com.galberix.jdyg.bean.GroupMember;
import com.galberix.jdyg.server.AgreeToGroupServer;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.GroupMemberServer;
import com.galberix.jdyg.server.KickedOutGropServer;
import com.galberix.jdyg.server.QueryApplyServer;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.friends.IndexableListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 删除群成员
 */
public class DeleteMemberActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView add;
	private String gid;
	private TextView left;
	private TextView right;
	private RadioButton member;
	private RadioButton aplay;
	/**
	 * Active tab: 0 means members, 1 means applications. The request callbacks check it so that a
	 * reply for the other tab, arriving after a switch, does not overwrite the list.
	 */
	private int flag = 0;
	private AddMemberAdapter adapter;
	private IndexableListView members;
	/**
	 * Backing list of the adapter, shared by both tabs and refilled in place so the adapter keeps
	 * the same reference.
	 */
	private List<GroupMember> users;
	/**
	 * Entries ticked by the user. Both loads clear it, and a successful agree or kick removes
	 * these entries from users before emptying it.
	 */
	private List<GroupMember> temps;
	/**
	 * Read from the intent's "from" extra in initViews, defaulting to 0. A value of 1 opens the
	 * applications tab first.
	 */
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_member);
		initViews();
		// initViews must run first because it reads "from" and creates the lists, adapter and
		// radio buttons used here.
		if (from == 1) {
			flag = 1;
			requestApply();
			aplay.setChecked(true);
			member.setChecked(false);
			right.setText("通过");
		} else {
			requestMembers();
			right.setText("T出群");
		}
	}

	private void initViews() {
		gid = getIntent().getStringExtra("ywid");
		from = getIntent().getIntExtra("from", 0);
		members = (IndexableListView) findViewById(R.id.lv_set_member);
		members.setOnScrollListener(new PauseOnScrollListener(UniversalImageUtil
  				 .getImageLoader(BaseApplication.appContext), true, true));
		users = new ArrayList<GroupMember>();
		temps = new ArrayList<GroupMember>();
		adapter = new AddMemberAdapter(this, users);
		members.setFastScrollEnabled(true);
		members.setBlockTouch();
		members.setAdapter(adapter);
		members.setOnItemClickListener(this);
		member = (RadioButton) findViewById(R.id.rad_member);
		member.setOnClickListener(this);
		member.setChecked(true);
		aplay = (RadioButton) findViewById(R.id.rad_apply);
		aplay.setOnClickListener(this);
		add = (ImageView) findViewById(R.id.iv_add);
		add.setOnClickListener(this);
		right = (TextView) findViewById(R.id.tv_top_bar_right);
		right.setOnClickListener(this);
		left = (TextView) findViewById(R.id.tv_top_bar_left);
		left.setOnClickListener(this);
	}
	private void requestMembers() {
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Request body is the stored uid followed by the group id, each written with
			// PFOutPutStream.writeString.
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(gid));
			new GroupMemberServer(new BaseDataService.DataServiceResponder() {
				@SuppressWarnings("unchecked")
				@Override
				public void onResult(BaseDataService.DataServiceResult result) {
					mDismissDialog();
					// Ignore this reply if the user has switched to the applications tab
					// meanwhile.
					if (flag != 1) {
						// Codes "1" and "9" are both treated as a usable reply. Any other code
						// leaves the list unchanged.
						if ("1".equals(result.code) || "9".equals(result.code)) {
							users.clear();
							temps.clear();
							List<GroupMember> ms = (List<GroupMember>) result.result;
							if (ms != null) {
								// Drops the entry whose ywid equals the logged-in uid, so the user
								// cannot select themselves for removal.
								for (int i = 0; i < ms.size(); i++) {
									GroupMember g = ms.get(i);
									if (g.getYwid().equals(
											sp.getString("uid", ""))) {
										ms.remove(i);
									}
								}
								if (ms.size() > 0) {
									users.addAll(ms);
									adapter.setType(0);
								}
							}
							// Member rows are ordered by GroupComparator before the list is
							// redrawn.
							Collections.sort(users, new GroupComparator());
							adapter.notifyDataSetChanged();
						}
					}

				}

				@Override
				public void onFailure() {
				}
			}, baos.toByteArray(), "queryGroupMembers.action", this).execute();
		} catch (IOException e) {

			e.printStackTrace();

		}

	}

	private void requestApply() {
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(gid));
			new QueryApplyServer(new BaseDataService.DataServiceResponder() {

				@SuppressWarnings("unchecked")
				@Override
				public void onResult(BaseDataService.DataServiceResult result) {
					mDismissDialog();
					// Ignore this reply if the user has switched back to the members tab
					// meanwhile.
					if (flag != 0) {
						if ("1".equals(result.code) || "9".equals(result.code)) {
							List<GroupMember> member = (List<GroupMember>) result.result;
							users.clear();
							temps.clear();
							if (member != null && member.size() > 0) {
								users.addAll(member);
								adapter.setType(1);
							}
							adapter.notifyDataSetChanged();
						}
					}

				}

				@Override
				public void onFailure() {
				}
			}, baos.toByteArray(), "queryApplyBgid.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add:
			Intent intent = new Intent(this, AddMemberActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("ywid", gid);
			startActivity(intent);
			break;
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.rad_member:
			flag = 0;
			requestMembers();
			aplay.setChecked(false);
			member.setChecked(true);
			right.setText("T出群");
			break;
		case R.id.rad_apply:
			flag = 1;
			requestApply();
			aplay.setChecked(true);
			member.setChecked(false);
			right.setText("通过");
			break;
		case R.id.tv_top_bar_right:
			// The action is chosen by the button's current label, so the literals set in onCreate
			// and the tab handlers must match these two strings exactly.
			String txt = right.getText().toString().trim();
			if ("通过".equals(txt)) {
				doAgree();
			} else if ("T出群".equals(txt)) {
				doKickedOut();
			}
			break;
		default:
			break;
		}

	}

	private void doAgree() {
		try {
			// Joins the ids of the ticked applicants with commas, without a trailing comma. For
			// example, ids 5 and 8 give "5,8". With nothing ticked, an empty string is sent.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < temps.size(); i++) {
				GroupMember m = temps.get(i);
				if (i == temps.size() - 1) {
					sb.append(m.getId());
				} else {
					sb.append(m.getId() + ",");
				}
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(sb.toString()));
			new AgreeToGroupServer(new BaseDataService.DataServiceResponder() {
				@Override
				public void onResult(BaseDataService.DataServiceResult result) {
					// Only code "1" counts as success here, whereas the other requests also accept
					// "9".
					if ("1".equals(result.code)) {
						// The reply's result is cast to Integer and sent, together with the group
						// id, in a "gpchange" broadcast of type 14.
						int count = (Integer) result.result;
						Intent intent = new Intent("gpchange");
						intent.putExtra("type", 14);
						intent.putExtra("gid", gid);
						intent.putExtra("rcount", count);
						BaseApplication.appContext.sendBroadcast(intent);
						// Approved applicants leave the list and the selection is reset so they
						// cannot be sent again.
						users.removeAll(temps);
						temps.clear();
						adapter.setType(1);
						adapter.notifyDataSetChanged();
					}
				}
				@Override
				public void onFailure() {
				}
			}, baos.toByteArray(), "agreeToGroup.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void doKickedOut() {
		try {
			// Kicking sends each member's ywid, whereas approving sends getId. The ids are
			// comma-joined in the same way, e.g. "a,b".
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < temps.size(); i++) {
				GroupMember m = temps.get(i);
				if (i == temps.size() - 1) {
					sb.append(m.getYwid());
				} else {
					sb.append(m.getYwid() + ",");
				}
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(sb.toString()));
			// Body order is uid, the comma-joined ywids, then the group id.
			baos.write(PFOutPutStream.writeString(gid));
			new KickedOutGropServer(new BaseDataService.DataServiceResponder() {
				@Override
				public void onResult(BaseDataService.DataServiceResult result) {
					if ("1".equals(result.code) || "9".equals(result.code)) {
						users.removeAll(temps);
						temps.clear();
						adapter.notifyDataSetChanged();
					}
				}
				@Override
				public void onFailure() {
				}
			}, baos.toByteArray(), "kickedOutChatGroup.action", this)
					.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the checkbox from the row's ViewHolder tag, which AddMemberAdapter is expected to
		// have set.
		AddMemberAdapter.ViewHolder vHollder = (AddMemberAdapter.ViewHolder) view.getTag();
		vHollder.cb.toggle();
		boolean isChecked = vHollder.cb.isChecked();
		if (isChecked) {
			users.get(position).setIschecked(1);
			// The contains check keeps a member from being added to temps twice. The ischecked
			// flag on the member is updated so the adapter can redraw the tick state.
			if (!temps.contains(users.get(position))) {
				temps.add(users.get(position));
			}
		} else {
			temps.remove(users.get(position));
			users.get(position).setIschecked(0);
		}
		adapter.notifyDataSetChanged();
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

}
