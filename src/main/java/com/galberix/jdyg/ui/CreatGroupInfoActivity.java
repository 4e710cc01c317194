/*
 * Collects a new group's name, summary and optional head picture, then hands the unsaved Group
 * object to GroupHomeActivity instead of sending any request itself. Tapping the head opens the
 * picture picker limited to one photo, and the chosen path comes back through onActivityResult and
 * is stored on the group. The header's right button checks the name, fills the remaining fields
 * and calls doCreatGroup, which starts the group home screen and finishes this one.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.component.utils.UniversalImageUtil;
import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.contactor.Group;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.StringUtil;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.view.RoundedImageView;

/**
 * 创建群（填写详细信息）
 * 
 *
 */
public class CreatGroupInfoActivity extends BaseActivity implements
		View.OnClickListener, BaseDataService.DataServiceResponder {

	private EditText nameEdit, sumerEdit;
	private RoundedImageView headView;
	private ImageView addLabel;
	/**
	 * labelId comes from the "tcid" extra and path holds the last picked picture.
	 */
	private String gcid, labelId, path;
	private Group group;
	/**
	 * Request code for the picture picker, matched in onActivityResult.
	 */
	private int CODE_PIC = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group);
		initHeader(this, "", "创建群", "完成", this);
		labelId = getIntent().getStringExtra("tcid");
		gcid = getIntent().getStringExtra("gcid");
		group = new Group();
		initView();
	}

	private void initView() {
		headView = (RoundedImageView) findViewById(R.id.riv_head);
		nameEdit = (EditText) findViewById(R.id.riv_name_edit);
		sumerEdit = (EditText) findViewById(R.id.riv_sumer_edit);
		addLabel = (ImageView) findViewById(R.id.riv_label_add);
		headView.setOnClickListener(this);
		addLabel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.riv_head:
			// Sets the shared static photo limit to one and clears Bimp.drr so the picker starts
			// without a previous selection.
			Constant.MAX_PHOTO = 1;
			Bimp.drr.clear();
			ChangePictureActivity.launch(this, true, CODE_PIC, new Point(90, 90));
			break;
		case R.id.riv_label_add:
			ToastUtil.showToast(this, "@teammate");
			break;
		case R.id.tv_top_bar_left:
			AllUtils.closeKey(this);
			finish();
			break;
		case R.id.tv_top_bar_right:
			String name = nameEdit.getText().toString();
			String sumer = sumerEdit.getText().toString();
			// Only the name is required and an empty summary is accepted. If no "tcid" extra was
			// given, labelId + "" stores the text "null" as the label.
			if (!TextUtils.isEmpty(name)) {
				group.setName(name);
				group.setSummary(sumer);
				group.setLabelId(labelId + "");
				group.setGtypeid("712249577600");
				doCreatGroup();
			} else {
				ToastUtil.showToast(this, "创建群必须输入群名");
			}
			break;
		default:
			break;
		}
	}

	/***
	 * 建群
	 */
	private void doCreatGroup() {
		// The group home screen gets the filled Group, flag 1, an empty gid and isleader true;
		// finishing here keeps Back from returning to this form.
		Intent intent = new Intent(this, GroupHomeActivity.class);
		intent.putExtra("group", group);
		intent.putExtra("flag", 1);
		intent.putExtra("gid", "");
		intent.putExtra("isleader", true);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CODE_PIC && resultCode == RESULT_OK) {
			path = data.getStringExtra("path");
			// An empty or missing path leaves the earlier picture and the group's head unchanged.
			if (!StringUtil.isEmpty(path)) {
				UniversalImageUtil.mDisplay(path, headView,
						BaseApplication.appContext);
				group.setHeadPic(path);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// The null check guards the action lookup; a "createChatgroup.action" reply is matched but
		// nothing is done with it.
		if (result != null) {
			if (result.action.equals("createChatgroup.action")) {

			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics library can track when this screen is
		// shown.
		MobclickAgent.onResume(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
