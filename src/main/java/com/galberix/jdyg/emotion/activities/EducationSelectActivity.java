/*
 * A chooser returning one education level as the "options" string with RESULT_OK, through six
 * handlers that differ only in the label. No numeric code is sent, and FarewellSingleActivity
 * passes this label straight to Filter.setEducation, so the label text is itself the filter value.
 * doCancel returns no result.
 */
package com.galberix.jdyg.emotion.activities;

import android.content.Intent;
import android.view.View;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;

// 学历筛选页面
public class EducationSelectActivity extends BaseActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_education_select);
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

	public void doEducationOne(View view) {
		// Reusing getIntent() returns the caller's extras together with "options".
		Intent intent = getIntent();
		intent.putExtra("options", "专科");
		setResult(RESULT_OK, intent);
		finish();
	}

	public void doEducationTwo(View view) {
		Intent intent = getIntent();
		intent.putExtra("options", "本科");
		setResult(RESULT_OK, intent);
		finish();
	}

	public void doEducationThree(View view) {
		Intent intent = getIntent();
		intent.putExtra("options", "硕士");
		setResult(RESULT_OK, intent);
		finish();
	}

	public void doEducationFour(View view) {
		Intent intent = getIntent();
		intent.putExtra("options", "博士");
		setResult(RESULT_OK, intent);
		finish();
	}

	public void doEducationFive(View view) {
		Intent intent = getIntent();
		intent.putExtra("options", "博士后");
		setResult(RESULT_OK, intent);
		finish();
	}

	public void doEducationSix(View view) {
		Intent intent = getIntent();
		intent.putExtra("options", "其他");
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public void doCancel(View view) {
		// Finishing without setResult yields RESULT_CANCELED, so the caller keeps its current
		// filter.
		finish();
	}

}
