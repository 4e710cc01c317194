/*
 * Provides the screen for changing the login password. onClick checks the three input fields and
 * passes the old and new password to initChangePass. That method packs the stored uid and both
 * passwords into a byte payload and sends it through ChangePassServer, which reports back to
 * onResult. changePassToLogin signs the user out: it stores the new password, clears uid, opens
 * LoginActivity with the account prefilled, sends an offline message and closes the long
 * connection.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.conn.ConManager;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.ChangePassServer;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.StringUtil;
import com.galberix.jdyg.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于 ： 更改登录密码
 */

public class ChangePassAty extends BaseActivity implements View.OnClickListener,BaseDataService.DataServiceResponder {
private EditText newPass;// 新密码
private EditText oldPass;// 旧密码
private EditText againPass;// 再次输入新密码
private TextView sendPass;// 提交
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_changepass);
		initHeader(this, "我的", "修改密码", "", this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		newPass = (EditText) findViewById(R.id.et_new_pass);
		oldPass = (EditText) findViewById(R.id.et_old_pass);
		againPass = (EditText) findViewById(R.id.et_new_pass_2);
		sendPass = (TextView) findViewById(R.id.btn_change_pass);
		sendPass.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.btn_change_pass:
			String newpass = newPass.getText().toString();
			String oldpass = oldPass.getText().toString();
			String againpass = againPass.getText().toString();
			// Rejects an empty old or new password, or a confirmation that differs, for example
			// new "abc" with confirmation "abd"; an empty confirmation fails because the new
			// password is then non-empty.
			if (StringUtil.isEmpty(newpass) || StringUtil.isEmpty(oldpass) ||!newpass.equals(againpass)) {
				ToastUtil.showToast(this, "您输入的信息有误");
			} else {
				initChangePass(oldpass, newpass);
			}
			break;
		}
	}
	
	/**
	 * 功能：修改密码
	 */
	private void initChangePass(String old, String newp) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The write order fixes the field order in the payload: uid first (defaulting to "0"
			// when none is stored), then the old password, then the new one.
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString(old));
			baos.write(PFOutPutStream.writeString(newp));
			new ChangePassServer(this, baos.toByteArray(),"updatejmPass.action",this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {
		
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Only the code "1" counts as success; a null result falls into the else branch, where its
		// tip is also null, so no toast is shown.
		if(result!=null&&"1".equals(result.code)){
			ToastUtil.showToast(ChangePassAty.this, "修改密码成功");
			
		}else{
			String tip = result != null ? result.tips : null;
			if(!TextUtils.isEmpty(tip)){
				ToastUtil.showToast(ChangePassAty.this, tip);
			}
		}
	}
	
	public void changePassToLogin() {
		sendBroadcast(new Intent("exit"));// 取消CONNECT
		Intent exit = new Intent("tipbar");
		sp.edit().putBoolean("iscancle", true).commit();
		String npd = newPass.getText().toString().trim();
		// The new password is stored so it can be prefilled on the login screen.
		sp.edit().putString("pwd", npd).commit();
		
		exit.putExtra("cancle", 1);
		setSp("uid", "");
		sendBroadcast(exit);
		
		Intent login=new Intent(this, LoginActivity.class);
		
		String email = sp.getString("email", "");
		String mobile = sp.getString("mobile", "");
		String uid = sp.getString("uid", "");
		// The account prefilled on the login screen is chosen in the order mobile, email, uid; if
		// all three are empty, LoginActivity opens with no extras.
		if(!TextUtils.isEmpty(mobile)){
			login.putExtra("defvaulue",mobile);
			login.putExtra("content",npd);
		}else if(!TextUtils.isEmpty(email)){
			login.putExtra("defvaulue",email);
			login.putExtra("content",npd);
		}else if(!TextUtils.isEmpty(uid)){
			login.putExtra("defvaulue",uid);
			login.putExtra("content",npd);
		}
		startActivity(login);
		// 连接服务器下线消息
		try {
			JSONObject obj = new JSONObject();
			obj.put("#", "unline");
			obj.put("id", System.currentTimeMillis());
			obj.put("fr", sp.getString("uid", ""));
			ConManager.send(obj.toString());

		} catch (JSONException e) {
		}
		// Called after ConManager.send so the offline message is queued before the connection is
		// closed.
		closeConnection();
	}

	/**
	 * 关闭长连接
	 */
	private void closeConnection() {
		// The 500 ms delay lets the offline message go out before the connection closes; the
		// Handler runs on the looper of the calling thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				ConManager.closeConnection(BaseApplication.appContext);
			}
		}, 500);
	}
}
