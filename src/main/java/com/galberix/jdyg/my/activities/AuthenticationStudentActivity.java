/*
 * Lets a student submit one authentication photo. Tapping the image opens the picker. When a
 * picture comes back, its path is stored in AuthenticationInfo and the submit button, disabled
 * until then, becomes clickable. Submitting sends the info through AuthenticationEngine with
 * mHandler as the callback. The handler's outcome cases close the loading dialog and reset
 * isRequesting, on success only after a one-second delay.
 */
package com.galberix.jdyg.my.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.views.LoadingDialog;
import com.galberix.jdyg.common.views.NetworkImageView;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.my.bean.Authentication;
import com.galberix.jdyg.my.bean.AuthenticationInfo;
import com.galberix.jdyg.my.net.AuthenticationEngine;
import com.galberix.jdyg.ui.ChangePictureActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.http.YebanDialogInterface;

/**
 * 学生认证
 * 
 */
public class AuthenticationStudentActivity extends BaseActivity {
	private final int IMAGE_FOR_PAPERS = 0;
	/**
	 * Set by submit and cleared by the handler, so taps made during a request are ignored.
	 */
	private boolean isRequesting = false;

	private TextView tvSubmit;
	private NetworkImageView ivPapers;
	private AuthenticationInfo mInfo;

	private Handler mHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// 提交成功
			case 10010:
				LoadingDialog.dissmissDialog();
				// Unlike the nurse screen, every success here is reported as pending review, and
				// the broadcast carries no result extra.
				Toast.show(getApplicationContext(), "认证申请已提交,将在1个工作日内审核完成,请耐心等待!", true);
				Intent intent = new Intent(Action.REFRESH_AUTHENTICATION);
				intent.putExtra("operateType", 1);
				intent.putExtra("type", Authentication.Type.STUDENT);
				sendBroadcast(intent);
				// The screen closes after one second so the toast can be read; isRequesting stays
				// true until then.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isRequesting = false;
						finish();
					}
				}, 1000);
				break;
			// 提交失败
			case 10011:
				LoadingDialog.dissmissDialog();
				isRequesting = false;
				Toast.show(getApplicationContext(), "认证申请提交失败,请稍后重试!", false);
				if (msg.obj != null) {
					Toast.show(getApplicationContext(), msg.obj.toString());
				}
				break;
			// 网络异常
			case 10005:
				LoadingDialog.dissmissDialog();
				isRequesting = false;
				Toast.show(getApplicationContext(), "认证申请提交失败,请稍后重试!", false);
				Toast.show(getApplicationContext(), "请检查您的网络状况!");
				break;
			}

			return false;
		}
	});

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_authentication_student);
	}

	@Override
	protected void findViewByIds() {
		tvSubmit = (TextView) findViewById(R.id.tv_autentication_student_submit);
		ivPapers = (NetworkImageView) findViewById(R.id.iv_authentication_student);
	}

	@Override
	protected void setListeners() {
		ivPapers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPapers();
			}
		});
		tvSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// Disabled here after the listener is set, so submit is reachable only once
		// onActivityResult has stored a photo.
		tvSubmit.setClickable(false);
	}

	@Override
	protected void init() {
		ivPapers.setLevel(NetworkImageView.Level.ORIGINAL);
		mInfo = new AuthenticationInfo();
		// Auth type 3 marks this screen's requests; the nurse screen uses 2.
		mInfo.setAuthType(3);
	}

	// 选择照片
	private void getPapers() {
		Constant.MAX_PHOTO = 1;
		// Clears the shared selection list and allows one photo, so the first entry read back in
		// onActivityResult is this pick.
		Bimp.drr.clear();
		ChangePictureActivity.launch(this, false, IMAGE_FOR_PAPERS, null);
	}

	// 返回
	public void doBack(View v) {
		// The image path is the only input here, so leaving without one needs no confirmation.
		// Otherwise the dialog's first item closes the screen.
		if (StringUtil.isEmpty(mInfo.getImage())) {
			finish();
		} else {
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

	// 提交认证结果
	private void submit() {
		if (!isRequesting) {
			LoadingDialog.showDialog(mContext);
			isRequesting = true;
			AuthenticationEngine mEngine = new AuthenticationEngine(mContext, Url.addStudentAuthentication, mHandler);
			mEngine.setAddAuthenticationParams(mInfo);
			mEngine.sendRequest();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_FOR_PAPERS:
				// Nothing changes on a cancelled or empty pick, so the submit button stays
				// disabled.
				if (Bimp.drr != null && Bimp.drr.size() > 0) {
					String imagePath = Bimp.drr.get(0);
					mInfo.setImage(imagePath);
					ivPapers.setImageUri(imagePath);
					tvSubmit.setClickable(true);
				}
				break;
			}
		}
	}
}
