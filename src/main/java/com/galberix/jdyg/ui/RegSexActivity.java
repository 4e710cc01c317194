/*
 * Picker screen started for a result. Tapping male or female returns that label in the "sex" extra
 * with RESULT_OK. Cancel just finishes, so the caller sees the default canceled result.
 */
package com.galberix.jdyg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;

public class RegSexActivity extends BaseActivity implements View.OnClickListener {
	private TextView cancle, man, woman;

	/**
	 * The request code is passed through so the caller can tell this result apart in
	 * onActivityResult. It needs an Activity because startActivityForResult is called on it.
	 */
	public static void launch(Activity context, int CODE) {
		Intent intent = new Intent(context, RegSexActivity.class);
		context.startActivityForResult(intent, CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_sex);
		initViews();
	}

	private void initViews() {
		cancle = (TextView) findViewById(R.id.tv_cancle);
		cancle.setOnClickListener(this);
		man = (TextView) findViewById(R.id.tv_sex_man);
		man.setOnClickListener(this);
		woman = (TextView) findViewById(R.id.tv_sex_woman);
		woman.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			finish();
			break;
		case R.id.tv_sex_man:
			setDataResult("男");
			break;
		case R.id.tv_sex_woman:
			setDataResult("女");
			break;

		default:
			break;
		}
	}

	/**
	 * The label text itself is returned rather than a code; RegistActivity maps it to "0" or "1".
	 */
	private void setDataResult(String sex) {
		Intent intent = new Intent();
		intent.putExtra("sex", sex);
		setResult(RESULT_OK, intent);
		finish();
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
