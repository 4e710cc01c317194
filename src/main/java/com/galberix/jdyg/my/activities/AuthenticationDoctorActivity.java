/*
 * Lets a doctor submit one credential at a time: a licence code, a qualification code, a
 * membership code or an ID photo. Each field has a TextView that acts as its own submit button. A
 * TextWatcher enables it only while the field holds text, or, for the photo, once a picture comes
 * back from ChangePictureActivity. Every button writes its type and value into one shared
 * AuthenticationInfo and calls submit(). mHandler then handles the reply, broadcasts a refresh and
 * closes the screen.
 */
package com.galberix.jdyg.my.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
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

public class AuthenticationDoctorActivity extends BaseActivity {
	/**
	 * Request code for the picture picker, matched again in onActivityResult.
	 */
	private final int IMAGE_FOR_ID_PHOTO = 0;
	private EditText etCertificate;
	private EditText etQualification;
	private EditText etVip;
	private TextView tvCertificate;
	private TextView tvQualification;
	private TextView tvVip;
	private TextView tvIDPhoto;
	private NetworkImageView ivIDPhoto;

	/**
	 * Shared by all four buttons and created in init(). Each click overwrites only the type and,
	 * except for the photo, the code, so an earlier code or chosen image stays in it.
	 */
	private AuthenticationInfo mInfo;

