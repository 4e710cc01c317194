/*
 * Builds the screen in code: the shared top bar inflated into a vertical root, then an EditText
 * prefilled from the nickName preference. The header is set up after setContentView because
 * initHeader finds the bar's views by id.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galberix.jdyg.R;

/**
 * Asks for the message sent with a group join request; returns it as extra "content" with
 * RESULT_OK (GroupHomeActivity / GroupSettingActivity, request code 50).
 */
public class ApplayInfoActivity extends BaseActivity implements View.OnClickListener {

	private EditText info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		View.inflate(this, R.layout.top_bar, root);
		info = new EditText(this);
		info.setGravity(Gravity.TOP);
		info.setMinLines(4);
		info.setHint("请输入验证信息");
		// With no stored nickName the text is just "我是"; setSelection then puts the cursor after
		// the prefill.
		info.setText("我是" + sp.getString("nickName", ""));
		info.setSelection(info.getText().length());
		root.addView(info, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setContentView(root);
		initHeader(this, "取消", "申请加入", "发送", this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			// Cancel sets no result, so the caller receives RESULT_CANCELED.
			finish();
			break;
		case R.id.tv_top_bar_right:
			Intent data = new Intent();
			// Trimmed, so a blank entry comes back as an empty string rather than null.
			data.putExtra("content", info.getText().toString().trim());
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}
}
