/*
 * A menu screen that returns a filter category as the int extra "filtersType", numbered 1–7,
 * together with a "filters" label, then finishes with RESULT_OK. In FarewellSingleActivity's
 * onActivityResult, code 1 resets to the recommended list, code 4 opens the city dialog, and every
 * other code opens its chooser. The "filters" label is not read there, because the caller sets its
 * own header text. doCancel returns no result.
 */
package com.galberix.jdyg.emotion.activities;

import android.content.Intent;
import android.view.View;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;

// 筛选项页面
public class FiltersActivity extends BaseActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_filters);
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

	// 推荐
	public void doRecommend(View view) {
		// The caller's Intent is reused, so its extras are returned along with the code.
		Intent intent = getIntent();
		intent.putExtra("filtersType", 1);
		intent.putExtra("filters", "推荐");
		setResult(RESULT_OK, intent);
		finish();
	}

	// 年龄
	public void doAge(View view) {
		Intent intent = getIntent();
		intent.putExtra("filtersType", 2);
		intent.putExtra("filters", "年龄");
		setResult(RESULT_OK, intent);
		finish();
	}

	// 身高
	public void doHeight(View view) {
		Intent intent = getIntent();
		intent.putExtra("filtersType", 3);
		intent.putExtra("filters", "身高");
		setResult(RESULT_OK, intent);
		finish();
	}

	// 居住城市
	public void doCity(View view) {
		Intent intent = getIntent();
		intent.putExtra("filtersType", 4);
		intent.putExtra("filters", "居住城市");
		setResult(RESULT_OK, intent);
		finish();
	}

	// 学历
	public void doEducation(View view) {
		Intent intent = getIntent();
		intent.putExtra("filtersType", 5);
		intent.putExtra("filters", "学历");
		setResult(RESULT_OK, intent);
		finish();
	}

	// 年薪
	public void doIncomes(View view) {
		Intent intent = getIntent();
		intent.putExtra("filtersType", 6);
		intent.putExtra("filters", "年薪");
		setResult(RESULT_OK, intent);
		finish();
	}

	// 性别
	public void doSex(View view) {
		Intent intent = getIntent();
		intent.putExtra("filtersType", 7);
		intent.putExtra("filters", "性别");
		setResult(RESULT_OK, intent);
		finish();
	}

	// 取消
	public void doCancel(View view) {
		// Without setResult the caller sees RESULT_CANCELED and its filter stays unchanged.
		finish();
	}

}