	private boolean isRequesting = false;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_authentication_doctor);
	}

	@Override
	protected void findViewByIds() {
		etCertificate = (EditText) findViewById(R.id.et_authentication_doctor_certificate);
		etQualification = (EditText) findViewById(R.id.et_authentication_doctor_qualification);
		etVip = (EditText) findViewById(R.id.et_authentication_doctor_vip);
		tvCertificate = (TextView) findViewById(R.id.tv_autentication_doctor_certificate);
		tvQualification = (TextView) findViewById(R.id.tv_autentication_doctor_qualification);
		tvVip = (TextView) findViewById(R.id.tv_autentication_doctor_vip);
		tvIDPhoto = (TextView) findViewById(R.id.tv_autentication_doctor_image);
		ivIDPhoto = (NetworkImageView) findViewById(R.id.iv_authentication_doctor_image);
	}

	@Override
	protected void setListeners() {
		etCertificate.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The button is enabled only when the field has text. The check is trimmed, like
				// the code sent, so spaces alone do not enable it.
				if(StringUtil.isEmpty(etCertificate.getText().toString().trim())){
					tvCertificate.setClickable(false);
				}
				else{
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
				if(StringUtil.isEmpty(etQualification.getText().toString().trim())){
					tvQualification.setClickable(false);
				}
				else{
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
				if(StringUtil.isEmpty(etVip.getText().toString().trim())){
					tvVip.setClickable(false);
				}
				else{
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
		
		// Tapping the image only opens the picker. Sending the photo takes a separate tap on
		// tvIDPhoto.
		ivIDPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getIDPhoto();
			}
		});

		tvCertificate.setOnClickListener(mClickListener);
		tvQualification.setOnClickListener(mClickListener);
		tvVip.setOnClickListener(mClickListener);
		tvIDPhoto.setOnClickListener(mClickListener);

		// These calls must follow setOnClickListener, which makes a view clickable; otherwise the
		// buttons would start enabled with empty fields.
		tvCertificate.setClickable(false);
		tvQualification.setClickable(false);
		tvVip.setClickable(false);
		tvIDPhoto.setClickable(false);
	}

	@Override
	protected void init() {
		ivIDPhoto.setLevel(NetworkImageView.Level.ORIGINAL);

		mInfo = new AuthenticationInfo();
		// Auth type 1 marks a doctor request; the general screen uses 5 on the same field.
		mInfo.setAuthType(1);
	}

	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 医师执照
			case R.id.tv_autentication_doctor_certificate:
				mInfo.setType(1);
				mInfo.setCode(etCertificate.getText().toString().trim());
				break;
			case R.id.tv_autentication_doctor_qualification:
				// 执业资格证
				mInfo.setType(2);
				mInfo.setCode(etQualification.getText().toString().trim());
				break;
			case R.id.tv_autentication_doctor_image:
				// 身份照片
				mInfo.setType(4);
				break;
			case R.id.tv_autentication_doctor_vip:
				// 会员身份
				mInfo.setType(3);
				mInfo.setCode(etVip.getText().toString().trim());
				break;

			default:
				break;
			}

			// submit() runs for any id, including the default branch, which sends mInfo unchanged.
			submit();
		}
	};

	public void doBack(View view) {
		// Leaves at once only when all three codes are blank and no image is chosen. Otherwise it
		// asks for confirmation first.
		if (StringUtil.isEmpty(etCertificate.getText().toString().trim()) && StringUtil.isEmpty(etQualification.getText().toString().trim()) && StringUtil.isEmpty(etVip.getText().toString().trim())
				&& StringUtil.isEmpty(mInfo.getImage())) {
			finish();
		} else {
			AllUtils.getPopDialog(this, new YebanDialogInterface() {

				@Override
				public void itemClick(int pos) {
					// Index 0 is the first label, "确定". Any other choice keeps the screen open.
					if (pos == 0) {
						ActivityUtil.closeKeyboard(mContext);
						finish();
					}

				}
			}, new String[] { "确定", "取消" }, "退出编辑", -1);
		}
	}

	private void submit() {
		ActivityUtil.closeKeyboard(mContext);
		if (!isRequesting) {
			LoadingDialog.showDialog(mContext);
			isRequesting = true;

			AuthenticationEngine mEngine = new AuthenticationEngine(mContext, Url.addDoctorAuthentication, mHandler);
			mEngine.setAddAuthenticationParams(mInfo);
			mEngine.sendRequest();
		}
	}

	private void getIDPhoto() {
		// Limits the picker to one photo and empties the static Bimp.drr list, so no earlier path
		// is read back in onActivityResult.
		Constant.MAX_PHOTO = 1;
		Bimp.drr.clear();
		ChangePictureActivity.launch(this, false, IMAGE_FOR_ID_PHOTO, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case IMAGE_FOR_ID_PHOTO:
				// Only the first path is used. An empty list leaves mInfo and the photo button
				// unchanged.
				if(Bimp.drr!= null && Bimp.drr.size() >0){
					String imagePath = Bimp.drr.get(0);
					mInfo.setImage(imagePath);
					ivIDPhoto.setImageUri(imagePath);
					tvIDPhoto.setClickable(true);
				}
				break;

			default:
				break;
			}
		}
	}


	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// 发送请求时网络请求有问题
			case 10005:
				LoadingDialog.dissmissDialog();
				isRequesting = false;
				Toast.show(getApplicationContext(), "认证申请提交失败,请稍后重试!", false);
				Toast.show(getApplicationContext(), "请检查您的网络状况!");
				break;

			// 获取内容时网络请求有问题
			case 10011:
				LoadingDialog.dissmissDialog();
				isRequesting = false;
				Toast.show(getApplicationContext(), "认证申请提交失败,请稍后重试!", false);
				if (msg.obj != null)
					Toast.show(getApplicationContext(), msg.obj.toString());
				break;
			// 请求成功
			case 10010:
				LoadingDialog.dissmissDialog();
				// 发送刷新广播
				Intent intent = new Intent(Action.REFRESH_AUTHENTICATION);
				intent.putExtra("operateType", 1);
				intent.putExtra("type", Authentication.Type.DOCTOR);
				
				// Type 3, the membership code, is reported as verified at once and flagged with
				// result 1 in the broadcast. Other types are told they are awaiting review.
				if(mInfo.getType()==3){
					intent.putExtra("result", 1);
					Toast.show(getApplicationContext(), "认证成功!", true);
				}
				else{
					Toast.show(getApplicationContext(), "认证申请已提交,将在3个工作日内审核完成,请耐心等待!", true);
				}
				
				sendBroadcast(intent);
				
				// isRequesting stays set through the one-second delay, so no other submit starts
				// before finish().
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
