/*
 * Collects name, department, department number, staff number and title for a medical-staff account
 * and posts them to perfectUserInfo.action through PerfectInfoServer, which reports back to
 * onResult on this activity. The header's right button copies all five fields into String members,
 * and doPerfecInfo() builds the request only when every field is non-empty; otherwise a toast asks
 * the user to fill them in. Each photo click resets the static Constant.MAX_PHOTO and Bimp.drr,
 * then opens ChangePictureActivity with a request code from 1 to 4. When the reply code is "1",
 * the activity stores a per-uid confirm flag and closes.
 */
package com.galberix.jdyg.my.activities;

import android.content.Intent;
import android.graphics.Point;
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

public class PerfectInformationMedicalAcitivty extends BaseActivity implements
		View.OnClickListener, BaseDataService.DataServiceResponder {

	/**
	 * These are bound in init(). Their text reaches the String fields below only when the submit
	 * button is clicked.
	 */
	private EditText mDeperEt;
	private EditText mNameEt;
	private EditText mUserNameEt;
	private EditText mDepertNumEt;
	private EditText mZhiChenEt;
	
	private String name;//姓名
	private String depert;//科室
	private String depertNum;
	private String mUserName;//员工工号
	private String mZhiChen;
	
	/**
	 * Request codes handed to ChangePictureActivity; each comes back as requestCode in
	 * onActivityResult.
	 */
	private final int IMAGE_FOR_ID_PHOTO_1 = 1;// 身份证正面
	private final int IMAGE_FOR_ID_PHOTO_2 = 2;// 身份证反面
	private final int IMAGE_FOR_ID_PHOTO_3 = 3;// 执业执照
	private final int IMAGE_FOR_ID_PHOTO_4 = 4;// 资格证书

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfecet_infor_medical);
		initHeader(this, "返回", "医护完善资料", "完成", this);
		init();

	}

	protected void init() {
		mNameEt = (EditText) findViewById(R.id.et_perfecet_mname);
		mDeperEt = (EditText) findViewById(R.id.et_perfecet_deper);
		mDepertNumEt = (EditText) findViewById(R.id.et_perfecet_deper_num);
		mUserNameEt = (EditText) findViewById(R.id.et_perfecet_deper_name);
		mZhiChenEt = (EditText) findViewById(R.id.et_perfecet_deper_job);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
		// closeKeyboard runs after super.finish(). The activity still exists at that point,
		// because finish only schedules teardown.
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
			// MAX_PHOTO and Bimp.drr are static state shared with the picker, so each photo case
			// resets them to a one-photo limit and an empty list before launching. The four photo
			// cases differ only in request code.
			Constant.MAX_PHOTO = 1;
			Bimp.drr.clear();
			ChangePictureActivity.launch(this, false, IMAGE_FOR_ID_PHOTO_1,
					new Point(90, 90));
			break;
		// 身份证反面
		case R.id.iv_perfecet_card_r:
			Constant.MAX_PHOTO = 1;
			Bimp.drr.clear();
			ChangePictureActivity.launch(this, false, IMAGE_FOR_ID_PHOTO_2,
					new Point(90, 90));
			break;
		// 执业执照
		case R.id.iv_perfecet_licensed:
			Constant.MAX_PHOTO = 1;
			Bimp.drr.clear();
			ChangePictureActivity.launch(this, false, IMAGE_FOR_ID_PHOTO_3,
					new Point(90, 90));
			break;
		// 资格证书
		case R.id.iv_perfecet_certificate:
			Constant.MAX_PHOTO = 1;
			Bimp.drr.clear();
			ChangePictureActivity.launch(this, false, IMAGE_FOR_ID_PHOTO_4,
					new Point(90, 90));
			break;
		case R.id.tv_top_bar_right:
			// 提交信息
			name = mNameEt.getText().toString();
			depert = mDeperEt.getText().toString();
			depertNum = mDepertNumEt.getText().toString();
			mUserName = mUserNameEt.getText().toString();
			mZhiChen = mZhiChenEt.getText().toString();
			// TextUtils.isEmpty treats null and "" alike, so one blank field, for example the
			// title, blocks submission. Whitespace-only text counts as filled.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(depert)
					&& !TextUtils.isEmpty(depertNum)
					&& !TextUtils.isEmpty(mZhiChen)
					&& !TextUtils.isEmpty(mUserName)) {
				doPerfecInfo();
			} else {
				ToastUtil.showToast(this, "请认真填写好基本信息后再提交");
			}
			break;
		}
	}

	// 提交个人信息
	private void doPerfecInfo() {
		try {
			mShowDialog();
			// Values go into the body in write order: uid (empty string when none is stored),
			// type, staff number, name, title, department, department number. Reordering these
			// writes changes the bytes the server receives.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			// 用户类型(1:个人医护人员,2:个人医护人员学生,3:普通用户,4:企业)
			baos.write(PFOutPutStream.writeString("1"));
			//工号
			baos.write(PFOutPutStream.writeString(mUserName));
			//姓名
			baos.write(PFOutPutStream.writeString(name));
			baos.write(PFOutPutStream.writeString(mZhiChen));
			//科室
			baos.write(PFOutPutStream.writeString(depert));
			baos.write(PFOutPutStream.writeString(depertNum));
			new PerfectInfoServer(this, baos.toByteArray(),
					"perfectUserInfo.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 提交 执照和证书
	private void doPerfecInfo(String licensed, String certificate) {
		// The body holds uid, type, name, department and department number, then the literal "4"
		// and two "jpg" strings, then a byte block for each file. The file bytes are read whole
		// into memory by AllUtils.getBytesFromFile, and the request goes to perfectInfo.action.
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			// 用户类型(1:个人医护人员,2:个人医护人员学生,3:普通用户,4:企业)
			baos.write(PFOutPutStream.writeString("1"));
			// 姓名
			baos.write(PFOutPutStream.writeString(name));
			baos.write(PFOutPutStream.writeString(depert));
			baos.write(PFOutPutStream.writeString(depertNum));
			baos.write(PFOutPutStream.writeString("4"));
			baos.write(PFOutPutStream.writeString("jpg"));
			baos.write(PFOutPutStream.writeString("jpg"));
			// 执业执照
			baos.write(PFOutPutStream.writeByteStream(AllUtils
					.getBytesFromFile(new File(licensed))));
			baos.write(PFOutPutStream.writeString("jpg"));
			baos.write(PFOutPutStream.writeByteStream(AllUtils
					.getBytesFromFile(new File(certificate))));

			new PerfectInfoServer(this, baos.toByteArray(),
					"perfectInfo.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 提交 身份证
	private void doPerfecInfo(String path) {
		// Same layout as the two-file overload, but with "3" and a single byte block read from
		// path.
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			// 用户类型(1:个人医护人员,2:个人医护人员学生,3:普通用户,4:企业)
			baos.write(PFOutPutStream.writeString("1"));
			// 姓名
			baos.write(PFOutPutStream.writeString(name));
			baos.write(PFOutPutStream.writeString(depert));
			baos.write(PFOutPutStream.writeString(depertNum));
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bimp.drr.size();
		}
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Only perfectUserInfo.action replies dismiss the dialog. Replies for perfectInfo.action
		// pass through with no change.
		if ("perfectUserInfo.action".equals(result.action)) {
			mDismissDialog();
			// Any code other than "1" leaves the screen open with no message. The key joins
			// "isconfirm" and the uid, so uid 42 gives "isconfirm42" and each account keeps its
			// own flag.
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
