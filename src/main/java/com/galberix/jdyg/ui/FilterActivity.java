/*
 * Lets the user pick a gender and hands it back to the calling activity: male returns extra "sex"
 * = "0", female "1", both with RESULT_OK. Cancel closes without setting a result.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;

/**
 * 专注筛选页面
 */
public class FilterActivity extends BaseActivity implements View.OnClickListener{
	private TextView man,women,attention,fensi,bigV,cancle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_activity);
		initViews();
	}

	private void initViews() {
		cancle=(TextView) findViewById(R.id.tv_cancle);
		cancle.setOnClickListener(this);
		man=(TextView) findViewById(R.id.tv_man);
		man.setOnClickListener(this);
		women=(TextView) findViewById(R.id.tv_women);
		women.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			this.finish();
			break;
		case R.id.tv_man:
			Intent intent=new Intent();
			intent.putExtra("sex", "0");
			// The caller gets this intent in onActivityResult and reads "sex" from it.
			setResult(RESULT_OK, intent);
			this.finish();
			break;
		case R.id.tv_women:
			Intent i=new Intent();
			i.putExtra("sex", "1");
			setResult(RESULT_OK, i);
			this.finish();
			break;
		default:
			break;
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
		MobclickAgent.onPause(this);
	}
}
