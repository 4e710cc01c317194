/*
 * Collects a name for a big-V authentication request and submits it. The submit button stays
 * unclickable until the name field has non-blank text. A tap stores the trimmed name in mInfo,
 * whose auth type init sets to 6, and sends it through AuthenticationEngine. The reply arrives on
 * mHandler. On 10010 it broadcasts REFRESH_AUTHENTICATION so the status screen updates, then
 * closes after a second. The isRequesting flag keeps more than one submission from being in flight
 * at a time.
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
import com.galberix.jdyg.my.bean.AuthenticationInfo;
import com.galberix.jdyg.my.net.AuthenticationEngine;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.http.YebanDialogInterface;

/**
 * 大v 认证页
 * 
 */
public class AuthenticationBigVActivity extends BaseActivity {
	private EditText etName;
	private TextView tvSubmit;
	private AuthenticationInfo mInfo;
	/**
	 * Set when a request starts. It is cleared on either failure reply, and on the 10010 reply
	 * only when the delayed finish runs, so taps in that second are ignored.
	 */
	private boolean isRequesting = false;
	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 10010:

				LoadingDialog.dissmissDialog();
				Toast.show(getApplicationContext(), "认证申请已提交,将在1个工作日内审核完成,请耐心等待!",
						true);
				// No "result" extra is added, so the receiver sees -1 and marks the row as under
				// review.
				Intent intent = new Intent(Action.REFRESH_AUTHENTICATION);
				intent.putExtra("operateType", 1);
				intent.putExtra("type", mInfo.getAuthType());
				sendBroadcast(intent);
				// The one-second delay leaves the toast visible before the screen closes.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isRequesting = false;
						finish();
					}
				}, 1000);
				break;
			case 10005:
				LoadingDialog.dissmissDialog();
				isRequesting = false;
				Toast.show(getApplicationContext(), "认证申请提交失败,请稍后重试!", false);
				Toast.show(getApplicationContext(), "请检查您的网络状况!");
				break;
			case 10011:
				LoadingDialog.dissmissDialog();
				isRequesting = false;
				Toast.show(getApplicationContext(), "认证申请提交失败,请稍后重试!", false);
				if (msg.obj != null) {
					Toast.show(getApplicationContext(), msg.obj.toString());
				}
				break;
			}
			return false;
		}
	});

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_authentication_bigv);
	}

	@Override
	protected void findViewByIds() {
		etName = (EditText) findViewById(R.id.et_authentication_bigv_name);
		tvSubmit = (TextView) findViewById(R.id.tv_autentication_bigv_submit);
	}

	@Override
	protected void setListeners() {
		etName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The check runs on the trimmed text, so whitespace alone keeps the button
				// unclickable.
				if (StringUtil.isEmpty(etName.getText().toString().trim())) {
					tvSubmit.setClickable(false);
				} else {
					tvSubmit.setClickable(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mInfo.setName(etName.getText().toString().trim());
					submit();
			};
		});
		// Must come after setOnClickListener, because attaching a click listener makes a view
		// clickable again.
		tvSubmit.setClickable(false);
	}

	@Override
	protected void init() {
		// The click listener writes into mInfo, so it depends on init having created it before any
		// submit.
		mInfo = new AuthenticationInfo();
		mInfo.setAuthType(6);
	}

	public void doBack(View v) {
		if(StringUtil.isEmpty(etName.getText().toString().trim())){
			finish();
		}else {
			// Leaving with an unsaved name asks for confirmation. Position 0 ("确定") closes the
			// keyboard and exits, and any other choice stays on the form.
			AllUtils.getPopDialog(this, new YebanDialogInterface() {
				@Override
				public void itemClick(int pos) {
					if (pos == 0) {
						ActivityUtil.closeKeyboard(mContext);
						finish();
					}
				}
			}, new String[] { "确定", "取消" }, "退出编辑", -1);
		}
	}

	public void submit() {
		ActivityUtil.closeKeyboard(mContext);
		// A repeat call while a request is outstanding only closes the keyboard and sends nothing.
		if (!isRequesting) {
			LoadingDialog.showDialog(mContext);
			isRequesting = true;
			AuthenticationEngine mEngine = new AuthenticationEngine(mContext, Url.addBigV, mHandler);
			mEngine.setAddAuthenticationParams(mInfo);
			mEngine.sendRequest();
		}
	}

}
