/*
 * Shows one chat group's profile (star level, name, summary, id, leader and member avatars, and a
 * grid of wall pictures) and lets the user create, join, chat in or edit the group. onCreate reads
 * the group, gid and a mode flag from the launching intent, binds the views, then sends either a
 * create-group request or a group-info query. Every server task reports back to onResult, which
 * dispatches on the action string. A successful query replaces the group field and reruns
 * initData. Edits made in child screens return through onActivityResult, update the views and the
 * group, and broadcast "gpchange" intents tagged with a type code. Picture uploads save files on a
 * background executor and post to mHandler, which calls doUpload on the main thread.
 */
package com.galberix.jdyg.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.GroupHomePicAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.contactor.Group;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.malbum.FileUtils;
import com.galberix.jdyg.reciver.ExitGroupHomeReceiver;
import com.galberix.jdyg.server.AddGroupServer;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.CreatGroupServer;
import com.galberix.jdyg.server.GroupUploadWallServer;
import com.galberix.jdyg.server.QueryGroupInfoServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.view.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群组
 */
@SuppressLint("HandlerLeak")
public class GroupHomeActivity extends BaseActivity implements View.OnClickListener, BaseDataService.DataServiceResponder{

	private ImageView addPic;// 添加照片
	private LinearLayout llsend;// 发小心息
	private int CODE_PIC = 99;// 更换头像
	private GridView gHead;// 头部阁子
	private LinearLayout star;// 评分
	private ImageView star1, star2, star3, star4, star5, star6, star7;
	private GroupHomePicAdapter adapter;
	private RelativeLayout rlSet, rlSign, rlMember, rlName, rlKinds, rlTime;
	private TextView left, right, sign, name, ywid, kinds, leader, time;// 群获取
	private ImageView leaderPic, meber1, meber2, jianSign, jianName, jianYwid,
			jianKinds, jianTime, jianMem;// 群获取
	private int CODE_SET = 5;// 群详情设置结果
	private int CODE_ADD = 6;// 添加成员结果
	/**
	 * 1 makes the member row open GroupMemberActivity and 2 makes it open DeleteMemberActivity;
	 * goneJiantou sets 1 and showJiantou sets 2.
	 */
	private int SettingFlag = 1;// yi标记,标记可编辑状态
	/**
	 * paths is the same list instance given to the adapter, so it is changed in place
	 * (clear/addAll) and followed by notifyDataSetChanged rather than reassigned; temp holds the
	 * files saved by loading that doUpload sends.
	 */
	private List<String> paths, temp;// 显示群图片
	private int flag;// 过来的标记,1为创建群
	private BroadcastReceiver receiver;// 接收器,退出群组广播
	private Group group;
	/**
	 * Filled from the intent, then from the group, then replaced by the id returned on create and
	 * by each successful query.
	 */
	private String gid;
	private LinearLayout addGroup;// 添加进群
	private int code_apply_info=50;//加入申请请求码
	/**
	 * Only filled in flag 4 mode; they are forwarded to GroupSettingActivity from the header
	 * button.
	 */
	private String ywid_i="",ywid_q="";

