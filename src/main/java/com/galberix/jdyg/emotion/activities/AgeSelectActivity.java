/*
 * A chooser screen that hands an age bracket back to the activity that launched it for a result.
 * Each doAge handler writes minAge, maxAge and a display label into the launching Intent, sets
 * RESULT_OK and finishes. doCancel finishes without setting a result. Apart from inflating the
 * layout, the BaseActivity hooks are empty.
 */
package com.galberix.jdyg.emotion.activities;

import android.content.Intent;
import android.view.View;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;

// 年龄筛选页面
public class AgeSelectActivity extends BaseActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_age_select);
	}

	@Override
	protected void findViewByIds() {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void init() {

	}

	public void doAgeOne(View view) {
		// The caller's own Intent is reused as the result, so any extras it sent come back
		// alongside the new ones.
		Intent intent = getIntent();
		intent.putExtra("minAge", 0);
		intent.putExtra("maxAge", 19);
		intent.putExtra("options", "20岁以下");
		setResult(RESULT_OK, intent);
		finish();
	}

	public void doAgeTwo(View view) {
		Intent intent = getIntent();
		intent.putExtra("minAge", 20);
		intent.putExtra("maxAge", 25);
		intent.putExtra("options", "20-25岁");
		setResult(RESULT_OK, intent);
		finish();
	}

	public void doAgeThree(View view) {
		Intent intent = getIntent();
		intent.putExtra("minAge", 26);
		intent.putExtra("maxAge", 30);
		intent.putExtra("options", "26-30岁");
		setResult(RESULT_OK, intent);
		finish();
	}

	public void doAgeFour(View view) {
		Intent intent = getIntent();
		intent.putExtra("minAge", 31);
		intent.putExtra("maxAge", 35);
		intent.putExtra("options", "31-35岁");
		setResult(RESULT_OK, intent);
		finish();
	}

	public void doAgeFive(View view) {
		Intent intent = getIntent();
		intent.putExtra("minAge", 36);
		// maxAge is 0 for this top bracket, lower than minAge, while every other bracket has
		// maxAge above minAge.
		intent.putExtra("maxAge", 0);
		intent.putExtra("options", "35岁以上");
		setResult(RESULT_OK, intent);
		finish();
	}

	public void doCancel(View view) {
		// No setResult here, so the caller gets the default RESULT_CANCELED, which
		// FarewellSingleActivity ignores.
		finish();
	}

}
