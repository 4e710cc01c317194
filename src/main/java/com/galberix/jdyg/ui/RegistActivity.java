/*
 * First registration step: it collects nickname, sex, birthday, city and avatar, then forwards
 * them to RegistNumActivity. Sex comes from RegSexActivity, city from a location dialog, birthday
 * from a date picker writing into its field, and the avatar from ChangePictureActivity. The chosen
 * picture is uploaded at once, and path holds the value returned by the server only after that
 * upload succeeds. When the next step returns RESULT_OK, its data is passed back and this screen
 * closes.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.common.views.city.LocationSelectorDialogBuilder;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.UpdateHeadServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.DateTimePickerDialog;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class RegistActivity extends BaseActivity implements View.OnClickListener, BaseDataService.DataServiceResponder {
	protected int sexCheck;
	private EditText userNameEt;
	private ImageView head;
	private String path;
	private TextView etSex, etBirth, etCity;
	/**
	 * The three request codes tell apart the results handled in onActivityResult.
	 */
	private int CODE_SEX = 11, CODE_PIC = 12, CODE_UI = 13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.aty_regist_name_sex);
		initViews();
		super.onCreate(savedInstanceState);
	}

	private void initViews() {
		initHeader(this, "", "注册", "下一步", this);
		userNameEt = (EditText) findViewById(R.id.et_nick);
		etBirth = (TextView) findViewById(R.id.et_birthday);
		etBirth.setOnClickListener(this);
		etSex = (TextView) findViewById(R.id.et_sex);
		etSex.setOnClickListener(this);
		etCity = (TextView) findViewById(R.id.et_city);
		etCity.setOnClickListener(this);
		head = (ImageView) findViewById(R.id.iv_head);
		head.setOnClickListener(this);
		AllUtils.initCookie(this);
	}

	private void chooseCity() {
		LocationSelectorDialogBuilder locationDialog = LocationSelectorDialogBuilder.getInstance_2(this);
		locationDialog.setOnSaveLocationLister(new LocationSelectorDialogBuilder.OnSaveLocationLister() {
			@Override
			public void onSaveLocation(String province, String city, String provinceId, String cityId) {
				// Only the names are shown; the province and city ids are dropped.
				etCity.setText(province + " " + city);
			}
		});
		locationDialog.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.iv_head:
			// Resets the shared picture state to one photo, a zero counter and an empty Bimp.drr,
			// so onActivityResult reads the new pick at index 0.
			Constant.MAX_PHOTO = 1;
			BaseApplication.picCount = 0;
			Bimp.drr.clear();
			ChangePictureActivity.launch(RegistActivity.this, false, CODE_PIC, null);
			break;
		case R.id.et_birthday:
			DateTimePickerDialog dtpDialog = new DateTimePickerDialog(this);
			dtpDialog.dateTimePicKDialog(etBirth, 1, 0);
			break;
		case R.id.et_sex:
			RegSexActivity.launch(this, CODE_SEX);
			break;
		case R.id.et_city:
			chooseCity();
			break;
		case R.id.tv_top_bar_right:
			// The nickname is checked and forwarded untrimmed, unlike the other fields.
			String userName = userNameEt.getText().toString();			
			String sex = etSex.getText().toString().trim();
			String bir = etBirth.getText().toString().trim();
			String city = etCity.getText().toString().trim();			
			if (TextUtils.isEmpty(userName)) {
				ToastUtil.showToast(this, "请输入昵称");
				return;
			}
			if (TextUtils.isEmpty(sex)) {
				ToastUtil.showToast(this, "请选择性别");
				return;
			}
			if (TextUtils.isEmpty(bir)) {
				ToastUtil.showToast(this, "请选择生日");
				return;
			}
			if (TextUtils.isEmpty(city)) {
				ToastUtil.showToast(this, "请选择城市");
				return;
			}
			// path stays empty until an upload succeeds, so pressing next during an upload or
			// after a failed one shows the avatar prompt.
			if (TextUtils.isEmpty(path)) {
				ToastUtil.showToast(this, "请选择头像");
				return;
			}
			// Maps the picker label to a code: "女" becomes "1", and "男" or any other text becomes
			// "0".
			if(sex.equals("男")){
				sex = "0";
			}else if(sex.equals("女")){
				sex = "1";
			}else {
				sex = "0";
			}
			Intent intent = new Intent(this, RegistNumActivity.class);
			intent.putExtra("userName", userName);
			intent.putExtra("sex", sex);
			intent.putExtra("birthday", bir);
			intent.putExtra("city", city);
			intent.putExtra("head", path);
			startActivityForResult(intent, CODE_UI);
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker leaves chosen paths in Bimp.drr. The first one is uploaded and shown, and an
		// empty list only shows a toast.
		if (requestCode == CODE_PIC && resultCode == RESULT_OK) {
			if (Bimp.drr.size() > 0) {
				upload(Bimp.drr.get(0));
				UniversalImageUtil.mDisplay(Bimp.drr.get(0), this, head, R.drawable.image_unloder);
			} else {
				ToastUtil.showToast(this, "图片没找到,请换张图片试试");
			}
		} else if (requestCode == CODE_SEX && resultCode == RESULT_OK) {
			// A RESULT_OK from RegSexActivity always carries an intent with the "sex" extra, so
			// data is not null here.
			String sex = data.getStringExtra("sex");
			etSex.setText(sex);
		} else if (requestCode == CODE_UI && resultCode == RESULT_OK) {
			// Passes the next step's data through to this screen's caller.
			setResult(RESULT_OK,data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The payload is an empty string, "png" and the file bytes, in that order. Only an IOException
	 * is caught; it closes the dialog and asks for another picture.
	 */
	private void upload(String path) {
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(""));
			baos.write(PFOutPutStream.writeString("png"));
			baos.write(PFOutPutStream.writeByteStream(AllUtils.getBytesFromFile(new File(path))));
			new UpdateHeadServer(this, baos.toByteArray(), "uploadheadpic.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
			mDismissDialog();
			ToastUtil.showToast(this, "图片没找到,请换张图片试试");
		}
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// The dialog is closed for any result. path is replaced with the server's returned value
		// only when code is "1".
		mDismissDialog();
		if ("uploadheadpic.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				path = (String) result.result;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AllUtils.closeKey(this);
		MobclickAgent.onPause(this);
	}

}
