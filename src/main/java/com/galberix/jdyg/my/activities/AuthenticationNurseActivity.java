/*
 * Lets a nurse submit one of four authentication items: three typed codes and one chosen photo,
 * each with its own submit button. Each button starts disabled. It is enabled once its field has
 * non-blank text or a photo has been picked. A click writes a type and code into the shared
 * AuthenticationInfo and sends it through AuthenticationEngine. The engine reports back on
 * mHandler, which closes the loading dialog, broadcasts a refresh on success and clears
 * isRequesting so another submit can go out.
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
 * 护士认证
 * 
 */
public class AuthenticationNurseActivity extends BaseActivity {
	/**
	 * Request code for the picture screen, matched again in onActivityResult.
	 */
	private final int IMAGE_FOR_ID_PHOTO = 0;
	/**
	 * Set in submit and cleared only by the handler: at once on failure, and after the delayed
	 * finish on success.
	 */
	private boolean isRequesting = false;

	private TextView tvCertificate, tvQualification, tvVip, tvIDPhoto;
	private EditText etCertificate, etQualification, etVip;
	private NetworkImageView ivIDPhoto;

	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// 提交成功
			case 10010:
				LoadingDialog.dissmissDialog();
				Intent intent = new Intent(Action.REFRESH_AUTHENTICATION);
				intent.putExtra("operateType", 1);
				intent.putExtra("type", Authentication.Type.NURSE);
				// Type 3 is what the etVip button writes. Only that submission is reported as
				// authenticated at once and gets result 1 in the broadcast; the other types are
				// told to wait for review.
				if (mInfo.getType() == 3) {
					intent.putExtra("result", 1);
					Toast.show(getApplicationContext(), "认证成功!", true);
				} else {
					Toast.show(getApplicationContext(), "认证申请已提交,将在3个工作日内审核完成,请耐心等待!", true);
				}
				sendBroadcast(intent);
				// Waits one second so the toast can be seen before the screen closes; isRequesting
				// stays true meanwhile, so no second submit starts.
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
				// The engine's own failure text, when present, follows the generic toast as a
				// second one.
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

			// Returning false lets the Handler go on to its own handleMessage, which this plain
			// Handler does not override.
			return false;
		}
	});

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_authentication_nurse);
	}

	@Override
	protected void findViewByIds() {
		etCertificate = (EditText) findViewById(R.id.et_authentication_nurse_certificate);
		etQualification = (EditText) findViewById(R.id.et_authentication_nurse_qualification);
		etVip = (EditText) findViewById(R.id.et_authentication_nurse_vip);

		tvCertificate = (TextView) findViewById(R.id.tv_autentication_nurse_certificate);
		tvQualification = (TextView) findViewById(R.id.tv_autentication_nurse_qualification);
		tvVip = (TextView) findViewById(R.id.tv_autentication_nurse_vip);
		tvIDPhoto = (TextView) findViewById(R.id.tv_autentication_nurse_image);
		ivIDPhoto = (NetworkImageView) findViewById(R.id.iv_authentication_nurse_image);
	}

	@Override
	protected void setListeners() {
		etCertificate.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The text is trimmed, so a field holding only spaces keeps its button disabled.
				if (StringUtil.isEmpty(etCertificate.getText().toString().trim())) {
					tvCertificate.setClickable(false);
				} else {
					tvCertificate.setClickable(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		etQualification.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (StringUtil.isEmpty(etQualification.getText().toString().trim())) {
					tvQualification.setClickable(false);
				} else {
					tvQualification.setClickable(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		etVip.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (StringUtil.isEmpty(etVip.getText().toString().trim())) {
					tvVip.setClickable(false);
				} else {
					tvVip.setClickable(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		ivIDPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getIDPhoto();
			}
		});
		tvCertificate.setOnClickListener(mClickListener);
		tvQualification.setOnClickListener(mClickListener);
		tvVip.setOnClickListener(mClickListener);
		tvIDPhoto.setOnClickListener(mClickListener);
		// All four buttons begin disabled; the watchers above and the photo result in
		// onActivityResult enable them.
		tvCertificate.setClickable(false);
		tvQualification.setClickable(false);
		tvVip.setClickable(false);
		tvIDPhoto.setClickable(false);
	}

	@Override
	protected void init() {
		ivIDPhoto.setLevel(NetworkImageView.Level.ORIGINAL);
		mInfo = new AuthenticationInfo();
		// This screen marks its requests with auth type 2; the student screen uses 3.
		mInfo.setAuthType(2);
	}

	// 返回
	public void doBack(View v) {
		// Leaves directly only when all three fields are blank and no photo is chosen. Otherwise a
		// dialog asks first, and only its first item, "确定", closes the screen.
		if (StringUtil.isEmpty(etCertificate.getText().toString().trim())
				&& StringUtil.isEmpty(etQualification.getText().toString().trim())
				&& StringUtil.isEmpty(etVip.getText().toString().trim()) && StringUtil.isEmpty(mInfo.getImage())) {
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

	/**
	 * Shared request created in init. Each button overwrites the type, and the code where it has
	 * one, before sending, so a later click replaces an earlier click's values.
	 */
	private AuthenticationInfo mInfo;
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_autentication_nurse_certificate:
				mInfo.setType(1);
				mInfo.setCode(etCertificate.getText().toString().trim());
				break;
			case R.id.tv_autentication_nurse_qualification:
				mInfo.setType(2);
				mInfo.setCode(etQualification.getText().toString().trim());
				break;
			case R.id.tv_autentication_nurse_vip:
				mInfo.setType(3);
				mInfo.setCode(etVip.getText().toString().trim());
				break;
			case R.id.tv_autentication_nurse_image:
				// The photo button sets only the type; the image path was already stored by
				// onActivityResult.
				mInfo.setType(4);
				break;
			}
			submit();
		}
	};

	// 提交认证结果
	private void submit() {
		ActivityUtil.closeKeyboard(mContext);
		// While a request is outstanding, further clicks only close the keyboard.
		if (!isRequesting) {
			LoadingDialog.showDialog(mContext);
			isRequesting = true;
			AuthenticationEngine mEngine = new AuthenticationEngine(mContext, Url.addNurseAuthentication, mHandler);
			mEngine.setAddAuthenticationParams(mInfo);
			mEngine.sendRequest();
		}
	}

	private void getIDPhoto() {
		// Limits the picker to one photo and empties the shared selection list, so the first entry
		// read back in onActivityResult belongs to this pick.
		Constant.MAX_PHOTO = 1;
		Bimp.drr.clear();
		ChangePictureActivity.launch(this, false, IMAGE_FOR_ID_PHOTO, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_FOR_ID_PHOTO:
				// A cancelled or empty pick leaves the stored image, the preview and the photo
				// button unchanged.
				if (Bimp.drr != null && Bimp.drr.size() > 0) {
					String imagePath = Bimp.drr.get(0);
					mInfo.setImage(imagePath);
					ivIDPhoto.setImageUri(imagePath);
					tvIDPhoto.setClickable(true);
				}
				break;
			}
		}
	}
}
