/*
 * Edits a free-text condition. init fills the field from the "condition" extra, doFinish trims the
 * text and returns it under the same key with RESULT_OK, and doBack leaves without a result.
 */
package com.galberix.jdyg.emotion.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;

// 交友条件编辑页面
public class ConditionEditActivity extends BaseActivity {

	private EditText etCondition;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_condition_edit);
	}

	@Override
	protected void findViewByIds() {
		etCondition = (EditText) findViewById(R.id.et_condition_edit_content);
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void init() {
		String condition = getIntent().getStringExtra("condition");
		etCondition.setText(condition);
	}

	public void doBack(View view) {
		finish();
	}

	public void doFinish(View view) {
		// Trimming turns whitespace-only input into an empty string, and that is still returned
		// because nothing checks for emptiness.
		String condition = etCondition.getText().toString().trim();
		Intent intent = getIntent();
		intent.putExtra("condition", condition);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// The soft keyboard is closed as the screen is torn down.
		ActivityUtil.closeKeyboard(mContext);
		super.onDestroy();
	}

}
