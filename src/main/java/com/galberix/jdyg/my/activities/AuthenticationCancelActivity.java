/*
 * Asks for a password and sends a request to cancel the authentication passed in the
 * "authentication" extra. doSubmit validates through check(), which also stores the trimmed
 * password in a field, then builds an AuthenticationEngine whose URL depends on the authentication
 * type. The reply comes back to mHandler, which clears the loading dialog; on success it
 * broadcasts a refresh and returns to AuthenticationActivity after a second. isRequesting keeps
 * two requests from overlapping.
 */
package com.galberix.jdyg.my.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.views.LoadingDialog;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.my.bean.Authentication;
import com.galberix.jdyg.my.net.AuthenticationEngine;

public class AuthenticationCancelActivity extends BaseActivity{
	
	private EditText etPassword; 
	
	private Authentication mAuthentication;
	/**
	 * Set when a request is sent. It is cleared on failure, but on success only inside the delayed
	 * runnable, so taps during the one-second success delay are ignored.
	 */
	private boolean isRequesting=false;
	
	/**
	 * Filled by check(), so doSubmit must call check() before passing it to the engine.
	 */
	private String password;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_authentication_cancel);
	}

	@Override
	protected void findViewByIds() {
		etPassword = (EditText)findViewById(R.id.et_authentication_cancel_password);
		
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void init() {
		// The caller must put an Authentication under this key. Its type picks the URL and is
		// echoed in the success broadcast.
		mAuthentication = (Authentication) getIntent().getSerializableExtra("authentication");
		
	}
	
	public void doBack(View view){
		finish();
	}
	
	public void doSubmit(View view){
		ActivityUtil.closeKeyboard(mContext);
		// Because && short-circuits, check() runs only when no request is pending. For an empty or
		// whitespace-only password it shows a toast and returns false.
		if(!isRequesting&&check()){
			LoadingDialog.showDialog(mContext);
			isRequesting = true;
			
			AuthenticationEngine mEngine = new AuthenticationEngine(mContext, mHandler);
			// Types 1, 2, 3 and 5 use the cancel URL, Big-V (6) its own.
			switch(mAuthentication.getType()){
			case Authentication.Type.DOCTOR:
			case Authentication.Type.NURSE:
			case Authentication.Type.STUDENT:
			case Authentication.Type.GENERAL:
				mEngine.setUrl(Url.cancelAuthentication);
				break;
			case Authentication.Type.BIGV:
				mEngine.setUrl(Url.cancelBigV);
				break;
			default:
				break;
			}
			
			mEngine.setPassword(password);
			mEngine.sendRequest();
		}
	}
	
	private boolean check(){
		password = etPassword.getText().toString().trim();
		
		if(StringUtil.isEmpty(password)){
			Toast.show(getApplicationContext(), "请输入密码!");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Engine replies arrive here. Returning false lets the Handler's own handleMessage run
	 * afterwards, which does nothing by default.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			//发送请求时网络请求有问题
			case 10005:
				LoadingDialog.dissmissDialog();
				isRequesting = false;
				Toast.show(getApplicationContext(), "取消失败", false);
				// Here the network hint appears only when the message carries an object; the
				// submit screens show it every time.
				if(msg.obj!=null){
					Toast.show(getApplicationContext(), "请检查您的网络状况!");
				}
				
				break;
				
				//获取内容时网络请求有问题
			case 10011:
				LoadingDialog.dissmissDialog();
				isRequesting = false;
				Toast.show(getApplicationContext(), "取消失败", false);
				if(msg.obj!=null)
					Toast.show(getApplicationContext(), msg.obj.toString());
				break;
			//请求成功
			case 10010:
				LoadingDialog.dissmissDialog();
				Toast.show(getApplicationContext(), "取消成功", true);
				// Removes the stored "identify" entry. commit() writes synchronously, before the
				// broadcast goes out.
				mSp.edit().remove("identify").commit();
				//发送广播
				Intent intent = new Intent(Action.REFRESH_AUTHENTICATION);
				intent.putExtra("type", mAuthentication.getType());
				// 2 marks a cancel; the add screens send 1 under the same key.
				intent.putExtra("operateType", 2);
				sendBroadcast(intent);
				
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// CLEAR_TOP with SINGLE_TOP reuses an AuthenticationActivity already on
						// the back stack and drops the screens above it, instead of stacking a new
						// copy.
						startActivity(AuthenticationActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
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
