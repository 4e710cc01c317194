/*
 * An activity that creates or edits a contact label, which is a name plus a set of members shown
 * in a grid. initUi picks the mode from the "labelId" extra. With a label bean it loads the
 * members from CircleDao using the bean's comma-separated ids. Without one it takes the member
 * lists passed as "data" and "alldata". Grid taps add members through AddMemberActivity (handled
 * in onActivityResult), switch on delete mode, remove a member or open a profile. Save and delete
 * write the bean's fields with PFOutPutStream into a request run by AddCircleGroupServe, and
 * onResult stores or drops the label and finishes.
 */
package com.galberix.jdyg.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.CreatLabelHeadPicAdapter;
import com.galberix.jdyg.bean.CircleUserGroupBean;
import com.galberix.jdyg.bean.GroupComparator;
import com.galberix.jdyg.bean.GroupMember;
import com.galberix.jdyg.db.dao.CircleDao;
import com.galberix.jdyg.server.AddCircleGroupServe;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.StringUtil;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.view.ScorlGrideView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("NewApi")
public class CreateLabelAty extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		BaseDataService.DataServiceResponder {
	private EditText labelName;
	private LinearLayout creatLabel;
	private ScrollView scrollView;
	private TextView tvRight;
	private LinearLayout deleteLabel;
	private String content = "";
	private ScorlGrideView headPics;
	private CreatLabelHeadPicAdapter headAdapter;
	private CircleDao circleDao;
	private int  type;
	private int CODE_PIC = 99;
	/**
	 * Members of the label, shared by reference with headAdapter, so it is only changed in place
	 * (clear/addAll/remove), never reassigned.
	 */
	private List<GroupMember> hintUsers = new ArrayList<GroupMember>(); //标签成员集合
	private CircleUserGroupBean userGroupBean;
	/**
	 * The candidate list passed to and returned from AddMemberActivity; its ischecked flag is
	 * cleared when a member is removed in delete mode.
	 */
	private List<GroupMember> allUsers = new ArrayList<GroupMember>();
	/**
	 * Request code for AddMemberActivity; onActivityResult ignores any other code.
	 */
	private int HINTINFO_RESULT = 1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 退出删除模式
					headAdapter.setDelete(false);
					headAdapter.notifyDataSetChanged();
					break;

