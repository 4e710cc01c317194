/*
 * Logs the user in with name and password, prefilling the name last saved as "historyname".
 * doLogin validates the fields, then UserEngine sends the request and reports back as messages to
 * mHandler. On success it broadcasts LOGIN, starts the always-on service, opens MainTabActivity
 * and finishes; on failure it shows a toast. The register and forgot-password screens return
 * credentials, which are filled in and submitted at once.
 */
package com.galberix.jdyg.common.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.constants.What;
import com.galberix.jdyg.common.net.UserEngine;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.views.LoadingDialog;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.service.Bootstrap;
import com.galberix.jdyg.ui.ForgetPwdActivity;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.ui.RegistActivity;
import com.galberix.jdyg.util.AllUtils;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	private EditText etLoginName, etPassword;
	private RelativeLayout llLogin;
	private TextView tvLeft;
	// 用户名称、密码
	private String loginName, password;
	
	private final int REGISTER = 13, FORGETPASSWORD = 1;
	
	/**
	 * Blocks a second request while one is pending; each message branch below clears it.
	 */
	private boolean isRequsting = false;
	
	/**
	 * Built during field initialisation on the main thread, so results from the engine are handled
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// 登录成功
			case What.HTTP_REQUEST_LOGIN_SUCCESS:
				isRequsting = false;
				LoadingDialog.dissmissDialog();
				sendBroadcast(new Intent(Action.LOGIN));
				Bootstrap.startAlwaysOnService(getApplicationContext());
				startActivity(MainTabActivity.class);
				finish();
				break;
			// 登录失败
			case What.HTTP_REQUEST_LOGIN_FAILURE:
				isRequsting = false;
				LoadingDialog.dissmissDialog();
				if (msg.obj != null) {
					Toast.show(getApplicationContext(), msg.obj.toString());
				} else {
					Toast.show(getApplicationContext(), "登录失败", false);
				}
				break;
				// 网络错误
			case 10005:
				isRequsting = false;
				LoadingDialog.dissmissDialog();
				Toast.show(getApplicationContext(), "请检查您的网络状况!");
				break;
			}
			// Returning false means Handler.handleMessage also runs; it is not overridden here.
			return false;
		}
	});

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void findViewByIds() {
		etLoginName = (EditText) findViewById(R.id.et_login_loginname);
		etPassword = (EditText) findViewById(R.id.et_login_password);
		
		llLogin = (RelativeLayout) findViewById(R.id.ll_login);
		tvLeft = (TextView) findViewById(R.id.tv_top_bar_left);
	}

	@Override
	protected void setListeners() {
		// Any touch on the layout hides the keyboard, and returning false lets the touch reach the
		// child views.
		llLogin.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ActivityUtil.closeKeyboard(mContext);
				return false;
			}
		});
		// 关闭当前界面
		tvLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtil.closeKeyboard(mContext);
				finish();
			}
		});
	}

	@Override
	protected void init() {
		// Empty string when no name has been saved; password is still null, which setText shows as
		// empty.
		loginName = mSp.getString("historyname", "");
		initUI();
	}
	
	private void initUI() {
		etLoginName.setText(loginName);
		etPassword.setText(password);
		AllUtils.initCookie(this);
	}

	private boolean check() {
		// Saves the trimmed values into the fields that login() sends, so check() must run before
		// login(). The password is read only once the name is non-empty.
		loginName = etLoginName.getText().toString().trim();
		if (StringUtil.isEmpty(loginName)) {
			Toast.show(mContext, "请输入登录帐号!");
		} else {
			password = etPassword.getText().toString().trim();
			if (StringUtil.isEmpty(password)) {
				Toast.show(mContext, "请输入登录密码!");
			} else {
				return true;
			}
		}
		return false;
	}

	private void login() {
		UserEngine mEngine = new UserEngine(mContext, Url.login, mHandler);
		mEngine.setLoginParams(loginName, password);
		mEngine.sendRequest();
	}

	/**
	 * 登录
	 * @param v
	 */
	public void doLogin(View v) {
		// The keyboard closes even when validation fails or a request is already running.
		ActivityUtil.closeKeyboard(mContext);
		if(!isRequsting && check()){
			LoadingDialog.showDialog(mContext, false);
			isRequsting = true;
			login();
		}
	}
	
	/**
	 * 注册
	 * @param v
	 */
	public void doRegister(View v) {
		startActivityForResult(RegistActivity.class, REGISTER);
	}
	
	/**
	 * 忘记密码
	 * @param v
	 */
	public void doForgetPassword(View v) {
		startActivityForResult(ForgetPwdActivity.class, FORGETPASSWORD);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is read only after RESULT_OK, when those screens have returned their extras.
		if(resultCode != RESULT_OK) return;
		switch (requestCode) {
		case REGISTER:
		case FORGETPASSWORD:
			loginName = data.getStringExtra("loginName");
			password = data.getStringExtra("password");
			// Puts the returned credentials into the EditTexts, because check() reads them back
			// from there.
			initUI();
			if(!isRequsting && check()){
				isRequsting = true;
				LoadingDialog.showDialog(mContext, false);
				login();
			}
			break;
		}
	}

	@Override
	public boolean isExit() {
		return false;
	}
}
