/*
 * Collects name, city of residence and occupation for an ordinary user and posts them as user type
 * "3" to perfectUserInfo.action through PerfectInfoServer. Submitting requires all three fields to
 * be non-empty. A reply code of "1" stores the per-uid confirm flag and closes the screen. The
 * photo buttons reset shared picker state and open ChangePictureActivity with request codes 1 to
 * 3, while onActivityResult only passes results up to the base class.
 */
package com.galberix.jdyg.my.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.malbum.Bimp;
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

/**
 * 普通用户完善资料
 */
public class PerfectInformationOrdinaryAcitivty extends BaseActivity implements
		View.OnClickListener, BaseDataService.DataServiceResponder {

	private EditText mNameEt;
	private EditText mCityEt;
	private EditText mJobEt;

	private String name;// 姓名
	private String mCity;// 居住城市
	private String mJob;// 职业

	/**
	 * Picker request codes; this activity's onActivityResult does not inspect any of them.
	 */
	private static int IMAGE_FOR_ID_PHOTO_1 = 1;// 身份证正面
	private static int IMAGE_FOR_ID_PHOTO_2 = 2;// 身份证反面
	private static int IMAGE_FOR_ID_PHOTO_3 = 3;// 医护工作证

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfecet_infor_other);
		initHeader(this, "返回", "普通用户完善资料", "完成", this);
		init();
	}

	protected void init() {
		mNameEt = (EditText) findViewById(R.id.et_perfecet_name);
		mCityEt = (EditText) findViewById(R.id.et_perfecet_city);
		mJobEt = (EditText) findViewById(R.id.et_perfecet_job);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
		ActivityUtil.closeKeyboard(PerfectInformationOrdinaryAcitivty.this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		// 身份证正面
		case R.id.iv_perfecet_card_p:
			// Constant.MAX_PHOTO and Bimp.drr are static and shared with the picker, so each
			// launch first resets them to a single photo and an empty list.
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
		// 工作证
		case R.id.iv_perfecet_certificate:
			Constant.MAX_PHOTO = 1;
			Bimp.drr.clear();
			ChangePictureActivity.launch(this, false, IMAGE_FOR_ID_PHOTO_3,
					null);
			break;
		case R.id.tv_top_bar_right:
			// 提交信息
			name = mNameEt.getText().toString();
			mCity = mCityEt.getText().toString();
			mJob = mJobEt.getText().toString();
			// Any null or empty field shows the toast; for example, name and city filled with job
			// left blank still blocks the request.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mCity)
					&& !TextUtils.isEmpty(mJob)) {
				doPerfecInfo();
			} else {
				ToastUtil.showToast(this, "请认真填写好基本信息在提交");
			}
		
			break;
		}
	}

	// 提交个人信息
	private void doPerfecInfo() {
		try {
			mShowDialog();
			// Values go into the body in write order: uid (empty string when none is stored),
			// type, name, city, occupation. PerfectInfoServer receives only the assembled bytes.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			// 用户类型(1:个人医护人员,2:个人医护人员学生,3:普通用户,4:企业)
			baos.write(PFOutPutStream.writeString("3"));
			//姓名
			baos.write(PFOutPutStream.writeString(name));
			//居住城市
			baos.write(PFOutPutStream.writeString(mCity));
			//职业
			baos.write(PFOutPutStream.writeString(mJob));
			new PerfectInfoServer(this, baos.toByteArray(),
					"perfectUserInfo.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 提交 工作证
	private void doPerfecInfo(String path) {
		// Writes name, then two empty strings where the medical screens put department fields,
		// then "3", two "jpg" tags and the bytes of the file at path, and sends this to
		// perfectInfo.action.
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			// 用户类型(1:个人医护人员,2:个人医护人员学生,3:普通用户,4:企业)
			baos.write(PFOutPutStream.writeString("3"));
			// 姓名
			baos.write(PFOutPutStream.writeString(name));
			baos.write(PFOutPutStream.writeString(""));
			baos.write(PFOutPutStream.writeString(""));
			baos.write(PFOutPutStream.writeString("3"));
			baos.write(PFOutPutStream.writeString("jpg"));
			baos.write(PFOutPutStream.writeString("jpg"));
			baos.write(PFOutPutStream.writeByteStream(AllUtils
					.getBytesFromFile(new File(path))));

			new PerfectInfoServer(this, baos.toByteArray(),
					"perfectInfo.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Only perfectUserInfo.action replies dismiss the dialog. A code other than "1" leaves the
		// screen open without a message.
		if ("perfectUserInfo.action".equals(result.action)) {
			mDismissDialog();
			if ("1".equals(result.code)) {
				// The key joins "isconfirm" and the uid, so uid 7 gives "isconfirm7".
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