	/**
	 * Created as a field during construction on the main thread, so both cases run on the UI
	 * thread even though loading posts from an executor thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String p = (String) msg.obj;
				if (!TextUtils.isEmpty(p)) {
					paths.add(p);
				}
				// Runs even when p is empty, because loading sends what 1 with a null obj when
				// nothing was selected, just to refresh the grid.
				adapter.notifyDataSetChanged();
				break;
			case 2:
				doUpload();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before anything else and unregistered in onDestroy, so the pair stays
		// balanced for the activity's whole life.
		registReceiver();
		setContentView(R.layout.group_home_activity);
		// Must come before initViews and getData: the adapter is built with gid, and getData
		// branches on flag.
		getIntentData();
		initViews();
		getData();
	}

	/**
	 * Flag 1 creates the group from the passed object, flags 2 to 4 query it by gid, and any other
	 * value (0 when the extra is missing) sends no request.
	 */
	private void getData() {
		if (flag == 1) {// 创建群
			doCreatGroup();
			
			llsend.setVisibility(View.GONE);// 发小心息
			rlSet.setVisibility(View.GONE);
			addGroup.setVisibility(View.GONE);// 添加进群
			// In create mode the page opens in edit state, so the member row goes to
			// DeleteMemberActivity and the sign, name and kinds rows are clickable.
			showJiantou();
		} else if (flag == 3) {
			getGroupInfo();

		} else if (flag == 2) {
			getGroupInfo();
			llsend.setVisibility(View.VISIBLE);
		}else if (flag == 4) {
			getGroupInfo();
			addGroup.setVisibility(View.VISIBLE);// 添加进群
			llsend.setVisibility(View.GONE);// 发小心息
			rlSet.setVisibility(View.GONE);
			ywid_i=getIntent().getStringExtra("ywidi");
			ywid_q=getIntent().getStringExtra("ywidq");
		}
		// Chat stays disabled until a create or query reply with code "1" enables it again in
		// onResult.
		llsend.setEnabled(false);
	}

	private void getIntentData() {
		group = (Group) getIntent().getSerializableExtra("group");
		gid = getIntent().getStringExtra("gid");
		flag = getIntent().getIntExtra("flag", 0);
		// An explicit gid extra wins; the group's own id is used only when the extra is empty.
		if (TextUtils.isEmpty(gid) && group != null) {
			gid = group.getGid();
		}
	}

