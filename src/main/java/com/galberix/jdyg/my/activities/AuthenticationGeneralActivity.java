/*
 * Submits a general authentication that carries only a trimmed name. A TextWatcher enables
 * tvSubmit while the name is non-blank. Tapping it copies the name into an AuthenticationInfo
 * built in init() with auth type 5 and calls submit(), which sends it through AuthenticationEngine
 * unless a request is already pending. mHandler clears the loading state on failure; on success it
 * broadcasts a refresh with operateType 1 and closes after a second.
 */
package com.galberix.jdyg.my.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.views.LoadingDialog;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.my.bean.Authentication;
import com.galberix.jdyg.my.bean.AuthenticationInfo;
import com.galberix.jdyg.my.net.AuthenticationEngine;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.http.YebanDialogInterface;

public class AuthenticationGeneralActivity extends BaseActivity{

	private EditText etName;
	private TextView tvSubmit;
	private AuthenticationInfo mInfo;
	/**
	 * Set by submit() and reset by the failure replies or by the delayed close after success.
	 */
	private boolean isRequesting = false;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_authentication_general);
	}

	@Override
	protected void findViewByIds() {
		etName = (EditText)findViewById(R.id.et_authentication_general_name);
		tvSubmit = (TextView)findViewById(R.id.tv_autentication_general_submit);
	}

	@Override
	protected void setListeners() {
		etName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Submit is enabled only when the name is non-empty. The check is trimmed, like the
				// name sent, so spaces alone do not enable it.
				if(StringUtil.isEmpty(etName.getText().toString().trim())){
					tvSubmit.setClickable(false);
				}
				else{
					tvSubmit.setClickable(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The name is read at tap time, so edits made after the button was enabled are
				// still sent.
				mInfo.setName(etName.getText().toString().trim());
				
				submit();
			}
		});
		
		// Set after setOnClickListener, which would otherwise leave the button clickable with an
		// empty name.
		tvSubmit.setClickable(false);
	}

	@Override
	protected void init() {
		mInfo = new AuthenticationInfo();
		mInfo.setAuthType(5);
	}
	
	public void doBack(View view){
		// A blank name leaves directly. Any text opens a confirmation dialog whose first option,
		// "确定", closes the keyboard and finishes.
		if(StringUtil.isEmpty(etName.getText().toString().trim()))
			finish();
		else{
			AllUtils.getPopDialog(this, new YebanDialogInterface() {
				
				@Override
				public void itemClick(int pos) {
					if (pos == 0) {
						ActivityUtil.closeKeyboard(mContext);
						finish();
					}
					
				}
			}, new String[]{"确定","取消"}, "退出编辑", -1);
		}
	}
	
	/**
	 * Reached here only from the tvSubmit click. The isRequesting check drops taps while a request
	 * is in flight.
	 */
	public void submit() {
		ActivityUtil.closeKeyboard(mContext);
		if (!isRequesting) {
			LoadingDialog.showDialog(mContext);
			isRequesting = true;
			
			AuthenticationEngine mEngine = new AuthenticationEngine(mContext, Url.addGeneralAuthentication,mHandler);
			mEngine.setAddAuthenticationParams(mInfo);
			mEngine.sendRequest();
		}
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			//发送请求时网络请求有问题
			case 10005:
				LoadingDialog.dissmissDialog();
				isRequesting = false;
				Toast.show(getApplicationContext(), "认证申请提交失败,请稍后重试!", false);
				// Unlike the cancel screen, this hint is shown whether or not msg.obj is set.
				Toast.show(getApplicationContext(), "请检查您的网络状况!");
				
				break;
				
				//获取内容时网络请求有问题
			case 10011:
				LoadingDialog.dissmissDialog();
				isRequesting = false;
				Toast.show(getApplicationContext(), "认证申请提交失败,请稍后重试!", false);
				if(msg.obj!=null)
					Toast.show(getApplicationContext(), msg.obj.toString());
				break;
			//请求成功
			case 10010:
				LoadingDialog.dissmissDialog();
				Toast.show(getApplicationContext(), "认证申请已提交,将在1个工作日内审核完成,请耐心等待!", true);
				//发送广播
				Intent intent = new Intent(Action.REFRESH_AUTHENTICATION);
				intent.putExtra("operateType", 1);
				// Only type and operateType are sent, with no result extra as in the doctor
				// membership case.
				intent.putExtra("type", Authentication.Type.GENERAL);
				sendBroadcast(intent);
				
				// The flag is cleared just before finish(), which keeps the screen locked during
				// the one-second delay.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						isRequesting = false;
						finish();
					}
				}, 1000);
				break;
				
			default:
				break;
			}
			return false;
		}
	});
}
