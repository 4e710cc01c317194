/*
 * A change-password screen. doSubmit runs check, which validates the three fields in order, then
 * sends the old and new passwords through UserEngine. mHandler receives the result on the main
 * thread. On success the new password is saved to shared preferences under "pwd" and the screen
 * closes a second later; on failure or a network error, toasts are shown. isRequesting blocks
 * repeat submits until a result arrives.
 */
package com.galberix.jdyg.my.activities;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.net.UserEngine;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.views.LoadingDialog;
import com.galberix.jdyg.common.views.Toast;

/**
 * Description:修改密码
 */

public class PasswordUpdateAcitivty extends BaseActivity {

	private LinearLayout llPasswordUpdate;//主要内容
	private EditText etOld;//原密码
	private EditText etNew;//新密码
	private EditText etReNew;//重复新密码
	
	private String oldPassword;//原密码
	private String newPassword;//新密码
	private String reNewPassword;//重复新密码
	
	/**
	 * Set when a request is sent and cleared by each handler branch (10010, 10011, 10005).
	 */
	private boolean isRequesting=false;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_password_update);
	}

	@Override
	protected void findViewByIds() {
		llPasswordUpdate = (LinearLayout) findViewById(R.id.ll_password_update);
		etOld = (EditText) findViewById(R.id.et_password_update_old);
		etNew = (EditText) findViewById(R.id.et_password_update_new);
		etReNew = (EditText) findViewById(R.id.et_password_update_renew);
	}

	@Override
	protected void setListeners() {
		//点击界面取消键盘
		llPasswordUpdate.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ActivityUtil.closeKeyboard(mContext);
				// Returning false leaves the touch unconsumed, so normal touch handling continues
				// after the keyboard closes.
				return false;
			}});
	}

	@Override
	protected void init() {
	}

	public void doSubmit(View v){
		ActivityUtil.closeKeyboard(mContext);
		// Thanks to short-circuiting, check, and with it the re-reading of the fields, only runs
		// when no request is pending; check also fills oldPassword and newPassword, which are sent
		// next.
		if(!isRequesting&&check()){
			LoadingDialog.showDialog(mContext);
			isRequesting=true;
			UserEngine mEngine = new UserEngine(mContext, Url.updatePassword,mHandler);
			mEngine.setUpdatePasswordParams(oldPassword, newPassword);
			mEngine.sendRequest();
		}
	}
	
	/**
	 * Description:输入验证
	 */
	private boolean check(){
		// Stops at the first failing rule with one toast. Fields are trimmed first, so "  abc123 "
		// becomes "abc123", length 6, and passes. Five or 17 characters are rejected. The repeat
		// is compared with the trimmed new password.
		boolean pass=false;
		oldPassword = etOld.getText().toString().trim();
		if(StringUtil.isEmpty(oldPassword)){
			Toast.show(mContext, "请输入原密码!");
		}else{
			newPassword = etNew.getText().toString().trim();
			if(StringUtil.isEmpty(newPassword)){
				Toast.show(mContext, "请输入新密码!");
			}else if(newPassword.length()<6||newPassword.length()>16){
				Toast.show(mContext, "请输入6至16位新密码!");
			}else{
				reNewPassword = etReNew.getText().toString().trim();
				if(StringUtil.isEmpty(reNewPassword)){
					Toast.show(mContext, "请再次输入密码!");
				}else if(!newPassword.equals(reNewPassword)){
					Toast.show(mContext, "两次密码输入不一致!");
				}else{
					pass=true;
				}
			}
		}
		return pass;
	}
	
	public void doBack(View v){
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		ActivityUtil.closeKeyboard(mContext);
	}
	
	private Handler mHandler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case 10010:
				isRequesting=false;
				LoadingDialog.dissmissDialog();
				Toast.show(mContext,"修改成功",true);
				// Saves the newPassword captured by check at submit time.
				mSp.edit().putString("pwd", newPassword).commit();
				// Closing is delayed by 1000 ms so the success toast is shown first.
				mHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
						finish();
					}}, 1000);
				break;
			case 10011:
				isRequesting=false;
				LoadingDialog.dissmissDialog();
				// A generic failure toast is always shown, followed by the server's message when
				// one is present.
				Toast.show(getApplicationContext(),"修改失败",false);
				if(msg.obj!=null){
					Toast.show(getApplicationContext(), msg.obj.toString());
				}
				break;
			case 10005:
				isRequesting=false;
				LoadingDialog.dissmissDialog();
				Toast.show(getApplicationContext(),"修改失败",false);
				Toast.show(getApplicationContext(),"请检查您的网络状况!");
				break;
			}
			return false;
		}
	});
}
