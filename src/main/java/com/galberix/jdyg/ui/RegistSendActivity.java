/*
 * Second registration step. The phone number, password, nickname, sex and invitation code arrive
 * as intent extras, and this screen obtains a verification code and then submits the registration.
 * The code buttons call doCode (regSmsCode.action) and the header's right button calls doRegist
 * (regist_4.action), both through RegistServer, with replies arriving in onResult. The handler,
 * codeTime and type run a one-second resend countdown, and the status line codeText reports the
 * send result. The register button is usable only while the typed code is exactly six characters.
 */
package com.galberix.jdyg.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.RegistServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RegistSendActivity extends BaseActivity implements BaseDataService.DataServiceResponder, View.OnClickListener {
	private String nickName, sex = "0", userName, password, inviCode;
	private TextView regist,codeText;

	private LinearLayout code_info;
	private TextView tCodeBtn, vCodeBtn;
	/**
	 * Seconds left on the resend countdown, decremented by the handler's case 1. It is set to 120
	 * after a successful send and to 0 after a failure.
	 */
	private int codeTime = 120 ;
	private int type ; // 1 短信；2 语音
	private EditText codeEditText;
	private TextView loginBtn;

	// 倒计时：what 为 0 时刷新按钮状态，为 1 时一秒后发出下一次计数
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A tick updates the active button's seconds and greys out the other button. When
				// the count reaches 0 or below, it also hides the status line and restores both
				// buttons.
				if (type ==1 ) {

					tCodeBtn.setText(msg.arg2+"秒");
					vCodeBtn.setBackgroundResource(R.drawable.v_code_btn_false);
					tCodeBtn.setEnabled(false);
					if (msg.arg2 <= 0) {
						codeText.setVisibility(View.GONE);
						tCodeBtn.setText("获取短信验证码");
						tCodeBtn.setBackgroundResource(R.drawable.t_code_btn_true);
						vCodeBtn.setBackgroundResource(R.drawable.v_code_btn_true);
						vCodeBtn.setEnabled(true);
						tCodeBtn.setEnabled(true);
						break;
					}else{
						tCodeBtn.setBackgroundResource(R.drawable.t_code_btn_false);
						tCodeBtn.setEnabled(false);
						handler.sendEmptyMessage(1);
					}
				}else{
					vCodeBtn.setText(msg.arg2+"秒");
					tCodeBtn.setBackgroundResource(R.drawable.t_code_btn_false);
					if (msg.arg2 <= 0) {
						vCodeBtn.setText("获取语音验证码");
						codeText.setVisibility(View.GONE);
						vCodeBtn.setBackgroundResource(R.drawable.v_code_btn_true);
						vCodeBtn.setEnabled(true);
						tCodeBtn.setBackgroundResource(R.drawable.t_code_btn_true);
						tCodeBtn.setEnabled(true);
						break;
					}else{
						vCodeBtn.setBackgroundResource(R.drawable.v_code_btn_false);
						vCodeBtn.setEnabled(false);
						handler.sendEmptyMessage(1);
					}
				}
				break;
			case 1:
				Message msg1 = new Message();
				msg1.arg1 = 0;
				// With codeTime at 120 the first tick arrives after one second showing 119. A
				// codeTime of 0 yields -1, which the case 0 branch treats as finished.
				msg1.arg2 = --codeTime;
				handler.sendMessageDelayed(msg1, 1000);
				break;
			}

		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.aty_regist_cod_send);
		initViews();
		super.onCreate(savedInstanceState);

	}

	private void initViews() {
		initHeader(this, "返回", "填写验证码", "注册", this);
		regist = (TextView) findViewById(R.id.tv_top_bar_right);
		code_info = (LinearLayout) findViewById(R.id.regist_news_info);
		tCodeBtn = (TextView)findViewById(R.id.tv_regist_t_code_btn);
		vCodeBtn = (TextView)findViewById(R.id.tv_regist_v_code_btn);
		codeEditText = (EditText) findViewById(R.id.et_regist_code);
		codeText = (TextView) findViewById(R.id.moblie_hint);
		loginBtn = (TextView)findViewById(R.id.tv_login_btn);
		findViewById(R.id.cookie).setOnClickListener(this);

		tCodeBtn.setOnClickListener(this);
		vCodeBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		codeEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Exactly six characters enable the register button; any other length, including
				// more than six, disables it and greys its text.
				if (s.length() == 6) {
					regist.setTextColor(getResources().getColor(R.color.white));
					regist.setEnabled(true);
				} else {
					regist.setTextColor(getResources().getColor(R.color.black_999));
					regist.setEnabled(false);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		// Extras are read by these keys. "num" is the phone number, used both for code requests
		// and as the returned login name, and "pass" is returned to the caller on success.
		nickName = getIntent().getStringExtra("userName");
		sex = getIntent().getStringExtra("sex");
		inviCode = getIntent().getStringExtra("code");
		password = getIntent().getStringExtra("pass");
		userName = getIntent().getStringExtra("num");
	}


	/**
	 * 注册业务
	 **/
	private void doRegist(String number, String pwd, String sex) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(nickName));
			baos.write(PFOutPutStream.writeString(number));
			baos.write(PFOutPutStream.writeString(pwd));
			baos.write(PFOutPutStream.writeString(sex));
			// The code is sent as typed, without trimming. Fields are appended in this order:
			// nickname, number, password, sex, code, invitation code.
			baos.write(PFOutPutStream.writeString(codeEditText.getText().toString()));
			baos.write(PFOutPutStream.writeString(inviCode));
			new RegistServer(this, baos.toByteArray(), "regist_4.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onFailure() {

	}

	public void onResult(BaseDataService.DataServiceResult result) {
		if ("regist_4.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				Intent intent = getIntent();
				intent.putExtra("loginName", userName);
				intent.putExtra("password", password);
				setResult(Activity.RESULT_OK, intent);
				finish();

			} else {
				// A rejected registration zeroes codeTime so that a running countdown ends at its
				// next tick and the code buttons come back.
				codeTime = 0;
			}
		} else {
			// Any action other than regist_4.action is handled as the reply to the code request.
			if (!"1".equals(result.code)) {//请求异常
				codeTime = 0;
				codeText.setVisibility(View.VISIBLE);
				codeText.setText("获取验证码失败");
				if (type == 1){
					tCodeBtn.setEnabled(true);
				}
				else {
					vCodeBtn.setEnabled(true);
				}
			}else{
				codeText.setVisibility(View.VISIBLE);
				if (type == 1) {
					codeText.setText("验证码已发送到"+userName);
				}else {
					codeText.setText("请注意接听来电");
				}
				codeTime = 120;
				handler.sendEmptyMessage(1);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
			case R.id.cookie:
				startActivity(new Intent(this,CookieAty.class));
				break;
		case R.id.tv_regist_t_code_btn:
			codeText.setVisibility(View.GONE);
			// The register button is disabled while a code is requested; only a later edit of the
			// code field, through the text watcher, enables it again.
			regist.setEnabled(false);
			tCodeBtn.setEnabled(false);
			vCodeBtn.setEnabled(false);
			type = 1;
			doCode(userName, "1");
			break;
		case R.id.tv_regist_v_code_btn:
			codeText.setVisibility(View.GONE);
			vCodeBtn.setEnabled(false);
			tCodeBtn.setEnabled(false);
			regist.setEnabled(false);
			type = 2;
			doCode(userName,"2");
			break;
		case R.id.tv_login_btn:
			startActivity(new Intent(this,LoginActivity.class));
			break;
		case R.id.tv_top_bar_right:
			// Sends the values from the intent together with the code field's current text. No
			// checks run here beyond the six-character rule on the button.
			doRegist(userName, password, sex);
			break;

		default:
			break;
		}
	}

	private void doCode(String mobile, String type) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(mobile));
			baos.write(PFOutPutStream.writeString(type));
			new RegistServer(this, baos.toByteArray(), "regSmsCode.action",this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		AllUtils.closeKey(this);
		MobclickAgent.onPause(this);
	};

	@Override
	protected void onDestroy() {
		// Removes any pending countdown messages so no tick reaches the views after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
