/*
 * Shows why an authentication request was rejected and lets the user either leave or start that
 * request again. The request arrives as the intent extra "authentication" and is kept in a field.
 * Retrying clears its rejection info, forwards the same object under the same key to the screen
 * for its type, and closes this screen.
 */
package com.galberix.jdyg.my.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.my.bean.Authentication;

/**
 * 认证失败页面
 * 
 */
public class AuthenticationNoPassActivity extends BaseActivity {
	private TextView tvInfo;
	private Authentication mAuthentication;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_authentication_no_pass);
	}

	@Override
	protected void findViewByIds() {
		tvInfo = (TextView) findViewById(R.id.tv_authentication_no_pass_info);
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void init() {
		mAuthentication = (Authentication) getIntent().getSerializableExtra("authentication");
		// Only the rejection info may be absent; the reason text is shown just when that info
		// exists.
		if (mAuthentication.getInfo() != null) {
			tvInfo.setText(mAuthentication.getInfo().getReason());
		}
	}

	// 返回
	public void doBack(View v) {
		finish();
	}

	// 重新认证
	public void doAgin(View v) {
		Bundle data = new Bundle();
		// The old rejection info is dropped before forwarding, so the next screen gets the request
		// without it.
		mAuthentication.setInfo(null);
		data.putSerializable("authentication", mAuthentication);
		switch (mAuthentication.getType()) {
		case Authentication.Type.DOCTOR:
			startActivity(AuthenticationDoctorActivity.class, data);
			break;
		case Authentication.Type.NURSE:
			startActivity(AuthenticationNurseActivity.class, data);
			break;
		case Authentication.Type.STUDENT:
			startActivity(AuthenticationStudentActivity.class, data);
			break;
		case Authentication.Type.GENERAL:
			startActivity(AuthenticationGeneralActivity.class, data);
			break;
		case Authentication.Type.BIGV:
			startActivity(AuthenticationBigVActivity.class, data);
			break;
		}
		// This runs for every type, so a type that matches no case closes this screen without
		// opening another.
		finish();
	}
}
