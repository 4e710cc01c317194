/*
 * Edits a height. init fills the field from the "height" extra read as a String, and doFinish
 * validates the text and returns it under the same key as an Integer. Because of this, a caller
 * reading the result has to use the int getter, not the string one. doBack leaves without a
 * result.
 */
package com.galberix.jdyg.emotion.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.views.Toast;

// 身高编辑页面
public class HeightEditActivity extends BaseActivity {

	private EditText etHeight;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_height_edit);
	}

	@Override
	protected void findViewByIds() {
		etHeight = (EditText) findViewById(R.id.et_height_edit_number);
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void init() {
		String height = getIntent().getStringExtra("height");
		etHeight.setText(height);
	}

	public void doBack(View view) {
		finish();
	}

	public void doFinish(View view) {
		String height = etHeight.getText().toString().trim();
		if (StringUtil.isEmpty(height)) {
			Toast.show(mContext, "请输入身高!");
		} else if (parseHeight(height) > 300 || parseHeight(height) < 0) {
			Toast.show(mContext, "请输入0~300身高!");
		} else {
			Intent intent = getIntent();
			// Integer.valueOf cannot throw here, because parseHeight has already parsed the same
			// text successfully.
			intent.putExtra("height", Integer.valueOf(height));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private int parseHeight(String height) {
		try {
			return Integer.parseInt(height);
		} catch (NumberFormatException e) {
			// -1 serves as the failure marker because it always falls outside the accepted 0–300
			// range.
			return -1;
		}
	}

	@Override
	protected void onDestroy() {
		ActivityUtil.closeKeyboard(mContext);
		super.onDestroy();
	}

}
