/*
 * Shows two password fields under a header. The left top-bar button closes the screen, and the
 * right one compares the two entries and shows a toast when they differ.
 */
package com.galberix.jdyg.my.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.util.ToastUtil;

/**
 * 设置兑换密码
 *
 */
public class SettingExchangePassAcitivty extends BaseActivity implements View.OnClickListener {


	/**
	 * The first entry and its confirmation, read only when the right top-bar button is clicked.
	 */
	private EditText pwdEt;
	private EditText pwdEtt;
	private String pwdStr;
	private String pwdStrs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_exchang_pwd);
		init();
	}
	protected void init() {
		initHeader(this, "返回", "设置兑换密码", "", this);
		pwdEt =(EditText) findViewById(R.id.et_ex_pwd);
		pwdEtt =(EditText) findViewById(R.id.et_ex_pwd_t);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * After the normal finish, the soft keyboard is also closed through ActivityUtil.
	 */
	@Override
	public void finish() {
		super.finish();
		ActivityUtil.closeKeyboard(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.tv_top_bar_right:
			pwdStr =pwdEt.getText().toString();
			pwdStrs =pwdEtt.getText().toString();
			// The check uses exact String equality, so any difference in case or spacing between
			// the two entries shows the mismatch toast.
			if (pwdStr!=null&&pwdStr.equals(pwdStrs)){
			}else{
				ToastUtil.showToast(this,"2次输入密码不一致请重新输入");
			}
			break;
	  }
	}
}
