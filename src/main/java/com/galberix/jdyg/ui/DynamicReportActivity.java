/*
 * Offers a small action sheet for one dynamic post: share it, delete it, or report it with a
 * chosen reason. flag switches the sheet between the main menu and the reason panel, and cancel
 * steps back from the panel or closes the screen. Delete and report build a byte body with
 * PFOutPutStream.writeString and send it through a server task that answers in onResult, matched
 * by action name. A successful delete broadcasts refresh intents so list and detail screens can
 * update, and a successful report shows a toast; both then close the sheet.
 */
package com.galberix.jdyg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.db.dao.DynamicCacheDao;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.DeleteDynmicServer;
import com.galberix.jdyg.server.ReportDynamicServer;
import com.galberix.jdyg.util.PFOutPutStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 动态举报，删除界面
 */
public class DynamicReportActivity extends BaseActivity implements
		View.OnClickListener, BaseDataService.DataServiceResponder {
	private TextView report, shoucang, sex, illegal, fraud, adversting,
			sensitive, tort, cancle;
	private LinearLayout llreport;
	/**
	 * 0 while the main menu shows, 1 while the reason panel shows; onClick reads it to decide what
	 * cancel does.
	 */
	private int flag = 0;
	private String did;
	private DynamicInfo mDynamic;
	private int pos;
	/**
	 * Defaults to true when the extra is missing; false keeps the delete view hidden in every menu
	 * state.
	 */
	private boolean isDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynmic_activity);
		did = getIntent().getStringExtra("did");
		mDynamic = (DynamicInfo) getIntent().getSerializableExtra("dynamic");
		// launch never puts "position", so when started through it pos is 0.
		pos = getIntent().getIntExtra("position", 0);
		isDelete = getIntent().getBooleanExtra("isdelete", true);
		initViews();
	}
	private TextView tvShare;

	private void initViews() {
		llreport = (LinearLayout) findViewById(R.id.ll_report);
		tvShare = (TextView) findViewById(R.id.tv_share);
		tvShare.setOnClickListener(this);
		illegal = (TextView) findViewById(R.id.tv_illegal);
		illegal.setOnClickListener(this);
		sex = (TextView) findViewById(R.id.tv_sex);
		sex.setOnClickListener(this);
		fraud = (TextView) findViewById(R.id.tv_fraud);
		fraud.setOnClickListener(this);
		adversting = (TextView) findViewById(R.id.tv_adversting);
		adversting.setOnClickListener(this);
		sensitive = (TextView) findViewById(R.id.tv_sensitive);
		sensitive.setOnClickListener(this);
		tort = (TextView) findViewById(R.id.tv_tort);
		tort.setOnClickListener(this);
		cancle = (TextView) findViewById(R.id.tv_cancle);
		cancle.setOnClickListener(this);
		report = (TextView) findViewById(R.id.tv_report);
		report.setOnClickListener(this);
		shoucang = (TextView) findViewById(R.id.tv_shoucang);
		shoucang.setOnClickListener(this);
		// Hides the delete view when isDelete is false.
		if (isDelete == false) {
			shoucang.setVisibility(View.GONE);
		}
	}

	public static void launch(Context context, String did, boolean isDelete,
			DynamicInfo mDynamic) {
		Intent intent = new Intent(context, DynamicReportActivity.class);
		intent.putExtra("did", did);
		intent.putExtra("isdelete", isDelete);
		intent.putExtra("dynamic", mDynamic);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			// In the reason panel cancel restores the main menu instead of closing; from the main
			// menu it finishes the activity.
			if (flag == 1) {
				flag = 0;
				shoucang.setVisibility(View.VISIBLE);
				report.setVisibility(View.VISIBLE);
				tvShare.setVisibility(View.VISIBLE);
				llreport.setVisibility(View.GONE);
				// The line above made the delete view visible, so it is hidden again when deleting
				// is not allowed.
				if (isDelete == false) {
					shoucang.setVisibility(View.GONE);
				}
			} else {
				finish();
			}
			break;
		case R.id.tv_share:
			// With no dynamic the tap does nothing and the sheet stays open; empty content is
			// shared with the text "图片" in its place.
			if (mDynamic != null) {
				String imageUri = mDynamic.getPic();
				ShareActivity.launch(this, "http://www.medapp.example/dynamic.do?id=" + mDynamic.getDid(),
						TextUtils.isEmpty(mDynamic.getContent()) ? "图片" : mDynamic.getContent(),
						imageUri, "夜班[动态]", mDynamic.getDid(),"0");
				finish();
			}
			break;
		case R.id.tv_shoucang:
			// A progress of -1 marks a post that was never sent, so only its local cache entry is
			// removed and the lists are told to refresh, with no server call.
			if (mDynamic != null && mDynamic.getProgress() == -1) {
				// 未成功发送的动态，删除缓存
				new DynamicCacheDao().deleteCache(mDynamic.getDid());
				refreshData();
				finish();
			} else {
				doDelete(did);
			}
			break;
		case R.id.tv_report:
			// Switches to the reason panel, hiding share, delete and report.
			flag = 1;
			shoucang.setVisibility(View.GONE);
			report.setVisibility(View.GONE);
			llreport.setVisibility(View.VISIBLE);
			tvShare.setVisibility(View.GONE);
			break;
		case R.id.tv_illegal:
			// The reason sent is the trimmed text of the tapped label, so changing a label's text
			// changes what the server receives.
			doReport(illegal.getText().toString().trim(), did);
			break;
		case R.id.tv_sex:
			doReport(sex.getText().toString().trim(), did);
			break;
		case R.id.tv_fraud:
			doReport(fraud.getText().toString().trim(), did);
			break;
		case R.id.tv_adversting:
			doReport(adversting.getText().toString().trim(), did);
			break;
		case R.id.tv_sensitive:
			doReport(sensitive.getText().toString().trim(), did);
			break;
		case R.id.tv_tort:
			doReport(tort.getText().toString().trim(), did);
			break;
		default:
			break;
		}
	}

	private void doReport(String content, String did) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The body is uid, then did, then the reason, each encoded by writeString; an empty
			// uid is sent when none is saved.
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(did));
			baos.write(PFOutPutStream.writeString(content));
			ReportDynamicServer server = new ReportDynamicServer(this,
					baos.toByteArray(), "reportDynamic.action", this);
			server.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void doDelete(String did) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(did));
			DeleteDynmicServer server = new DeleteDynmicServer(this,
					baos.toByteArray(), "removeDynamic.action", this);
			server.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Results are routed by the action name given when the server task was built.
		if ("removeDynamic.action".equals(result.action)) {
			// Code "1" means success; a failed delete shows a toast and still closes the sheet.
			if ("1".equals(result.code)) {
				refreshData();
				finish();
			} else {
				Toast.show(this, "删除失败!");
				finish();
			}
		} else if ("reportDynamic.action".equals(result.action)) {
			// A report with any other code leaves the sheet open with no message.
			if ("1".equals(result.code)) {
				android.widget.Toast.makeText(this, "举报成功", android.widget.Toast.LENGTH_SHORT).show();
				finish();
			}
		}

	}

	/**
	 * 刷新列表
	 */
	protected void refreshData() {
		// 发送广播刷新动态列表
		Intent intent = new Intent(Action.REFRESH_DYNAMIC_LIST);
		// Both broadcasts carry type 6 and the dynamic, which is null if none was passed in.
		intent.putExtra("type", 6);
		intent.putExtra("dynamic", mDynamic);
		DynamicReportActivity.this.sendBroadcast(intent);
		// 发送广播刷新动态详情
		Intent fresh = new Intent(Action.REFRESH_DYNAMIC_INFO);
		fresh.putExtra("type", 6);
		fresh.putExtra("dynamic", mDynamic);
		sendBroadcast(fresh);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics agent can time this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
