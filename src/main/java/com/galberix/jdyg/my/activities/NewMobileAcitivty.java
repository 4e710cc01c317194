/*
 * A bind-phone screen that reads a new mobile number and a password. When the top bar's right
 * button is tapped, it checks the number with AllUtils.isMobileNO and either shows an error toast
 * or calls doValidation. The left button closes the screen, and finish also closes the soft
 * keyboard.
 */
package com.galberix.jdyg.my.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ToastUtil;

public class NewMobileAcitivty extends BaseActivity implements View.OnClickListener{
	
	private String newMobileStr;
	private String passStr;
	private EditText newMobile;
	private EditText pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_mobile);
		// This activity is passed as the header's click listener, so the top bar buttons arrive in
		// onClick.
		initHeader(this, "返回", "绑定手机", "", this);
		init();
	}

	protected void init() {
		newMobile = (EditText) findViewById(R.id.et_new_mobile);
		pass = (EditText) findViewById(R.id.et_password);
	}

	@Override
	public void finish() {
		super.finish();
		ActivityUtil.closeKeyboard(NewMobileAcitivty.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;

		case R.id.tv_top_bar_right:
			newMobileStr = newMobile.getText().toString();
			passStr = pass.getText().toString();
			// An empty field fails before isMobileNO is called; the password is read here but not
			// checked.
			if(newMobileStr==null||newMobileStr.equals("")||!AllUtils.isMobileNO(newMobileStr)){
				ToastUtil.showToast(NewMobileAcitivty.this, "请输入正确的手机号！");
			}else{
				doValidation();
			}
			break;
		}
	}
	
	private void doValidation(){
	}
}
