/*
 * Collects the phone number, password, verification code and invitation code for a new account,
 * and combines them with profile values passed in the launching intent. The two code buttons call
 * doCode, which posts regSmsCode.action. The header's right button validates the input and calls
 * doRegist, which posts regist_4.action. Both replies come back to onResult, which tells them
 * apart by action name. A successful code request starts a one-second countdown driven by the
 * handler and the shared codeTime and type fields.
 */
package com.galberix.jdyg.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.RegistServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RegistNumActivity extends BaseActivity implements View.OnClickListener, BaseDataService.DataServiceResponder{

	private EditText mail,pwd, code, inviCodeEt;
	private String userName, city, birthday, head, inviCode;
	private TextView tCodeBtn, vCodeBtn;
	private String sex = "0";
	/**
	 * Seconds left on the resend countdown. The handler decrements it once per tick; onResult sets
	 * it to 120 after a code is sent and to 0 when the request fails.
	 */
	private int codeTime = 120;
	private String number, codes, password;// 注册新用户要用到的数据
	/**
	 * Set by whichever code button was clicked. The handler and onResult read it to decide which
	 * button shows the countdown, and treat any value other than 1 as voice.
	 */
	private int type; // 1 短信；2 语音

	// 倒计时：what 为 0 时刷新按钮状态，为 1 时一秒后发出下一次计数
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A tick shows the remaining seconds on the active button and keeps the other one
			// greyed out. Once arg2 is 0 or below it restores both buttons; otherwise it asks for
			// the next tick.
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
						break;
					}else{
						tCodeBtn.setBackgroundResource(R.drawable.t_code_btn_false);
						tCodeBtn.setEnabled(false);
						handler.sendEmptyMessage(1);
					}
				}else{
					vCodeBtn.setText(msg.arg2 + "秒");
					tCodeBtn.setBackgroundResource(R.drawable.t_code_btn_false);
					if (msg.arg2 <= 0) {
						vCodeBtn.setText("语音获取");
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
				// A new Message has what 0, so this delayed message comes back as a case 0 tick.
				// For example, codeTime 120 gives a tick showing 119 one second later, and ticks
				// continue until the count reaches 0.
				Message msg1 = new Message();
				msg1.arg1 = 0;
				msg1.arg2 = --codeTime;
				handler.sendMessageDelayed(msg1, 1000);
				break;
			}

		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.aty_regist_num_pass);
		initViews();
		super.onCreate(savedInstanceState);
	}

	private void initViews() {
		initHeader(this, "", "注册", "注册",this);
		mail = (EditText) findViewById(R.id.et_regist_mail);
		pwd = (EditText) findViewById(R.id.et_regist_pwd);
		code = (EditText) findViewById(R.id.et_code);
		inviCodeEt = (EditText) findViewById(R.id.et_regist_invitation_code);
		userName = getIntent().getStringExtra("userName");
		city = getIntent().getStringExtra("city");
		birthday = getIntent().getStringExtra("birthday");
		head = getIntent().getStringExtra("head");
		// getStringExtra returns null when the extra is missing, and that null replaces the "0"
		// default.
		sex = getIntent().getStringExtra("sex");

		tCodeBtn = (TextView) findViewById(R.id.tv_regist_t_code_btn);
		tCodeBtn.setOnClickListener(this);
		vCodeBtn = (TextView) findViewById(R.id.tv_regist_v_code_btn);
		vCodeBtn.setOnClickListener(this);
		AllUtils.initCookie(this);
	}

	/**
	 * 注册用户 RegistServer
	 */
	private void doRegist() {
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Each field is encoded by PFOutPutStream.writeString and appended in this order:
			// head, user name, birthday, sex, city, number, password, code, invitation code.
			baos.write(PFOutPutStream.writeString(head));
			baos.write(PFOutPutStream.writeString(userName));
			baos.write(PFOutPutStream.writeString(birthday));
			baos.write(PFOutPutStream.writeString(sex));
			baos.write(PFOutPutStream.writeString(city));
			baos.write(PFOutPutStream.writeString(number));
			baos.write(PFOutPutStream.writeString(password));
			baos.write(PFOutPutStream.writeString(codes));
			baos.write(PFOutPutStream.writeString(inviCode));
			new RegistServer(this, baos.toByteArray(), "regist_4.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void doCode(String mobile, String type) {
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(mobile));
			baos.write(PFOutPutStream.writeString(type));
			new RegistServer(this, baos.toByteArray(), "regSmsCode.action",this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// The progress dialog from mShowDialog is closed for either action. A failed registration
		// only closes it and leaves the form as it is.
		mDismissDialog();
		if ("regist_4.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				Intent i = new Intent();
				i.putExtra("loginName", number);
				i.putExtra("password", password);
				setResult(Activity.RESULT_OK, i);
				finish();
			} 
		}else if ("regSmsCode.action".equals(result.action)) {
			if (!"1".equals(result.code)) {
				// If a countdown is already scheduled, its next tick decrements this to -1 and
				// ends through the arg2 <= 0 branch.
				codeTime = 0;//重置为0，设为可点击状态
				if (type == 1){
					tCodeBtn.setEnabled(true);
				}
				else {
					vCodeBtn.setEnabled(true);
				}
			}else{
				if (type == 1) {
					ToastUtil.showToast(this, "验证码已发送到" + number);
				}else {
					ToastUtil.showToast(this, "请注意接听来电");
				}
				codeTime = 120;
				// Starts the countdown: this empty message makes the handler post the first
				// delayed tick.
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

		case R.id.tv_regist_t_code_btn:
			number = mail.getText().toString().trim();
			if (TextUtils.isEmpty(number)) {
				ToastUtil.showToast(this, "请输入手机号码");
			} else {
				// Both buttons stay disabled while the request is in flight. onResult re-enables
				// them on failure, or the handler does when the countdown ends.
				tCodeBtn.setEnabled(false);
				vCodeBtn.setEnabled(false);
				type = 1;
				doCode(number, "1");
			}
			break;

		case R.id.tv_regist_v_code_btn:
			number = mail.getText().toString().trim();
			if (TextUtils.isEmpty(number)) {
				ToastUtil.showToast(this, "请输入手机号码");
			} else {
				vCodeBtn.setEnabled(false);
				tCodeBtn.setEnabled(false);
				type = 2;
				doCode(number,"2");
			}
			break;

		case R.id.tv_top_bar_right:
			number = mail.getText().toString().trim();
			inviCode = inviCodeEt.getText().toString().trim();
			codes = code.getText().toString().trim();
			// 验证手机号格式是否正确；密码不能为空且须符合格式要求；验证码不能为空
			if (AllUtils.isMobileNO(number) == true) {
				password = pwd.getText().toString().trim();
				if (TextUtils.isEmpty(number) || TextUtils.isEmpty(password)) {
					ToastUtil.showToast(this, "请输入正确的信息");
				} else {
					if (!ActivityUtil.isPass(password)) {
						ToastUtil.showToast(this, "密码为6-16位非纯数字类型", 0x11);
					} else {
						if (TextUtils.isEmpty(codes)) {
							ToastUtil.showToast(this, "请输入验证码", 0x11);
						} else {
							doRegist();
						}
					}
				}
			} else {
				ToastUtil.showToast(this, "请输入正确的手机号", 0x11);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Relays a successful result from an activity started here to this activity's own caller,
		// copying loginName and password into the launching intent.
		if (resultCode == Activity.RESULT_OK) {
			Intent i = getIntent();
			i.putExtra("loginName", data.getStringExtra("loginName"));
			i.putExtra("password", data.getStringExtra("password"));
			setResult(Activity.RESULT_OK, i);
			finish();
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
		// Drops any pending countdown tick so the handler does not update views after the activity
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
