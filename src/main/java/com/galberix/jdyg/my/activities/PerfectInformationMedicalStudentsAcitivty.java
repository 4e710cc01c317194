/*
 * Collects name, staff number and major for a medical-student account plus two photos, then posts
 * the text and the image bytes to perfectUserInfo.action through PerfectInfoServer. Tapping either
 * photo view opens ChangePictureActivity with request code 3 or 4. onActivityResult then resizes
 * the returned picture, saves it, shows a preview and keeps the saved path in licensedPath or
 * certificatePath. Submitting needs the three text fields filled and both paths set. A reply code
 * of "1" stores the per-uid confirm flag and closes the screen.
 */
package com.galberix.jdyg.my.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.malbum.FileUtils;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.PerfectInfoServer;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.ui.ChangePictureActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class PerfectInformationMedicalStudentsAcitivty extends BaseActivity
		implements View.OnClickListener, BaseDataService.DataServiceResponder {
	/**
	 * Picker request codes. onActivityResult matches the literals 3 and 4, which equal the last
	 * two of these.
	 */
	private static int IMAGE_FOR_ID_PHOTO_1 = 1;// 身份证正面
	private static int IMAGE_FOR_ID_PHOTO_2 = 2;// 身份证反面
	private static int IMAGE_FOR_ID_PHOTO_3 = 3;// 执业执照
	private static int IMAGE_FOR_ID_PHOTO_4 = 4;// 资格证书
	private EditText mNameEt;
	private EditText mZhuanEt;
	private EditText mUserNameEt;
	private ImageView licensedEt;
	private ImageView certificateEt;

	private String name;// 姓名
	private String mZhuan;// 专业
	private String mUserName;// 员工工号
	/**
	 * These stay null until a picture comes back for request 3 or 4, and submission requires both
	 * to be set.
	 */
	private String licensedPath;// 执业执照路径
	private String certificatePath;// 资格证书路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfecet_infor_student);
		initHeader(this, "返回", "医学生完善资料", "完成", this);
		init();
	}

	protected void init() {
		mNameEt = (EditText) findViewById(R.id.et_perfecet_name);
		mUserNameEt = (EditText) findViewById(R.id.et_perfecet_use_name);
		mZhuanEt = (EditText) findViewById(R.id.et_perfecet_zhuanye);
		licensedEt = (ImageView) findViewById(R.id.iv_perfecet_licensed);
		certificateEt = (ImageView) findViewById(R.id.iv_perfecet_certificate);
		// Only the two photo views get this listener in init().
		licensedEt.setOnClickListener(this);
		certificateEt.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
		ActivityUtil.closeKeyboard(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		// 身份证正面
		case R.id.iv_perfecet_card_p:
			// Resets the shared one-photo limit and Bimp.drr before each launch. null is passed
			// where the medical-staff screen passes a 90x90 Point.
			Constant.MAX_PHOTO = 1;
			Bimp.drr.clear();
			ChangePictureActivity.launch(this, false, IMAGE_FOR_ID_PHOTO_1,
					null);
			break;
		// 身份证反面
		case R.id.iv_perfecet_card_r:
			Constant.MAX_PHOTO = 1;
			Bimp.drr.clear();
			ChangePictureActivity.launch(this, false, IMAGE_FOR_ID_PHOTO_2,
					null);
			break;
		// 执业执照
		case R.id.iv_perfecet_licensed:
			Constant.MAX_PHOTO = 1;
			Bimp.drr.clear();
			ChangePictureActivity.launch(this, false, IMAGE_FOR_ID_PHOTO_3,
					null);
			break;
		// 资格证书
		case R.id.iv_perfecet_certificate:
			Constant.MAX_PHOTO = 1;
			Bimp.drr.clear();
			ChangePictureActivity.launch(this, false, IMAGE_FOR_ID_PHOTO_4,
					null);
			break;
		case R.id.tv_top_bar_right:
			// 提交信息
			name = mNameEt.getText().toString();
			mUserName = mUserNameEt.getText().toString();
			mZhuan = mZhuanEt.getText().toString();
			// Text is checked before photos. With every field empty the user sees the basic-info
			// toast; with the text filled but certificatePath still null, the photo toast appears
			// instead.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mUserName)
					&& !TextUtils.isEmpty(mZhuan)) {
				if (!TextUtils.isEmpty(licensedPath)
						&& !TextUtils.isEmpty(certificatePath)) {
					doPerfecInfo(licensedPath, certificatePath);
				} else {
					ToastUtil.showToast(this, "请认真上传好照片后再提交");
				}
			} else {
				ToastUtil.showToast(this, "请认真填写好基本信息后再提交");
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Results for request codes 1 and 2 match no case and are dropped.
			switch (requestCode) {
			case 3:
				// The picker returns the chosen file under the extra "path", so data and its
				// extras must be non-null here. The image is resized by Bimp.revitionImageSize and
				// written by FileUtils.saveBitmap, and the saved path, not the original, is what
				// gets uploaded.
				String path3 = data.getExtras().getString("path");
				Bitmap bm3 = Bimp.revitionImageSize(path3);
				licensedPath = FileUtils.saveBitmap(path3, bm3);
				// The preview is decoded from the saved file, with 200 passed to decodeFile, not
				// taken from bm3.
				licensedEt.setImageBitmap(AllUtils.decodeFile(new File(
						licensedPath), 200));
				// Clears the shared picker list once the result has been used.
				Bimp.drr.clear();
				break;
			case 4:
				String path4 = data.getExtras().getString("path");
				Bitmap bm4 = Bimp.revitionImageSize(path4);
				certificatePath = FileUtils.saveBitmap(path4, bm4);
				certificateEt.setImageBitmap(AllUtils.decodeFile(new File(
						certificatePath), 200));
				Bimp.drr.clear();
				break;

			}
		}
	}

	// 提交 执照和证书
	private void doPerfecInfo(String licensed, String certificate) {
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Body order: uid, type "2", staff number, name, major, the literal "2", then a "jpg"
			// tag followed by the bytes for each photo, licence first.
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			// 用户类型(1:个人医护人员,2:个人医护人员学生,3:普通用户,4:企业)
			baos.write(PFOutPutStream.writeString("2"));
			baos.write(PFOutPutStream.writeString(mUserName));
			// 姓名
			baos.write(PFOutPutStream.writeString(name));
			// 专业
			baos.write(PFOutPutStream.writeString(mZhuan));
			baos.write(PFOutPutStream.writeString("2"));
			baos.write(PFOutPutStream.writeString("jpg"));
			// 执业执照
			baos.write(PFOutPutStream.writeByteStream(AllUtils
					.getBytesFromFile(new File(licensed))));
			baos.write(PFOutPutStream.writeString("jpg"));
			baos.write(PFOutPutStream.writeByteStream(AllUtils
					.getBytesFromFile(new File(certificate))));

			new PerfectInfoServer(this, baos.toByteArray(),
					"perfectUserInfo.action", this).execute();
		} catch (IOException e) {
			// If either file cannot be read, the dialog is dismissed and the user is asked to
			// upload again; no request is sent.
			e.printStackTrace();
			mDismissDialog();
			ToastUtil.showToast(this, "照片读取失败，请重新上传后再提交");
		}
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		if ("perfectUserInfo.action".equals(result.action)) {
			mDismissDialog();
			// Only a "1" code saves the isconfirm-plus-uid flag and closes; any other code leaves
			// the screen open without a message.
			if ("1".equals(result.code)) {
				sp.edit()
						.putBoolean("isconfirm" + sp.getString("uid", ""), true)
						.commit();
				ToastUtil.showToast(this, "提交资料成功,请等待审核！");
				finish();
			}
		}
	}

	@Override
	public void onFailure() {

	}
}
