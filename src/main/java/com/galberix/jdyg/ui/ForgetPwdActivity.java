/*
 * Password reset screen that takes an account name (mobile number or email), an SMS code for
 * mobile numbers, and a new password typed twice. Typing a mobile number shows the code row, and
 * the code button sends forgetSmsCode.action and starts a countdown driven by the handler and the
 * shared codeTime field. Submitting checks the inputs and posts forgetPass.action. On success
 * onResult returns the name and password to the caller; a failure sets codeTime to 0 so the
 * countdown ends on its next tick.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.RegistServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPwdActivity extends BaseActivity implements
		BaseDataService.DataServiceResponder, View.OnClickListener {
	/**
	 * userName and passAgin are kept after a click so that onResult can return them to the calling
	 * screen.
	 */
	private String userName, password, passAgin;
	private EditText mail;// 手机号

	private EditText pwd;// 密码

	private EditText pwdAgin;// 再次密码

	private EditText codeEditText;

	private Button regist;
	private LinearLayout code_info;
	/**
	 * Seconds left before a code can be requested again; setting it to 0 ends a running countdown,
	 * because the next decrement makes it negative.
	 */
	private int codeTime = 120;
	private TextView codeBtn, codeText;
	private boolean timeOk;
	/**
	 * Two-step loop: what 1 posts, one second later, a message carrying the decremented codeTime
	 * in arg2 (a new Message has what 0), and what 0 shows those seconds and posts another what 1
	 * until arg2 reaches 0. From 120 the button shows 119 a second after the click and re-enables
	 * about 120 seconds later.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				timeOk = false;
				codeBtn.setText(msg.arg2 + "秒");
				if (msg.arg2 <= 0) {
					timeOk = true;
					codeBtn.setText("再次发送");
					codeBtn.setBackgroundResource(R.drawable.draw_btn_blue_selector);
					codeBtn.setEnabled(true);
				} else {
					codeBtn.setBackgroundResource(R.drawable.no_btn_down);
					codeBtn.setEnabled(false);
					handler.sendEmptyMessage(1);
				}
				break;
			case 1:
				Message message = new Message();
				message.arg1 = 0;
				message.arg2 = --codeTime;
				handler.sendMessageDelayed(message, 1000);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forget);
		initViews();
		super.onCreate(savedInstanceState);
	}

	private void initViews() {
		mail = (EditText) findViewById(R.id.et_regist_mail);
		pwd = (EditText) findViewById(R.id.et_regist_pwd);
		pwdAgin = (EditText) findViewById(R.id.et_regist_pwd_agin);
		code_info = (LinearLayout) findViewById(R.id.regist_news_info);
		codeBtn = (TextView) findViewById(R.id.tv_regist_code_btn);
		codeEditText = (EditText) findViewById(R.id.et_regist_code);
		codeText = (TextView) findViewById(R.id.moblie_hint);

		codeBtn.setOnClickListener(this);
		TextView left = (TextView) findViewById(R.id.tv_top_bar_left);
		left.setText("登录");
		left.setOnClickListener(this);
		TextView middle = (TextView) findViewById(R.id.tv_top_bar_middle);
		middle.setText("忘记密码");
		regist = (Button) findViewById(R.id.btn_regist_regist);
		regist.setOnClickListener(this);

		mail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A mobile number needs an SMS code, so the code row is shown and submit stays off
				// until the code field holds six characters; any other input hides the row, turns
				// submit on and zeroes codeTime to stop a running countdown.
				boolean isMobile = AllUtils.isMobileNO(s.toString());
				if (isMobile) {
					code_info.setVisibility(View.VISIBLE);
					codeBtn.setText("获取验证码");
					timeOk = false;
					codeTime = 120;
					regist.setBackgroundResource(R.drawable.no_btn_down);
					regist.setEnabled(false);
				} else {
					codeTime = 0;
					codeText.setText("");
					regist.setBackgroundResource(R.drawable.draw_btn_blue_selector);
					regist.setEnabled(true);
					code_info.setVisibility(View.GONE);
				}
			}
		});
		codeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 6) {
					regist.setBackgroundResource(R.drawable.draw_btn_blue_selector);
					regist.setEnabled(true);
				} else {
					regist.setBackgroundResource(R.drawable.no_btn_down);
					regist.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * username password
	 */
	private void doForget(String userName, String pwd) {
		// Payload order is account name, SMS code, new password, each encoded by
		// PFOutPutStream.writeString; if writing throws, the trace is printed and no request is
		// sent.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(userName));
			baos.write(PFOutPutStream.writeString(codeEditText.getText()
					.toString()));
			baos.write(PFOutPutStream.writeString(pwd));
			new RegistServer(this, baos.toByteArray(), "forgetPass.action", this)
					.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// A successful reset hands the name and confirmed password back through the launching
		// intent; any other action arriving here is the SMS-code request, whose failure stops the
		// countdown and shows a failure hint.
		if ("forgetPass.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				Intent intent = getIntent();
				intent.putExtra("loginName", userName);
				intent.putExtra("password", passAgin);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				codeTime = 0;
			}
		} else if (!"1".equals(result.code)) {
			codeTime = 0;
			codeText.setText("获取验证码失败");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_regist_code_btn:
			userName = mail.getText().toString();
			regist.setBackgroundResource(R.drawable.no_btn_down);
			regist.setEnabled(false);
			// Masks the number by keeping characters 0–4 and 9–10, which needs at least 11
			// characters: 13812345678 shows as 13812****78.
			codeText.setText("验证信息已发送到" + userName.substring(0, 5) + "****"
					+ userName.substring(9, 11));
			codeTime = 120;
			codeBtn.setEnabled(false);
			doCode(userName);
			handler.sendEmptyMessage(1);
			break;
		case R.id.btn_regist_regist:
			userName = mail.getText().toString().trim();

			boolean isMobile = AllUtils.isMobileNO(userName);
			boolean isEmail = AllUtils.checkEmail(userName);
			// Checks run in order: account format, non-empty fields, password rule, then the two
			// entries matching; the reset is sent only when all of them pass.
			if (isEmail || isMobile) {
				password = pwd.getText().toString().trim();
				passAgin = pwdAgin.getText().toString().trim();
				if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
					ToastUtil.showToast(this, "请输入正确的信息", Gravity.CENTER);
					return;
				}
				if (isValidPassword(password)) {
					if (password.equals(passAgin)) {
						doForget(userName, password);
					} else {
						ToastUtil.showToast(this, "两次输入的密码不一样",
								Gravity.CENTER);
					}

				} else {
					ToastUtil.showToastWithGravity(this,
							"密码由6-16位半角字符（字母、数字、符号）组成，区分大小写",
							Gravity.CENTER);
				}
			} else {
				ToastUtil.showToast(this, "请输入正确的手机号或者邮箱号",
						Gravity.CENTER);
			}
			break;
		case R.id.tv_top_bar_left:
			finish();
			break;
		}

	}

	// 必须是密码合法
	public String isValidPassword_test = "^(?![0-9]+$)(?![a-zA-Z]+$)(?![@#$%`!^&*_]+$)[0-9A-Za-z@#$%`!^&*_]{6,16}$";

	/**
	 * The pattern allows 6 to 16 characters from digits, letters and @#$%`!^&*_, and its
	 * lookaheads reject a password made only of digits, only of letters or only of those symbols:
	 * abc123 passes, while 123456 and abcdef fail.
	 */
	public boolean isValidPassword(String password) {
		return isMatch(password, isValidPassword_test);
	}

	/**
	 * Returns false for an empty pattern; find() acts as a full match here because the password
	 * pattern is anchored with ^ and $.
	 */
	public boolean isMatch(String input, String regex) {
		if ("".equals(regex)) {
			return false;
		}
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(input);
		return m.find();
	}

	private void doCode(String mobile) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(mobile));
			new RegistServer(this, baos.toByteArray(), "forgetSmsCode.action", this)
					.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AllUtils.closeKey(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown messages so that no tick updates the views after the screen is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
