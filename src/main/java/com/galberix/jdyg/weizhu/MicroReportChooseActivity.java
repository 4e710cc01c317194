/*
 * Offers a choice between reporting a micro activity and cancelling. doReport passes the received
 * "microId" extra on to MicroReportActivity and then finishes, so going back skips this screen;
 * doCancel only closes it.
 */
package com.galberix.jdyg.weizhu;

import android.content.Intent;
import android.view.View;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;

// 微助选择举报或取消的Activity
public class MicroReportChooseActivity extends BaseActivity {
	/** 传入的微助活动的id */
	private String microId;

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.activity_report_choose);
	}

	@Override
	protected void findViewByIds() {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void init() {
		/** 获取传入的值 */
		microId = getIntent().getStringExtra("microId");
	}

	/**
	 * 举报
	 * 
	 * @param v
	 */
	public void doReport(View v) {
		Intent inten = new Intent(mContext, MicroReportActivity.class);
		inten.putExtra("microId", microId);
		startActivity(inten);
		finish();
	}

	/**
	 * 取消
	 * 
	 * @param v
	 */
	public void doCancel(View v) {
		finish();
	}
}
