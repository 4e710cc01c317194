/*
 * Shows the settings screen for one chat group and sends each setting change or membership action
 * to the server. Launch extras give the group id and a role code. initViews reads them, sets up
 * the two switches and picks which rows and buttons show, and then onCreate asks the server for
 * the current switch states. Each server call packs string fields into a byte array and runs a
 * service object under an action name, and every reply comes back to onResult, which branches on
 * that action name. Leaving or dissolving a group removes the local conversation and broadcasts
 * the change before the screen closes.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.db.dao.ConversationDao;
import com.galberix.jdyg.db.dao.GroupDao;
import com.galberix.jdyg.server.AddGroupServer;
import com.galberix.jdyg.server.AgreeAddGroupServer;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.CancleGroupServer;
import com.galberix.jdyg.server.GroupMsgSetting;
import com.galberix.jdyg.server.QueryGroupStateServer;
import com.galberix.jdyg.server.QuiteGroupServer;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.SlipButton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class GroupSettingActivity extends BaseActivity implements View.OnClickListener,
		BaseDataService.DataServiceResponder {
	private RelativeLayout delete, addMember, report, requestFriends,
			findRecord, msgTip, disturb;
	private SlipButton sbDisturb;
	private Button addGroup, quiteGroup, cancleGroup;
	/**
	 * Role code from the "type" extra: 0 gives the manager controls, 1 the member controls, and
	 * any other value shows only the join button, which sends an approval instead when the value
	 * is 5.
	 */
	private int type = 0;
	/**
	 * Request code for the application-text screen; a RESULT_OK reply with this code triggers
	 * doAddGroup.
	 */
	private int code_apply_info = 50;
	/**
	 * gid comes from the "ywid" extra and goes into every request body; ywid_i and ywid_q are sent
	 * only by requestAgree.
	 */
	private String gid, ywid_i, ywid_q, toName;
	private SlipButton refuse;
	/**
	 * Local conversation table; the switch listeners write to it, and onCreate creates it before
	 * initViews attaches them.
	 */
	private ConversationDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dao = new ConversationDao();
		setContentView(R.layout.grou_set);
		initHeader(this, "", "群组设置", "", this);
		initViews();
		// Runs after initViews because the request body needs gid, which initViews reads from the
		// intent.
		queryState();
	}

	private void initViews() {
		ywid_i = getIntent().getStringExtra("ywidi");
		ywid_q = getIntent().getStringExtra("ywidq");
		toName = getIntent().getStringExtra("toname");
		disturb = (RelativeLayout) findViewById(R.id.rl_set_msg_tip);
		addMember = (RelativeLayout) findViewById(R.id.rl_add_members);
		delete = (RelativeLayout) findViewById(R.id.rl_delet);
		delete.setOnClickListener(this);
		addMember.setOnClickListener(this);
		requestFriends = (RelativeLayout) findViewById(R.id.rl_request);
		requestFriends.setOnClickListener(this);
		report = (RelativeLayout) findViewById(R.id.rl_report);
		report.setOnClickListener(this);
		msgTip = (RelativeLayout) findViewById(R.id.rl_msg_tip);
		findRecord = (RelativeLayout) findViewById(R.id.rl_find_record);
		findRecord.setOnClickListener(this);
		addGroup = (Button) findViewById(R.id.btn_add_group);
		addGroup.setOnClickListener(this);
		quiteGroup = (Button) findViewById(R.id.btn_quite_group);
		quiteGroup.setOnClickListener(this);
		cancleGroup = (Button) findViewById(R.id.btn_cancle_group);
		cancleGroup.setOnClickListener(this);
		refuse = (SlipButton) findViewById(R.id.sbt);
		refuse.setCheck(true);// 0为开启，1为关闭
		// Checked stores and sends 0, unchecked stores and sends 1. gid is read when the switch
		// fires, so by then it holds the value set further down.
		refuse.setOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					dao.updateIsRefuse(0, gid);
					groupMsgSet("0", "reject");
				} else {
					dao.updateIsRefuse(1, gid);
					groupMsgSet("1", "reject");
				}
			}
		});
		sbDisturb = (SlipButton) findViewById(R.id.msg_switcher);
		sbDisturb.setCheck(false);
		// Same 0/1 mapping as the reject switch, but it updates the notify column and sends the
		// "sound" setting.
		sbDisturb.setOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					dao.updateIsNotify(0, gid);
					groupMsgSet("0", "sound");
				} else {
					dao.updateIsNotify(1, gid);
					groupMsgSet("1", "sound");
				}
			}
		});
		type = getIntent().getIntExtra("type", 0);
		gid = getIntent().getStringExtra("ywid");
		// This local GroupDao hides the ConversationDao field for the rest of the method; a stored
		// value of 1 turns the reject switch on, and any other value turns it off.
		GroupDao dao = new GroupDao();
		int r = dao.getGroup(gid);
		if (r == 1) {
			refuse.setCheck(true);
		}else{
			refuse.setCheck(false);
		}
		if (type == 0) { // 群管理
			cancleGroup.setVisibility(View.VISIBLE);
			delete.setVisibility(View.VISIBLE);
			quiteGroup.setVisibility(View.GONE);
			addGroup.setVisibility(View.GONE);
			addMember.setVisibility(View.VISIBLE);
			requestFriends.setVisibility(View.GONE);

		} else if (type == 1) { // 群员
			delete.setVisibility(View.VISIBLE);
			cancleGroup.setVisibility(View.GONE);
			quiteGroup.setVisibility(View.VISIBLE);
			addGroup.setVisibility(View.GONE);
			addMember.setVisibility(View.GONE);
			requestFriends.setVisibility(View.VISIBLE);
		} else if (type == 3) {
			cancleGroup.setVisibility(View.GONE);
			quiteGroup.setVisibility(View.GONE);
			addGroup.setVisibility(View.VISIBLE);
			addMember.setVisibility(View.GONE);
			requestFriends.setVisibility(View.GONE);
			msgTip.setVisibility(View.GONE);
			disturb.setVisibility(View.GONE);
			findRecord.setVisibility(View.GONE);
		} else {
			cancleGroup.setVisibility(View.GONE);
			quiteGroup.setVisibility(View.GONE);
			addGroup.setVisibility(View.VISIBLE);
			addMember.setVisibility(View.GONE);
			requestFriends.setVisibility(View.GONE);
			msgTip.setVisibility(View.GONE);
			disturb.setVisibility(View.GONE);
			findRecord.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the two ywid extras and then the group id, in that order, to agreecgi.action. A code 1
	 * reply closes the screen.
	 */
	private void requestAgree(String fy, String ty, String gid) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(fy));
			baos.write(PFOutPutStream.writeString(ty));
			baos.write(PFOutPutStream.writeString(gid));
			new AgreeAddGroupServer(this, baos.toByteArray(), "agreecgi.action",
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
		case R.id.rl_add_members: // 添加群成员
			Intent intent = new Intent(this, AddMemberActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("ywid", gid);
			startActivity(intent);
			break;
		case R.id.rl_find_record: // 查找聊天记录
			Intent frc = new Intent(this, ChatActivity.class);
			frc.putExtra("fromid", sp.getString("uid", ""));
			frc.putExtra("toid", gid);
			frc.putExtra("conversation", new Conversation());
			frc.putExtra("toname", toName);
			frc.putExtra("action", "gmsg");
			frc.putExtra("type", 2);
			startActivity(frc);
			break;
		case R.id.rl_delet:
			Intent delete = new Intent(this, ClearChatRecordActivity.class);
			delete.putExtra("content", gid);
			startActivity(delete);
			break;
		case R.id.rl_report:
			Intent report = new Intent(this, ReportActivity.class);
			report.putExtra("ywid", gid);
			startActivityForResult(report, 8);
			break;
		case R.id.rl_request:
			Intent request = new Intent(this, AddMemberActivity.class);
			request.putExtra("type", 3);
			request.putExtra("ywid", gid);
			startActivity(request);
			break;
		case R.id.btn_quite_group:
			doQuite();
			break;
		// With type 5 the join button approves at once; otherwise it first collects application
		// text, which comes back through onActivityResult.
		case R.id.btn_add_group:
			if (type == 5) {
				requestAgree(ywid_i, ywid_q, gid);
			} else {
				startActivityForResult(new Intent(this, ApplayInfoActivity.class), code_apply_info);
			}
			break;
		case R.id.btn_cancle_group:
			doCancleGroup();
			break;

		default:
			break;
		}
	}

	/**
	 * Body is uid, group id, then the application text, sent to applyToGroup.action. On code 1,
	 * onResult closes the screen; if writing fails, nothing is sent and the user gets no message.
	 */
	private void doAddGroup(String info) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(gid));
			baos.write(PFOutPutStream.writeString(info));
			new AddGroupServer(this, baos.toByteArray(), "applyToGroup.action",
					this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Body is uid then group id. Local data changes only once the reply handler sees code 1.
	 */
	private void doCancleGroup() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(gid));
			new CancleGroupServer(this, baos.toByteArray(),
					"cancelChatGroup.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same body layout as doCancleGroup, but sent to outOfChatGroup.action.
	 */
	private void doQuite() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(gid));
			new QuiteGroupServer(this, baos.toByteArray(), "outOfChatGroup.action",
					this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Failed requests are ignored: no message is shown, and the switches keep whatever state they
	 * had.
	 */
	@Override
	public void onFailure() {
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Example: extra "0" with result "1" turns reject on and disturb off, matching the "0"
		// each switch sends when checked. Any code other than "1" leaves both switches unchanged.
		if ("queryGroupBlackList.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				if ("0".equals(result.extra)) {
					refuse.setCheck(true);
				} else {
					refuse.setCheck(false);
				}
				if ("0".equals((String) result.result)) {
					sbDisturb.setCheck(true);
				} else {
					sbDisturb.setCheck(false);
				}
			}

		} else if ("addGroupBlackList.action".equals(result.action)) {

		} else if ("outOfChatGroup.action".equals(result.action)) {
			// Only code 1 counts as success. The local conversation is deleted, and listeners get
			// "gpchange" with type 2 and the group id, then "exitgroup", before the screen closes.
			if ("1".equals(result.code)) {
				ConversationDao conDao = new ConversationDao();
				conDao.deleteConversation(gid);
				Intent intent = new Intent("gpchange");
				intent.putExtra("type", 2);
				intent.putExtra("gid", gid);
				sendBroadcast(intent);
				sendBroadcast(new Intent("exitgroup"));
				finish();
			}
		} else if ("cancelChatGroup.action".equals(result.action)) {
			// Dissolving sends the same broadcasts, but with type 3, and here the broadcast goes
			// out before the local conversation is deleted.
			if ("1".equals(result.code)) {
				Intent intent = new Intent("gpchange");
				intent.putExtra("type", 3);
				intent.putExtra("gid", gid);
				sendBroadcast(intent);
				ConversationDao conDao = new ConversationDao();
				conDao.deleteConversation(gid);
				sendBroadcast(new Intent("exitgroup"));
				finish();
			}
		} else if ("addChatGroup.action".equals(result.action)) {
			// Join, apply and approve replies each close the screen on code 1 and leave it open
			// otherwise.
			if ("1".equals(result.code)) {
				finish();
			}
		} else if ("applyToGroup.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				finish();
			}
		} else if ("agreecgi.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 8 && resultCode == RESULT_OK) {
			int type = data.getIntExtra("type", 0);
		} else if (requestCode == code_apply_info && resultCode == RESULT_OK) {
			// The application text comes back in the "content" extra and is sent unchanged.
			doAddGroup(data.getStringExtra("content"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session for this screen, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Body order is uid, group id, setting name ("reject" or "sound"), then state "0" or "1". The
	 * addGroupBlackList.action reply is matched in onResult, but nothing is done with it.
	 */
	private void groupMsgSet(String state, String type){
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(gid));
			baos.write(PFOutPutStream.writeString(type));
			baos.write(PFOutPutStream.writeString(state));
			new GroupMsgSetting(this, baos.toByteArray(), "addGroupBlackList.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Asks for both switch states using uid and group id. The reply sets the switches in onResult,
	 * overriding the value read from GroupDao.
	 */
	private void queryState(){
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(gid));
			new QueryGroupStateServer(this, baos.toByteArray(), "queryGroupBlackList.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