				default:
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The inflated root is kept in creatLabel so later changes can call postInvalidate on it.
		creatLabel = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_creat_biaoqian, null);
		setContentView(creatLabel);
		circleDao = new CircleDao(this);
		initHeader(this, "", "保存为标签", "保存", this);
		initUi();

	}

	private void initUi() {
		// Assumes the launching intent has extras; a missing or null "labelId" means a new label.
		userGroupBean = (CircleUserGroupBean) getIntent().getExtras().getSerializable("labelId");
		labelName = (EditText) findViewById(R.id.creat_biaoqian_name_edit);
		deleteLabel = (LinearLayout) findViewById(R.id.creat_biaoqian_delete);
		scrollView = (ScrollView) findViewById(R.id.creat_biaoqian_scroll);
		labelName.setOnClickListener(this);
		deleteLabel.setOnClickListener(this);
		tvRight = (TextView) findViewById(R.id.tv_top_bar_right);
		// Save starts disabled; the TextWatcher below enables it once the name is non-empty, which
		// includes the setText done in edit mode.
		tvRight.setEnabled(false);
		labelName.requestFocus();
		tvRight.setTextColor(getResources().getColor(R.color.dt_pull_no_color));
		labelName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s == null || s.length() == 0) {
					tvRight.setEnabled(false);
					tvRight.setTextColor(getResources().getColor(R.color.gray));
				} else {
					tvRight.setEnabled(true);
					tvRight.setTextColor(getResources().getColor(R.color.white));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		headPics = (ScorlGrideView) findViewById(R.id.creat_biaoqian_people_grid);
		headAdapter = new CreatLabelHeadPicAdapter(this, hintUsers);
		headPics.setAdapter(headAdapter);
		headPics.setOnItemClickListener(this);
		headPics.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event to the grid, so item clicks still fire after
				// the delayed exit message is queued.
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						mHandler.sendEmptyMessageDelayed(1, 100);
						break;
				}
				return false;
			}

		});
		if (userGroupBean != null) {
			// For a stored users value of "a,b" this runs two lookups, adds each member found to
			// hintUsers and sets that id's checked flag to 1.
			String[] users = userGroupBean.getUsers().split(",");
			for (int i = 0; i < users.length; i++) {
				hintUsers.addAll(circleDao.getGroupMember4Id(users[i]));
				circleDao.upDataCircleUserChecked4id(users[i], 1);
			}
			allUsers = circleDao.getGroupMember4Id("");
			circleDao.upDataAllCircleUserChecked(0);
			labelName.setText(userGroupBean.getName());
			deleteLabel.setVisibility(View.VISIBLE);
			initHeader(this, "", "标签成员", "保存", this);
		}
		else {
			deleteLabel.setVisibility(View.GONE);
			// A fresh bean has no id; doSaveLabel gives it "0" before sending.
			userGroupBean = new CircleUserGroupBean();
			// Requires both "data" and "alldata" extras; a null "data" list makes addAll throw.
			hintUsers.addAll((List<GroupMember>) getIntent().getExtras().getSerializable("data"));
			allUsers = (List<GroupMember>) getIntent().getExtras().getSerializable("alldata");

		}
		// allUsers must be non-null here in both modes, or the sort throws.
		Collections.sort(allUsers, new GroupComparator());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.creat_biaoqian_delete:
				// Option 0 deletes; any other choice just closes the dialog.
				AllUtils.getPopDialog(this, new YebanDialogInterface() {
					@Override
					public void itemClick(int pos) {
						if (pos == 0) {
							doDeleteGroup();
						}

					}
				}, new String[] { "删除标签", "取消删除" }, "提示", -1);
				break;
			case R.id.tv_top_bar_left:
				// Back asks for confirmation; on option 0 the soft keyboard is hidden before
				// finishing.
				AllUtils.getPopDialog(this, new YebanDialogInterface() {

					@Override
					public void itemClick(int pos) {
						if (pos == 0) {
							// 关闭软键盘
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(labelName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							finish();
						}
					}
				}, new String[] { "退出", "取消" }, "退出编辑", -1);
				break;
			case R.id.tv_top_bar_right:
				doSaveLabel();
				break;

			default:
				break;
		}

	}

	/**
	 * Removes the local row first, then sends the owner ywid and the label id to the server, so
	 * the local delete stands even if the request fails; an IOException is only logged.
	 */
	private void doDeleteGroup() {
		circleDao.deleteCircleUserGroup4Did(userGroupBean.getId());
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(userGroupBean.getYwid()));
			baos.write(PFOutPutStream.writeString(userGroupBean.getId()));
			new AddCircleGroupServe(this, baos.toByteArray(), "deleteUserContactsGroup.action", this).execute();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins member ids with commas and trims the last one: members "a" and "b" give "a,b," then
	 * "a,b". With no members nothing is sent and a toast asks for at least one friend.
	 */
	private void doSaveLabel() {
		userGroupBean.setName(labelName.getText().toString());
		String users = "";
		for (GroupMember member : hintUsers) {
			users += (member.getYwid() + ",");
		}
		if (StringUtil.isEmpty(users)) {
			ToastUtil.showToast(this, "请最少选择一位好友，创建标签");
		}
		else {
			userGroupBean.setUsers(users.substring(0, users.length() - 1));
			// The owner is the "uid" stored in shared preferences.
			userGroupBean.setYwid(sp.getString("uid", ""));
			// Id "0" marks a new label; onResult replaces it with the id the server returns.
			if (StringUtil.isEmpty(userGroupBean.getId())) {
				userGroupBean.setId("0");

			}
			// Fields go in the order ywid, id, name, users; the request body depends on this
			// order.
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				baos.write(PFOutPutStream.writeString(userGroupBean.getYwid()));
				baos.write(PFOutPutStream.writeString(userGroupBean.getId()));
				baos.write(PFOutPutStream.writeString(userGroupBean.getName()));
				baos.write(PFOutPutStream.writeString(userGroupBean.getUsers()));
				new AddCircleGroupServe(this, baos.toByteArray(), "saveUserContactsGroup.action", this).execute();
			}
			catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			// Only a matching request code with RESULT_OK replaces the members; allUsers is
			// replaced by the returned list too.
			if (requestCode == HINTINFO_RESULT && resultCode == RESULT_OK) {
				hintUsers.clear();
				hintUsers.addAll((List<GroupMember>) data.getExtras().getSerializable("data"));
				allUsers = (List<GroupMember>) data.getExtras().getSerializable("alldata");
				if (hintUsers != null && hintUsers.size() > 0) {
					headPics.setVisibility(View.VISIBLE);
				}
				headAdapter.notifyDataSetChanged();
				creatLabel.postInvalidate();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole stream in 1024-byte chunks until read returns -1, then closes both streams
	 * and returns the bytes.
	 */
	public byte[] readStream(InputStream in) throws Exception {
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = in.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		in.close();
		return data;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent onResume and onPause are called in pairs around the visible period.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Grid positions run 0..n-1 for members, n for "add" and n+1 for "delete": with 3 members,
	 * position 3 opens AddMemberActivity and 4 enters delete mode.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mHandler.removeMessages(1);
		if (position == hintUsers.size() + 1) {//删除操作
			headAdapter.setDelete(true);
			headAdapter.notifyDataSetChanged();
		}
		else if (position == hintUsers.size()) { //添加成员
			Intent hint = new Intent(this, AddMemberActivity.class);
			hint.putExtra("type", 6);
			hint.putExtra("alldata", (Serializable) allUsers);
			startActivityForResult(hint, HINTINFO_RESULT);
		}
		else {
			// In delete mode a tap unchecks the matching candidate by ywid, removes the member,
			// and leaves delete mode when none remain.
			if (headAdapter.isDelete()) {
				for (int i = 0; i < allUsers.size(); i++) {
					if (allUsers.get(i).getYwid().equals(hintUsers.get(position).getYwid())) {
						allUsers.get(i).setIschecked((0));
						break;
					}
				}
				hintUsers.remove(position);
				if (hintUsers.size() == 0) {
					headAdapter.setDelete(false);
				}
				headAdapter.notifyDataSetChanged();
			}
			else {
				// Outside delete mode a tap opens that member's profile.
				UserCentreActivity.lauch(this, hintUsers.get(position).getYwid());
			}
		}
		creatLabel.postInvalidate();
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		if (result != null && result.code != null) {
			if (result.action.equals("saveUserContactsGroup.action") && "1".equals(result.code)) {
				userGroupBean.setId((String) result.result);
				List<CircleUserGroupBean> beans = new ArrayList<CircleUserGroupBean>();
				beans.add(userGroupBean);
				circleDao.insertCircleGroups(beans);
				finish();
			}
			else if (result.action.equals("deleteUserContactsGroup.action")) {
				ToastUtil.showToast(this, result.tips+"");
				if ("1".equals(result.code)) {
					finish();
				}
			}
		}
	}

	@Override
	public void onFailure() {

	}

}
