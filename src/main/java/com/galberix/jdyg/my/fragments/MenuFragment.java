/*
 * Side menu fragment that shows the signed-in user's avatar, nickname and number from shared
 * preferences, or a sign-in prompt otherwise, and routes each menu click to its activity. Most
 * entries open LoginActivity instead when UserUtil.isLogin is false; invitation code, about and
 * settings open without that check. Two broadcast receivers redraw the header on login and
 * profile-refresh broadcasts. The exit entry performs logout: it clears local data, tells the
 * server and other screens, switches the database name and opens the login screen.
 */
package com.galberix.jdyg.my.fragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.component.receiver.tools.BaseBroadcastReceiver;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.fragements.BaseFragment;
import com.galberix.jdyg.common.receiver.LoginReceiver;
import com.galberix.jdyg.common.receiver.RefreshUserInfoReceiver;
import com.galberix.jdyg.common.utils.UserUtil;
import com.galberix.jdyg.common.views.HeadImageView;
import com.galberix.jdyg.conn.ConManager;
import com.galberix.jdyg.db.YEDBHelper;
import com.galberix.jdyg.db.dao.AttentionDao;
import com.galberix.jdyg.db.dao.ConGroupDao;
import com.galberix.jdyg.db.dao.ContactorDao;
import com.galberix.jdyg.my.activities.AboutActivity;
import com.galberix.jdyg.my.activities.AuthenticationActivity;
import com.galberix.jdyg.my.activities.BankActivity;
import com.galberix.jdyg.my.activities.InvitationCodeActivity;
import com.galberix.jdyg.my.activities.MyDynamicActivity;
import com.galberix.jdyg.my.activities.SettingActivity;
import com.galberix.jdyg.service.KeepAlive;
import com.galberix.jdyg.ui.MyTribeActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.weizhu.MyMicroActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends BaseFragment {

	private HeadImageView ivHead;// 头像
	private TextView tvNickName, tvAppNumber;// 昵称;夜班号
	private LinearLayout llUserInfo;// 用户信息
	private TextView tvDynamic, tvBank, tvAuthentication, tvAbout, tvSetting, tvExit, tvInvicationCode, tvMicro;// 我的动态;我的收益;院医认证;关于夜班;设置;退出登录;邀请码;我的微主页

	private TextView tvTribe;// 我的部落
	private LoginReceiver mLoginReceiver;
	private RefreshUserInfoReceiver mRefreshUserInfoReceiver;

	/**
	 * One listener serves every menu view and branches on view id, so a new entry needs both a
	 * case here and a call in setListeners.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_menu_user_info:// 用户信息
				startUserInfo();
				break;
			case R.id.tv_menu_dynamic:// 我的动态
				if (UserUtil.isLogin(mContext)) {
					startActivity(MyDynamicActivity.class);
				} else {
					startActivity(LoginActivity.class);
				}
				break;
			case R.id.tv_menu_tribe:// 我的部落
				if (UserUtil.isLogin(mContext)) {
					startActivity(MyTribeActivity.class);
				} else {
					startActivity(LoginActivity.class);
				}
				break;
			case R.id.tv_menu_micro:// 我的微主页
				if (UserUtil.isLogin(mContext)) {
					startActivity(MyMicroActivity.class);
				} else {
					startActivity(LoginActivity.class);
				}
				break;
			case R.id.tv_menu_bank:// 我的收益
				if (UserUtil.isLogin(mContext)) {
					BankActivity.launch(getActivity());
				} else {
					startActivity(LoginActivity.class);
				}
				break;
			case R.id.tv_menu_authentication:// 院医认证
				if (UserUtil.isLogin(mContext)) {
					startActivity(AuthenticationActivity.class);
				} else {
					startActivity(LoginActivity.class);
				}
				break;
			case R.id.tv_menu_invitation_code:// 邀请码
				startActivity(InvitationCodeActivity.class);
				break;
			case R.id.tv_menu_about:// 关于
				startActivity(AboutActivity.class);
				break;
			case R.id.tv_menu_setting:// 设置
				startActivity(SettingActivity.class);
				break;
			case R.id.tv_menu_exit:// 退出登录
				exit();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected View setContentView(LayoutInflater inflater) {
		// Inflated with no parent, so the root view's layout attributes are not applied against a
		// container here.
		return inflater.inflate(R.layout.fragment_menu, null);
	}

	@Override
	protected void findViewByIds(View view) {
		ivHead = (HeadImageView) view.findViewById(R.id.iv_menu_head);
		tvNickName = (TextView) view.findViewById(R.id.tv_menu_nick_name);
		tvAppNumber = (TextView) view.findViewById(R.id.tv_menu_number);
		llUserInfo = (LinearLayout) view.findViewById(R.id.ll_menu_user_info);
		tvDynamic = (TextView) view.findViewById(R.id.tv_menu_dynamic);
		tvBank = (TextView) view.findViewById(R.id.tv_menu_bank);
		tvAuthentication = (TextView) view.findViewById(R.id.tv_menu_authentication);
		tvAbout = (TextView) view.findViewById(R.id.tv_menu_about);
		tvSetting = (TextView) view.findViewById(R.id.tv_menu_setting);
		tvMicro = (TextView) view.findViewById(R.id.tv_menu_micro);
		tvTribe = (TextView) view.findViewById(R.id.tv_menu_tribe);
		tvInvicationCode = (TextView) view.findViewById(R.id.tv_menu_invitation_code);
		tvExit = (TextView) view.findViewById(R.id.tv_menu_exit);
	}

	@Override
	protected void setListeners() {
		llUserInfo.setOnClickListener(mClickListener);
		tvDynamic.setOnClickListener(mClickListener);
		tvAuthentication.setOnClickListener(mClickListener);
		tvAbout.setOnClickListener(mClickListener);
		tvSetting.setOnClickListener(mClickListener);
		tvInvicationCode.setOnClickListener(mClickListener);
		tvBank.setOnClickListener(mClickListener);
		tvExit.setOnClickListener(mClickListener);
		tvMicro.setOnClickListener(mClickListener);
		tvTribe.setOnClickListener(mClickListener);
	}

	@Override
	protected void registerReceivers() {
		super.registerReceivers();
		// Both receivers call initUI; without a handler argument Android delivers them on the main
		// thread, so the view updates stay on the UI thread even when the broadcast is sent from
		// the exit worker.
		mLoginReceiver = new LoginReceiver(new BaseBroadcastReceiver.OnReceiverListener() {

			@Override
			public void onReceiver(Object... objects) {
				initUI();
			}
		});
		IntentFilter mLoginFilter = new IntentFilter(Action.LOGIN);
		mContext.registerReceiver(mLoginReceiver, mLoginFilter);

		mRefreshUserInfoReceiver = new RefreshUserInfoReceiver(new BaseBroadcastReceiver.OnReceiverListener() {

			@Override
			public void onReceiver(Object... objects) {
				initUI();
			}
		});
		IntentFilter mRefreshUserInfoFilter = new IntentFilter(Action.REFRESH_USER_INFO);
		mContext.registerReceiver(mRefreshUserInfoReceiver, mRefreshUserInfoFilter);
	}

	@Override
	protected void unRegisterReceivers() {
		super.unRegisterReceivers();
		// Must pair with registerReceivers, since these are the instances registered there.
		mContext.unregisterReceiver(mLoginReceiver);
		mContext.unregisterReceiver(mRefreshUserInfoReceiver);
	}

	@Override
	protected void init() {
		initUI();
	}

	/**
	 * 初始化UI
	 * */
	private void initUI() {
		// The exit and invitation-code entries are only visible to a signed-in user.
		if (UserUtil.isLogin(mContext)) {
			ivHead.setImageUri(mSp.getString("url", ""));
			tvNickName.setText(mSp.getString("nickName", ""));
			tvAppNumber.setText("夜班号：" + mSp.getString("name", ""));
			tvExit.setVisibility(View.VISIBLE);
			tvInvicationCode.setVisibility(View.VISIBLE);
		} else {
			ivHead.setImageUri("");
			tvNickName.setText("用户登录");
			tvAppNumber.setText("登录后参与更多专业讨论");
			tvExit.setVisibility(View.GONE);
			tvInvicationCode.setVisibility(View.GONE);
		}
	}

	/**
	 * 跳转用户信息
	 * */
	private void startUserInfo() {
		if (UserUtil.isLogin(mContext)) {
			Intent userCentre = new Intent(getActivity(), UserCentreActivity.class);
			// The profile screen gets the stored uid under the key ywid and a from value of 2.
			userCentre.putExtra("ywid", mSp.getString("uid", ""));
			userCentre.putExtra("from", 2);
			startActivity(userCentre);
		} else {
			startActivity(LoginActivity.class);
		}
	}

	/**
	 * 退出
	 * */
	private void exit() {
		// Cleanup runs on the shared executor while startLogin below opens the login screen at
		// once, without waiting for it to finish.
		BaseApplication.executors.submit(new Runnable() {

			@Override
			public void run() {
				BaseApplication.YWID = "";
				// These tables are cleared before changeDB switches the database name, so they are
				// cleared in the database open at that moment.
				new ContactorDao().clearFeedTable();
				new ConGroupDao().clearFeedTable();
				new AttentionDao().clearFeedTable();
				// Runs before the preferences are edited because it reads uid for the fr field of
				// the server message.
				unline();
				SharedPreferences.Editor edit = mSp.edit();
				// The flag is set and the identity keys are removed in one commit before the
				// broadcasts, so receivers that read these preferences see the signed-out state.
				edit.putBoolean("iscancle", true);
				edit.remove("pwd");
				edit.remove("url");
				edit.remove("uid");
				edit.remove("nickName");
				edit.remove("name");
				edit.remove("sex");
				edit.remove("identify");
				edit.commit();
				// LOGIN also reaches this fragment's own receiver, which redraws the header
				// through initUI.
				mContext.sendBroadcast(new Intent(Action.LOGIN));
				mContext.sendBroadcast(new Intent("exit"));
				changeDB();
			}
		});
		startLogin();
	}

	/**
	 * 跳转登陆页面
	 * */
	private void startLogin() {
		startActivity(LoginActivity.class);
	}

	/**
	 * 登出修改数据库
	 * */
	private void changeDB() {
		// The name is set before reStart and getDBInstance are called, so both run with ye.db as
		// the database name.
		BaseApplication.DB_NAME = "ye.db";
		YEDBHelper.reStart();
		YEDBHelper.getDBInstance();
	}

	/**
	 * 登出
	 * */
	private void unline() {
		try {
			// The tipbar broadcast carries cancle=1; the server message is a JSON object with #
			// set to unline, the current millisecond time as id and the stored uid as fr.
			Intent exit = new Intent("tipbar");
			exit.putExtra("cancle", 1);
			mContext.sendBroadcast(exit);
			JSONObject obj = new JSONObject();
			obj.put("#", "unline");
			obj.put("id", System.currentTimeMillis());
			obj.put("fr", mSp.getString("uid", ""));
			ConManager.send(obj.toString());
		} catch (JSONException e) {
		}
		// Placed after the try block, so it runs even when building the JSON throws.
		KeepAlive.stop(getActivity());
	}
}
