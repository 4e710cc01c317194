/*
 * Shows the review status of submitted profile information, taken from the launch extras
 * "typeStatus" and "info", and lets a rejected user start over.
 */
package com.galberix.jdyg.my.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.ui.BaseActivity;

public class PerfectInformationOkAcitivty extends BaseActivity implements
		View.OnClickListener {
	private TextView perfectInformationOk;// 审核成功
	private TextView perfectInformationIng;// 审核中
	private LinearLayout perfectInformationFai;//审核失败
	private TextView pInfoFaiHint;//审核失败提示
	private TextView againPerfectBtn;//重新完善资料
	private String type;
	private String info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfecet_infor_state);
		initHeader(this, "返回", "完善资料", "", this);
		init();
	}

	protected void init() {
		// Both extras are read without null checks, so the launching intent must carry extras and
		// a typeStatus value. "0" reveals the in-review text, "1" the approved text, and "2" the
		// failure block with info as its hint; for any other value, none of these views is made
		// visible here.
		type = getIntent().getExtras().getString("typeStatus");
		info = getIntent().getExtras().getString("info");
		perfectInformationOk = (TextView) findViewById(R.id.tv_audit_ok);
		perfectInformationIng = (TextView) findViewById(R.id.tv_audit_ing);
		perfectInformationFai= (LinearLayout) findViewById(R.id.ll_audit_failure);
		pInfoFaiHint=(TextView) findViewById(R.id.tv_audit_failure_hint);
		againPerfectBtn=(TextView) findViewById(R.id.tv_audit_failure_btn);
		againPerfectBtn.setOnClickListener(this);
		if(type.equals("0")){
			perfectInformationIng.setVisibility(View.VISIBLE);
		}else if(type.equals("1")){
			perfectInformationOk.setVisibility(View.VISIBLE);
		}else if(type.equals("2")){
			perfectInformationFai.setVisibility(View.VISIBLE);
			pInfoFaiHint.setText(info);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
		ActivityUtil.closeKeyboard(PerfectInformationOkAcitivty.this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.tv_audit_failure_btn:
			//重新完善资料
			Intent it=new Intent(this, ValidationMobileSendCodeActivity.class);
			startActivity(it);
			finish();
			break;
		}
	}
}
