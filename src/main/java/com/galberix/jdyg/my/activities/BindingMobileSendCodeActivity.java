/*
 * Binds a new mobile number using a verification code. Either code button checks the number,
 * disables the buttons and sends bindSmsCode.action with the uid, number and "1" for SMS or "2"
 * for voice; a successful reply starts a 120-second countdown run by the handler. The header bind
 * button, enabled only while the code field holds exactly six characters, sends
 * reBindMobile.action with uid, password, number and code. Both replies arrive in onResult, which
 * tells them apart by action; a successful bind stores the number and closes the screen.
 */
package com.galberix.jdyg.my.activities;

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

public class BindingMobileSendCodeActivity extends BaseActivity implements BaseDataService.DataServiceResponder,View.OnClickListener {

	private TextView regist, tCodeBtn, vCodeBtn,codeText;
	private EditText  newMobile, pass,codeEditText;

	/**
	 * Set from the input on each button click and read later by onResult, so the number saved on
	 * success is the one typed at the last click.
	 */
	private String newMobileStr;
	private String password;
	private String inviCode;
	
	/**
	 * 1 after the SMS button, 2 after the voice button; picks which button shows the countdown and
	 * which hint appears.
	 */
	private int type;

	/**
	 * Seconds left in the countdown; each what-1 message decrements it before scheduling the next
	 * display.
	 */
	private int codeTime = 120;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_mobile_cod_send);
		initViews();
	}

	private void initViews() {
		initHeader(this, "返回", "填写验证码", "绑定", this);
		regist = (TextView) findViewById(R.id.tv_top_bar_right);
		tCodeBtn = (TextView) findViewById(R.id.tv_regist_t_code_btn);
		vCodeBtn = (TextView) findViewById(R.id.tv_regist_v_code_btn);
		codeEditText = (EditText) findViewById(R.id.et_regist_code);
		codeText = (TextView) findViewById(R.id.moblie_hint);
		newMobile = (EditText)findViewById(R.id.et_new_mobile);
		pass = (EditText)findViewById(R.id.et_password);

		tCodeBtn.setOnClickListener(this);
		vCodeBtn.setOnClickListener(this);

		codeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Exactly six characters enables the bind button; five or seven disable it, and
				// the characters themselves are not checked here.
				if (s.length() == 6) {
					regist.setTextColor(getResources().getColor(R.color.white));
					regist.setEnabled(true);
				} else {
					regist.setTextColor(getResources().getColor(R.color.black_999));
					regist.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void doBindMoblie(String newMobileStr, String pwd, String code) {
		try {
			mShowDialog();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			os.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			os.write(PFOutPutStream.writeString(pwd));
			os.write(PFOutPutStream.writeString(newMobileStr));
			os.write(PFOutPutStream.writeString(code));
			// The fifth field is always sent as an empty string.
			os.write(PFOutPutStream.writeString(""));
			new RegistServer(this, os.toByteArray(), "reBindMobile.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {
		
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// The dialog opened by either request is closed before the reply is handled, whichever
		// action it is.
		mDismissDialog();
		if ("reBindMobile.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				sp.edit().putString("mobile", newMobileStr).commit();
				sp.edit().putString("historyname", newMobileStr).commit();
				finish();
			}else{
				// Setting 0 ends a running countdown: the next tick decrements it to -1, which is
				// at most 0, so both buttons are restored.
				codeTime = 0;
			}
		} else {
			// Any action other than reBindMobile.action is handled as the code request reply.
			if (!"1".equals(result.code)) {
				codeTime = 0;
				codeText.setVisibility(View.VISIBLE);
				codeText.setText("获取验证码失败");
				tCodeBtn.setEnabled(true);
				vCodeBtn.setEnabled(true);
			} else {
				codeText.setVisibility(View.VISIBLE);
				if(type == 1){
					codeText.setText("验证码已发送到"+newMobileStr);
				}else{
					codeText.setText("请注意接听来电");
				}
				// Resetting to 120 before the first tick means the button shows 119 after one
				// second and reaches 0, restoring both buttons, after 120 seconds.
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
		case R.id.tv_regist_t_code_btn:
			newMobileStr = newMobile.getText().toString();
			if(AllUtils.isMobileNO(newMobileStr)){
				codeText.setVisibility(View.GONE);
				// All three buttons are disabled until the reply; on failure only the two code
				// buttons are re-enabled, and the bind button again follows the code field.
				regist.setEnabled(false);
				tCodeBtn.setEnabled(false);
				vCodeBtn.setEnabled(false);
				type =1;
				doCode(newMobileStr, "1");
			}else{
				ToastUtil.showToast(this, "请输入正确的手机号！");
			}
			break;
		case R.id.tv_regist_v_code_btn:
			newMobileStr = newMobile.getText().toString();
			if(AllUtils.isMobileNO(newMobileStr)){
				codeText.setVisibility(View.GONE);
				vCodeBtn.setEnabled(false);
				tCodeBtn.setEnabled(false);
				regist.setEnabled(false);
				type =2;
				doCode(newMobileStr, "2");
			}else{
				ToastUtil.showToast(this, "请输入正确的手机号！");
			}
			break;
		case R.id.tv_top_bar_right:
			newMobileStr = newMobile.getText().toString();
			password = pass.getText().toString();
			inviCode = codeEditText.getText().toString();
			if(AllUtils.isMobileNO(newMobileStr)){
				doBindMoblie(newMobileStr, password, inviCode);
			}else{
				ToastUtil.showToast(this, "请输入正确的手机号！");
			}
			break;
		default:
			break;
		}
	}
	
	
	private void doCode(String newMobileStr,String action) {
		try {
			mShowDialog();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			os.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			os.write(PFOutPutStream.writeString(newMobileStr));
			os.write(PFOutPutStream.writeString(action));
			new RegistServer(this, os.toByteArray(), "bindSmsCode.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// Countdown for the code buttons: what 1 schedules the next tick, what 0 updates the buttons
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(type==1){
					tCodeBtn.setText(msg.arg2 + "秒");
					vCodeBtn.setBackgroundResource(R.drawable.v_code_btn_false);
					tCodeBtn.setEnabled(false);
					
					// While the count is positive another what-1 is queued, so ticks continue once
					// per second until arg2 reaches 0 or below.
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
				}else{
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
				// A fresh Message is built each tick because a message handed to
				// sendMessageDelayed belongs to the queue until it is delivered.
				Message message = new Message();
				message.arg1 = 0;
				message.arg2 = --codeTime;
				handler.sendMessageDelayed(message, 1000);
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closing the keyboard on pause keeps it from staying open over the next screen.
		AllUtils.closeKey(BindingMobileSendCodeActivity.this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dropping pending messages stops the countdown from touching views after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
