/*
 * A pop-up picker that returns a duration to whichever activity started it for a result. Each of
 * the three options puts a "time" extra of "7", "10" or "14" on the launching intent, sets
 * RESULT_OK with it and closes; cancel closes without setting a result. onResume and onPause
 * report the screen to Umeng analytics.
 */
package com.galberix.jdyg.weizhu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.ui.BaseActivity;

public class MicroTimeEditActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView cancle, sevenTian, tenTian, TenFowTian;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.micro_time_edit_pop);
		initViews();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		cancle = (TextView) findViewById(R.id.tv_cancle);
		cancle.setOnClickListener(this);
		sevenTian = (TextView) findViewById(R.id.tv_seven);
		sevenTian.setOnClickListener(this);
		tenTian = (TextView) findViewById(R.id.tv_ten);
		tenTian.setOnClickListener(this);
		TenFowTian = (TextView) findViewById(R.id.tv_ten_fow);
		TenFowTian.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			// Finishing without setResult gives the caller RESULT_CANCELED and no data.
			finish();
			break;
		case R.id.tv_seven:
			// The intent that started this activity is reused as the result, so any extras the
			// caller passed come back along with "time".
			Intent seven = getIntent();
			seven.putExtra("time", "7");
			setResult(RESULT_OK, seven);
			finish();
			break;
		case R.id.tv_ten:
			Intent ten = getIntent();
			ten.putExtra("time", "10");
			setResult(RESULT_OK, ten);
			finish();
			break;
		case R.id.tv_ten_fow:
			Intent fow = getIntent();
			fow.putExtra("time", "14");
			setResult(RESULT_OK, fow);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the MobclickAgent.onPause call in onPause so the analytics library can track
		// when this screen is visible.
		MobclickAgent.onResume(MicroTimeEditActivity.this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(MicroTimeEditActivity.this);
	}
}
