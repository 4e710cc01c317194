/*
 * Lets the user request a verification code for the mobile number kept in shared preferences, by
 * SMS or by voice call, and then submit the six-character code. Each request builds a byte payload
 * of the stored uid, the mobile and one more string, sends it through RegistServer, and gets the
 * reply in onResult with this activity as responder. A successful code request starts a countdown
 * driven by the handler, which keeps both request buttons disabled until it reaches zero. A
 * successful verification opens PerfectInformationAcitivty and finishes this screen. The shared
 * codeTime field is both the countdown value and the way other paths stop the countdown early.
 */
package com.galberix.jdyg.my.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.RegistServer;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ValidationMobileSendCodeActivity extends BaseActivity implements BaseDataService.DataServiceResponder, View.OnClickListener {
	private TextView tCodeBtn, vCodeBtn, regist, codeText, hintMobile;
	private EditText codeEditText;
	private String mobile, inviCode;
	/**
	 * Seconds left in the resend countdown; onResult resets it to 120 on a successful send, and
	 * setting it to 0 makes the next tick go negative and end the countdown.
	 */
	private int codeTime = 120;
	/**
	 * Delivery channel of the last request, 1 for SMS and 2 for voice; it picks which button shows
	 * the countdown and which hint text onResult shows.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_validation_cod_send);
		initViews();
	}

	private void initViews() {
		initHeader(this, "返回", "手机验证", "验证", this);
		regist = (TextView) findViewById(R.id.tv_top_bar_right);
		tCodeBtn = (TextView) findViewById(R.id.tv_regist_t_code_btn);
		vCodeBtn = (TextView) findViewById(R.id.tv_regist_v_code_btn);
		codeEditText = (EditText) findViewById(R.id.et_regist_code);
		codeText = (TextView) findViewById(R.id.moblie_hint);
		hintMobile = (TextView) findViewById(R.id.tv_moblie_hint);
		tCodeBtn.setOnClickListener(this);
		vCodeBtn.setOnClickListener(this);
		codeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The top-bar verify button is only enabled while the input holds exactly 6
				// characters; typing a 7th or deleting to 5 disables it again.
				if (s.length() == 6) {
					regist.setTextColor(getResources().getColor(R.color.white));
					regist.setEnabled(true);
				} else {
					regist.setTextColor(getResources().getColor(R.color.black_999));
					regist.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		// Read once here; onResume and both request buttons use this stored number.
		mobile = sp.getString("mobile", "");
	}

	private void doValidation(String mobile, String code) {
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The receiver depends on this order: uid, then mobile, then the entered code.
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(mobile));
			baos.write(PFOutPutStream.writeString(code));
			new RegistServer(ValidationMobileSendCodeActivity.this, baos.toByteArray(), "smsYwidMobileVerify.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		mDismissDialog();
		// Replies are told apart by action name; any reply that is not the verification is treated
		// as the code-request reply.
		if ("smsYwidMobileVerify.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				startActivity(new Intent(this, PerfectInformationAcitivty.class));
				finish();
			} else {
				// A rejected code zeroes codeTime, so a running countdown ends on its next tick
				// and the request buttons come back.
				codeTime = 0;
			}
		} else {
			if (!"1".equals(result.code)) {
				codeTime = 0;
				codeText.setVisibility(View.VISIBLE);
				codeText.setText("获取验证码失败");
				tCodeBtn.setEnabled(true);
				vCodeBtn.setEnabled(true);
			} else {
				codeText.setVisibility(View.VISIBLE);
				if (type == 1) {
					codeText.setText("验证码已发送到" + mobile);
				} else {
					codeText.setText("请注意接听来电");
				}
				// Restarts the count at 120; the what-1 message makes the handler post the first
				// tick, 119, one second later.
				codeTime = 120;
				handler.sendEmptyMessage(1);
			}
		}
	}

	private Handler handler = new Handler() {
		// Two-message loop: what 1 decrements codeTime and posts it as arg2 of a new Message one
		// second later; that Message keeps the default what of 0, so it comes back as case 0,
		// which shows arg2 as seconds and sends what 1 again while arg2 is above 0. From 120 the
		// user sees 119 down to 0, then the channel's button label and both buttons are restored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (type == 1) {
					tCodeBtn.setText(msg.arg2 + "秒");
					vCodeBtn.setBackgroundResource(R.drawable.v_code_btn_false);
					tCodeBtn.setEnabled(false);
					if (msg.arg2 <= 0) {
						tCodeBtn.setText("短信获取");
						tCodeBtn.setBackgroundResource(R.drawable.t_code_btn_true);
						vCodeBtn.setBackgroundResource(R.drawable.v_code_btn_true);
						vCodeBtn.setEnabled(true);
						tCodeBtn.setEnabled(true);
					} else {
						tCodeBtn.setBackgroundResource(R.drawable.t_code_btn_false);
						tCodeBtn.setEnabled(false);
						handler.sendEmptyMessage(1);
					}
				} else {
					vCodeBtn.setText(msg.arg2 + "秒");
					tCodeBtn.setBackgroundResource(R.drawable.t_code_btn_false);
					if (msg.arg2 <= 0) {
						vCodeBtn.setText("语音获取");
						vCodeBtn.setBackgroundResource(R.drawable.v_code_btn_true);
						vCodeBtn.setEnabled(true);
						tCodeBtn.setBackgroundResource(R.drawable.t_code_btn_true);
						tCodeBtn.setEnabled(true);
					} else {
						vCodeBtn.setBackgroundResource(R.drawable.v_code_btn_false);
						vCodeBtn.setEnabled(false);
						handler.sendEmptyMessage(1);
					}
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.tv_regist_t_code_btn:
			// Both request buttons and verify stay disabled until a reply arrives; the failure
			// branch of onResult re-enables the two request buttons.
			if (AllUtils.isMobileNO(mobile)) {
				codeText.setVisibility(View.GONE);
				regist.setEnabled(false);
				tCodeBtn.setEnabled(false);
				vCodeBtn.setEnabled(false);
				// Set before the request so onResult and the handler attach the countdown to the
				// SMS button.
				type = 1;
				doCode(mobile, "1");
			} else {
				ToastUtil.showToast(this, "请输入正确的手机号！");
			}
			break;
		case R.id.tv_regist_v_code_btn:// 语音获取
			if (AllUtils.isMobileNO(mobile)) {
				codeText.setVisibility(View.GONE);
				vCodeBtn.setEnabled(false);
				tCodeBtn.setEnabled(false);
				regist.setEnabled(false);
				type = 2;
				doCode(mobile, "2");
			} else {
				ToastUtil.showToast(this, "请输入正确的手机号！");
			}
			break;
		case R.id.tv_top_bar_right:
			// Sent as typed; the watcher already limits this click to a 6-character input.
			inviCode = codeEditText.getText().toString();
			doValidation(mobile, inviCode);
			break;
		}
	}

	private void doCode(String mobile, String type) {
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(mobile));
			// The third field is the channel string, "1" or "2", rather than a code.
			baos.write(PFOutPutStream.writeString(type));
			new RegistServer(ValidationMobileSendCodeActivity.this, baos.toByteArray(), "perfectSmsCode.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		hintMobile.setText("请输入" + mobile + "收到的验证码");
	}

	@Override
	protected void onPause() {
		super.onPause();
		AllUtils.closeKey(this);
		MobclickAgent.onPause(this);
	}
}