	private void registReceiver() {
		IntentFilter filter = new IntentFilter("exitgroup");
		// The receiver finishes the Activity it is handed: Android hands it the registering
		// activity, a host that hands its base context is given this activity here.
		receiver = new ExitGroupHomeReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(GroupHomeActivity.this, intent);
			}
		};
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initViews() {
		View view = findViewById(R.id.rl_head_bg);
		// A large background drawable can run out of memory while decoding, so a solid colour is
		// used instead.
		try {
			view.setBackgroundResource(R.drawable.xiaoguo_bg1);
		} catch (OutOfMemoryError e) {
			view.setBackgroundColor(Color.parseColor("#E8E3E7"));
		}

		paths = new ArrayList<String>();
		temp = new ArrayList<String>();
		// 头部
		gHead = (GridView) findViewById(R.id.gv_head);
		star = (LinearLayout) findViewById(R.id.ll_star);
		star1 = (ImageView) findViewById(R.id.iv_star1);
		star2 = (ImageView) findViewById(R.id.iv_star2);
		star3 = (ImageView) findViewById(R.id.iv_star3);
		star4 = (ImageView) findViewById(R.id.iv_star4);
		star5 = (ImageView) findViewById(R.id.iv_star5);
		star6 = (ImageView) findViewById(R.id.iv_star6);
		star7 = (ImageView) findViewById(R.id.iv_star7);

		// The adapter gets CODE_PIC and the shared paths list; filling that list and notifying is
		// what redraws the picture grid.
		adapter = new GroupHomePicAdapter(this, paths, CODE_PIC, gid);
		gHead.setAdapter(adapter);
		rlSet = (RelativeLayout) findViewById(R.id.rl_setting);
		rlSet.setOnClickListener(this);
		addPic = (ImageView) findViewById(R.id.iv_add_pic);
		addPic.setOnClickListener(this);

		rlSign = (RelativeLayout) findViewById(R.id.rl_sign);
		rlMember = (RelativeLayout) findViewById(R.id.rl_member);
		rlMember.setOnClickListener(this);
		rlName = (RelativeLayout) findViewById(R.id.rl_name);
		rlKinds = (RelativeLayout) findViewById(R.id.rl_kinds);
		rlTime = (RelativeLayout) findViewById(R.id.rl_time);

		llsend = (LinearLayout) findViewById(R.id.ll_send_msg);// 发小心息
		addGroup = (LinearLayout) findViewById(R.id.ll_add_this_group);
		addGroup.setOnClickListener(this);
		llsend.setOnClickListener(this);

		left = (TextView) findViewById(R.id.tv_top_bar_left);
		right = (TextView) findViewById(R.id.tv_top_bar_right);
		sign = (TextView) findViewById(R.id.tv_sign);
		name = (TextView) findViewById(R.id.tv_name);
		ywid = (TextView) findViewById(R.id.tv_ywid);
		kinds = (TextView) findViewById(R.id.tv_kinds);
		leader = (TextView) findViewById(R.id.tv_leader);
		time = (TextView) findViewById(R.id.tv_time);
		leaderPic = (ImageView) findViewById(R.id.iv_leader_pic);
		meber1 = (RoundedImageView) findViewById(R.id.iv_member1_pic);
		meber2 = (RoundedImageView) findViewById(R.id.iv_member2_pic);
		jianSign = (ImageView) findViewById(R.id.iv_jiantou_sign);
		jianName = (ImageView) findViewById(R.id.iv_jiantou_name);
		jianYwid = (ImageView) findViewById(R.id.iv_jiantou_ywid);
		jianKinds = (ImageView) findViewById(R.id.iv_jiantou_kinds);
		jianTime = (ImageView) findViewById(R.id.iv_jiantou_time);
		jianMem = (ImageView) findViewById(R.id.iv_jiantou_member);
	}

	/**
	 * Needs a non-null group; it is only called after a successful query has set one.
	 */
	private void initData() {
		setStar();
		setTitle();
		// iscreate 0 is the creator (see setTitle) and gets settings, add-member and chat; 1 is
		// read-only with chat, unless flag is 4; 3 shows only the join button. Other values leave
		// the visibility unchanged.
		if (group.getIscreate() == 0) {
			rlSet.setVisibility(View.VISIBLE);
			adapter.setIsCreate(0);
			if (flag != 1) {
				addGroup.setVisibility(View.GONE);
				llsend.setVisibility(View.VISIBLE);
			}
			addPic.setVisibility(View.VISIBLE);
		} else if (group.getIscreate() == 1) {
			addPic.setVisibility(View.GONE);
			adapter.setIsCreate(1);
			llsend.setVisibility(View.VISIBLE);
			addGroup.setVisibility(View.GONE);// 添加进群
			rlSet.setVisibility(View.GONE);
			if(flag == 4){
				llsend.setVisibility(View.GONE);// 发小心息
				addGroup.setVisibility(View.VISIBLE);// 添加进群
			}
		} else if (group.getIscreate() == 3) {
			addPic.setVisibility(View.GONE);
			adapter.setIsCreate(1);
			llsend.setVisibility(View.GONE);// 发小心息
			addGroup.setVisibility(View.VISIBLE);// 添加进群
			rlSet.setVisibility(View.GONE);
		}
		sign.setText(group.getSummary());
		name.setText(group.getName());
		ywid.setText(group.getGid());
		leader.setText(group.getMaster());
		time.setText(group.getCtime());
		if (!TextUtils.isEmpty(group.getMePic())) {// 最近登陆用户的头像
			// Only the first two entries are shown, e.g. "a,b,c" fills meber1 with a and meber2
			// with b, and c is ignored.
			String[] arr = group.getMePic().split(",");// 根据","分割字符串
			for (int i = 0; i < arr.length; i++) {
				if (i == 0) {
					UniversalImageUtil.mDisplay(arr[0], this, meber1,
							R.drawable.default_head_imag);
					meber1.setVisibility(View.VISIBLE);
				} else if (i == 1) {
					UniversalImageUtil.mDisplay(arr[1], this, meber2,
							R.drawable.default_head_imag);
					meber2.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// An empty URL makes the loader show the default head image, so one placeholder avatar
			// is always visible.
			UniversalImageUtil.mDisplay("", this, meber1,
					R.drawable.default_head_imag);
			meber1.setVisibility(View.VISIBLE);
		}
		UniversalImageUtil.mDisplay(group.getMasterheadpic(), this, leaderPic,
				R.drawable.default_head_imag);
		leader.setText(group.getMaster());
		int count = group.getWallCount();
		String pic = group.getWallPic();
		// The wall list is replaced only when both a positive count and a non-empty string are
		// present; e.g. a count of 0 keeps whatever the grid already holds.
		if ((count > 0) && !TextUtils.isEmpty(pic)) {
			paths.clear();
			Collections.addAll(paths, pic.split(","));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Levels 1 to 7 show that many stars from the left and 0 hides the row; any other value leaves
	 * the stars as they were.
	 */
	private void setStar() {
		int stars = group.getLevel();// 设置评分
		switch (stars) {
		case 0:
			star.setVisibility(View.GONE);
			break;
		case 1:
			star.setVisibility(View.VISIBLE);
			star1.setVisibility(View.VISIBLE);
			star2.setVisibility(View.GONE);
			star3.setVisibility(View.GONE);
			star4.setVisibility(View.GONE);
			star5.setVisibility(View.GONE);
			star6.setVisibility(View.GONE);
			star7.setVisibility(View.GONE);
			break;
		case 2:
			star.setVisibility(View.VISIBLE);
			star1.setVisibility(View.VISIBLE);
			star2.setVisibility(View.VISIBLE);
			star3.setVisibility(View.GONE);
			star4.setVisibility(View.GONE);
			star5.setVisibility(View.GONE);
			star6.setVisibility(View.GONE);
			star7.setVisibility(View.GONE);
			break;
		case 3:
			star.setVisibility(View.VISIBLE);
			star1.setVisibility(View.VISIBLE);
			star2.setVisibility(View.VISIBLE);
			star3.setVisibility(View.VISIBLE);
			star4.setVisibility(View.GONE);
			star5.setVisibility(View.GONE);
			star6.setVisibility(View.GONE);
			star7.setVisibility(View.GONE);
			break;
		case 4:
			star.setVisibility(View.VISIBLE);
			star1.setVisibility(View.VISIBLE);
			star2.setVisibility(View.VISIBLE);
			star3.setVisibility(View.VISIBLE);
			star4.setVisibility(View.VISIBLE);
			star5.setVisibility(View.GONE);
			star6.setVisibility(View.GONE);
			star7.setVisibility(View.GONE);
			break;
		case 5:
			star.setVisibility(View.VISIBLE);
			star1.setVisibility(View.VISIBLE);
			star2.setVisibility(View.VISIBLE);
			star3.setVisibility(View.VISIBLE);
			star4.setVisibility(View.VISIBLE);
			star5.setVisibility(View.VISIBLE);
			star6.setVisibility(View.GONE);
			star7.setVisibility(View.GONE);
			break;
		case 6:
			star.setVisibility(View.VISIBLE);
			star1.setVisibility(View.VISIBLE);
			star2.setVisibility(View.VISIBLE);
			star3.setVisibility(View.VISIBLE);
			star4.setVisibility(View.VISIBLE);
			star5.setVisibility(View.VISIBLE);
			star6.setVisibility(View.VISIBLE);
			star7.setVisibility(View.GONE);
			break;
		case 7:
			star.setVisibility(View.VISIBLE);
			star1.setVisibility(View.VISIBLE);
			star2.setVisibility(View.VISIBLE);
			star3.setVisibility(View.VISIBLE);
			star4.setVisibility(View.VISIBLE);
			star5.setVisibility(View.VISIBLE);
			star6.setVisibility(View.VISIBLE);
			star7.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * The creator check comes first, so a creator in create mode still gets "编辑"; non-creators see
	 * "完成" only when flag is 1 and an add-user icon otherwise.
	 */
	private void setTitle() {
		if (group.getIscreate() == 0) {// 创建者
			initHeader(this, "群组", group.getName(), "编辑", this);
		} else if (flag == 1) {
			initHeader(this, "群组", group.getName(), "完成", this);
		} else {// 其他个人
			initHeader(this, "群组", group.getName(), R.drawable.user_add, this);
		}

	}

	@Override
	public void onClick(View v) {
		// Every click is ignored until a group object exists, which covers the time before a query
		// reply arrives.
		if (group != null) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.tv_top_bar_left:
				// The left button acts as "cancel edit" while it reads "取消"; in every other state
				// it closes the page.
				if (left.getText().toString().trim().equals("取消")) {
					left.setText("群组");
					right.setText("编辑");
				} else {
					finish();
				}
				break;
			case R.id.iv_head:// 更改头像
				// Limits the picker to one image and clears the shared selection list, so the
				// previous picks do not carry over.
				Constant.MAX_PHOTO = 1;
				Bimp.drr.clear();
				ChangePictureActivity.launch(this, true, CODE_PIC, new Point(
						90, 90));
				break;
			case R.id.tv_top_bar_right:// 编辑
				// The right button text is the edit state: "编辑" enters edit mode and anything else
				// leaves it and shows the add-member button again.
				if (right.getText().toString().trim().equals("编辑")) {
					right.setText("完成");
					showJiantou();
				} else {

					right.setText("编辑");
					goneJiantou();
					addPic.setVisibility(View.VISIBLE);
					left.setText("群组");

				}
				break;
			case R.id.rl_sign:// 签名
				goSeting("sign", group.getSummary());
				break;
			// This header button also forwards ywid_i and ywid_q, which are only set in flag 4
			// mode.
			case R.id.ib_top_bar_right:// 群组设置
				Intent gs = new Intent(this, GroupSettingActivity.class);
				gs.putExtra("type", group.getIscreate());
				gs.putExtra("toname", group==null?gid:group.getName());
				gs.putExtra("ywid", gid);
				gs.putExtra("ywidi", ywid_i);
				gs.putExtra("ywidq", ywid_q);
				startActivity(gs);
				break;
			case R.id.ll_send_msg:// 群聊
				intent = new Intent();
				intent.setClass(this, ChatActivity.class);
				intent.putExtra("fromid", sp.getString("uid", ""));
				intent.putExtra("toid", gid);
				intent.putExtra("conversation", new Conversation());
				intent.putExtra("toname", group.getName());
				intent.putExtra("action", "gmsg");
				intent.putExtra("gurl", group.getHeadPic());
				intent.putExtra("reject", group.getReject());
				intent.putExtra("sound", group.getSound());
				startActivity(intent);
				break;
			case R.id.ll_add_this_group:
				// In flag 4 mode the request goes out at once with an empty message; otherwise
				// ApplayInfoActivity collects the text, which returns under code_apply_info.
				if(flag == 4){
					applyInGroup("");
				}else{
					startActivityForResult(new Intent(this, ApplayInfoActivity.class),code_apply_info);
				}
				
				break;
			case R.id.rl_member:
				// The same row either lists members or deletes them, depending on whether edit
				// mode is on.
				if (SettingFlag == 1) {
					final Intent member = new Intent(this,
							GroupMemberActivity.class);
					if (group.getIscreate() == 0) {
						member.putExtra("isleader", true);// 判断是删除人还是查看人列表详情
					} else {
						member.putExtra("isleader", false);
					}
					member.putExtra("ywid", group.getGid());
					startActivity(member);
				} else if (SettingFlag == 2) {
					Intent member = new Intent(this,
							DeleteMemberActivity.class);
					member.putExtra("ywid", group.getGid());
					startActivity(member);
				}
				break;
			case R.id.iv_add_pic: // 添加成员
				Intent addMem = new Intent(this, AddMemberActivity.class);
				addMem.putExtra("type", 2);
				addMem.putExtra("ywid", gid);
				startActivityForResult(addMem, CODE_ADD);
				break;
			case R.id.rl_name: // 群名
				goSeting("name", group.getName());
				break;
			case R.id.rl_setting: // 群组设置
				if (group != null) {
					Intent grs = new Intent(this, GroupSettingActivity.class);
					grs.putExtra("type", group.getIscreate());
					grs.putExtra("toname", group.getName());
					grs.putExtra("ywid", gid);
					startActivity(grs);
				}
				break;
			}
		}
	}

	/**
	 * Payload is uid then gid, each written by PFOutPutStream.writeString; the dialog shown here
	 * is dismissed by the "queryGroupInfo.action" branch of onResult.
	 */
	private void getGroupInfo() {
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(gid));
			new QueryGroupInfoServer(this, baos.toByteArray(),
					"queryGroupInfo.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Payload is uid, gid and the apply message, in that order; an empty string is sent in flag 4
	 * mode.
	 */
	private void applyInGroup(String aplyInfo) {
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(gid));
			baos.write(PFOutPutStream.writeString(aplyInfo));
			new AddGroupServer(this, baos.toByteArray(),
					"applyToGroup.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows edit arrows on sign, name, kinds and members while keeping the id arrow hidden, and
	 * makes those rows clickable through setOnclick.
	 */
	private void showJiantou() {
		SettingFlag = 2;
		jianSign.setVisibility(View.VISIBLE);
		jianName.setVisibility(View.VISIBLE);
		jianYwid.setVisibility(View.GONE);
		jianKinds.setVisibility(View.VISIBLE);
		jianMem.setVisibility(View.VISIBLE);
		setOnclick();
	}

	/**
	 * Hides all edit arrows and removes the row click listeners, so tapping sign, name or kinds
	 * does nothing outside edit mode.
	 */
	private void goneJiantou() {
		SettingFlag = 1;
		jianSign.setVisibility(View.GONE);
		jianName.setVisibility(View.GONE);
		jianYwid.setVisibility(View.GONE);
		jianKinds.setVisibility(View.GONE);
		jianTime.setVisibility(View.GONE);
		jianMem.setVisibility(View.GONE);
		cancleOnclick();
	}

	private void setOnclick() {
		rlSign.setOnClickListener(this);
		rlName.setOnClickListener(this);
		rlKinds.setOnClickListener(this);
	}

	private void cancleOnclick() {
		rlSign.setOnClickListener(null);
		rlName.setOnClickListener(null);
		rlKinds.setOnClickListener(null);
		rlTime.setOnClickListener(null);
	}

	/**
	 * The "defvaulue" key must match the key read back in onActivityResult under CODE_SET;
	 * "settype" "1" and the whole group go to EditActivity.
	 */
	private void goSeting(String type, String defValue) {
		Intent intent = new Intent(this, EditActivity.class);
		intent.putExtra("ywid", gid);
		intent.putExtra("defvaulue", defValue);
		intent.putExtra("type", type);
		intent.putExtra("settype", "1");
		intent.putExtra("group", group);
		startActivityForResult(intent, CODE_SET);
	}

	/**
	 * 执行创建群
	 */
	private void doCreatGroup() {
		// Requires a non-null group. Payload order is uid, name, type id, label id, summary, the
		// "png" format tag, and then the head picture bytes, or an empty byte stream when there is
		// no head picture path.
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(group.getName()));
			baos.write(PFOutPutStream.writeString(group.getGtypeid()));
			baos.write(PFOutPutStream.writeString(group.getLabelId()));
			baos.write(PFOutPutStream.writeString(group.getSummary()));
			baos.write(PFOutPutStream.writeString("png"));
			if (TextUtils.isEmpty(group.getHeadPic())) {
				baos.write(PFOutPutStream.writeByteStream("".getBytes()));
			} else {
				baos.write(PFOutPutStream.writeByteStream(AllUtils
						.getBytesFromFile(new File(group.getHeadPic()))));
			}
			new CreatGroupServer(this, baos.toByteArray(),
					"createChatgroup.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
			// The dialog is closed here only when building the payload fails; after a request is
			// sent, onResult closes it.
			mDismissDialog();
		}
	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Each reply is matched on its action string; for the other actions only code "1" counts
		// as success.
		if ("agreecgi.action".equals(result.action)) {
			finish();// 关闭该页面
		}else if ("createChatgroup.action".equals(result.action)) {// 创建群
			mDismissDialog();
			if ("1".equals(result.code)) {
				llsend.setEnabled(true);
				llsend.setVisibility(View.VISIBLE);// 创建成功,才能发小心息
				// The server returns only the new group id, so a follow-up query fetches the full
				// group and fills the page.
				gid = (String) result.result;
				ToastUtil.showToast(this, result.tips);
				getGroupInfo();
			}
		}else if ("applyToGroup.action".equals(result.action)) {// 申请进群
			mDismissDialog();
			if ("1".equals(result.code)) {
				ToastUtil.showToast(this, "加入申请发送成功");
				finish();
			}else if("65".equals(result.code)){
				finish();
			}
		}else if ("queryGroupInfo.action".equals(result.action)) {// 查询群信息
			mDismissDialog();
			if ("1".equals(result.code)) {
				llsend.setEnabled(true);
				Group u = (Group) result.result;
				if (u != null) {
					group = u;
					gid = group.getGid();
					initData();
					// In create mode the full group is broadcast as type 6, so the places that
					// hold group details can refresh.
					if (flag == 1) {
						Intent intent = new Intent("gpchange");
						intent.putExtra("type", 6);// 刷新群详情
						intent.putExtra("data", u);
						sendBroadcast(intent);
					}
				}
			}
		} else if ("uploadGroupwall.action".equals(result.action)) {// 上传群图片
			mDismissDialog();
			if ("1".equals(result.code)) {
				// The reply is a comma-separated URL list, e.g. "u1,u2" gives paths [u1, u2], and
				// u1 becomes the head picture broadcast as type 7.
				String[] pics = ((String) result.result).split(",");
				paths.clear();
				Collections.addAll(paths, pics);
				adapter.notifyDataSetChanged();
				// 发广播通知列表更新数据
				Intent intent = new Intent("gpchange");
				intent.putExtra("type", 7);// 接收广播保存
				intent.putExtra("gid", group.getGid());
				group.setHeadPic(pics[0]);
				intent.putExtra("data", pics[0]);
				sendBroadcast(intent);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == CODE_ADD) && (resultCode == RESULT_OK)) {

			getGroupInfo();

		} else if ((requestCode == CODE_SET) && (resultCode == RESULT_OK)) {// 群资料
			// On RESULT_OK, EditActivity must return data carrying "defvaulue" and "type"; the
			// type picks which view is updated.
			String def = data.getStringExtra("defvaulue");
			String type = data.getStringExtra("type");
			// Only sign (type 9) and name (type 8) changes are saved into group and broadcast; the
			// other types just update their text view.
			if ("sign".equals(type)) {// 签名
				sign.setText(def);
				Intent intent = new Intent("gpchange");
				intent.putExtra("type", 9);
				intent.putExtra("gid", group.getGid());
				group.setSummary(def);
				intent.putExtra("data", def);
				sendBroadcast(intent);
			} else if ("members".equals(type)) {// 群成员无需处理
			} else if ("name".equals(type)) {// 群名
				name.setText(def);
				Intent intent = new Intent("gpchange");
				intent.putExtra("type", 8);// 刷新群名
				intent.putExtra("gid", group.getGid());
				group.setName(def);
				intent.putExtra("data", def);
				sendBroadcast(intent);
			} else if ("ywid".equals(type)) {// 群ywid
				ywid.setText(def);
			} else if ("kinds".equals(type)) {// 修改群类别
				kinds.setText(def);
			} else if ("leader".equals(type)) {
				leader.setText(def);
			} else if ("time".equals(type)) {
				time.setText(def);
			} else if ("grtype".equals(type)) {
			
				kinds.setText(def);
			}
		} else if (requestCode == CODE_PIC && resultCode == RESULT_OK) {
			// A successful pick under CODE_PIC leaves the chosen files in Bimp.drr, which loading
			// processes.
			loading();
		}else if ((requestCode == code_apply_info) && (resultCode == RESULT_OK)) {
			String content=data.getStringExtra("content");
			applyInGroup(content);
		}else if ((requestCode == 2) && (resultCode == RESULT_OK)) {
			String pic=data.getStringExtra("pic");
			String type=data.getStringExtra("type");
			if("1".equals(type)){//群头像
				Intent intent = new Intent("gpchange");
				intent.putExtra("type", 7);// 接收广播更新群头像
				intent.putExtra("gid", group.getGid());
				group.setHeadPic(pic);
				intent.putExtra("data", pic);
				sendBroadcast(intent);
			}else{
				if(!TextUtils.isEmpty(pic)){
					paths.clear();
					Collections.addAll(paths, pic.split(","));
					adapter.notifyDataSetChanged();
					Intent intent = new Intent("gpchange");
					intent.putExtra("type", 7);// 接收广播更新群头像
					intent.putExtra("gid", group.getGid());
					String p=pic.split(",")[0];
					group.setHeadPic(p);
					intent.putExtra("data", p);
					sendBroadcast(intent);
				}else{
					group.setHeadPic("");
					paths.clear();
					adapter.notifyDataSetChanged();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Matches the registration made in registReceiver; the static picker state is reset after
		// it so the next screen starts with an empty selection.
		unregisterReceiver(receiver);
		super.onDestroy();
		BaseApplication.picCount = 0;
		Bimp.drr.clear();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Resizes and saves each picked image off the UI thread, then sends the saved files to the
	 * server through mHandler and doUpload.
	 */
	public void loading() {

		// Copied to a snapshot so that the worker thread loops over a fixed list, separate from
		// the shared static Bimp.drr.
		final List<String> drr = new ArrayList<String>(Bimp.drr);
		BaseApplication.executors.submit(new Runnable() {
			@Override
			public void run() {
				temp.clear();
				for (int i = 0; i < drr.size(); i++) {
					String path = drr.get(i);
					Bitmap bm = Bimp.revitionImageSize(path);
					// This local paths is one saved file path; it hides the field list inside the
					// loop.
					String paths = FileUtils.saveBitmap(path, bm);
					Message message = new Message();
					message.what = 1;
					message.obj = paths;
					temp.add(paths);
					mHandler.sendMessage(message);
				}
				// The upload is triggered once, after all files are saved, and only if at least
				// one was produced.
				if (temp.size() > 0) {
					mHandler.sendEmptyMessage(2);
				}
				if (drr.size() == 0) {
					mHandler.sendEmptyMessage(1);
				}
				
			}
		});

	}

	/**
	 * Payload is uid, gid and the file count as text, then a "jpg" tag and the bytes for each
	 * file; e.g. two files give uid, gid, "2", jpg, bytes1, jpg, bytes2.
	 */
	private void doUpload() {
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(gid));// gid
			baos.write(PFOutPutStream.writeString(temp.size() + ""));
			for (int i = 0; i < temp.size(); i++) {
				baos.write(PFOutPutStream.writeString("jpg"));
				baos.write(PFOutPutStream.writeByteStream(AllUtils
						.getBytesFromFile(new File(temp.get(i)))));
			}
			new GroupUploadWallServer(this, baos.toByteArray(),
					"uploadGroupwall.action", this).execute();
		} catch (IOException e) {
			// Reading a saved file can fail here; the dialog is closed and a failure toast is
			// shown, and nothing is sent.
			e.printStackTrace();
			mDismissDialog();
			ToastUtil.showToast(this, "上传失败");
		}
	}

}
