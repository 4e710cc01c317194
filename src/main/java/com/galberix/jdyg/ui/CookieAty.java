/*
 * Shows the fixed user agreement text in a scrolling view under the standard top bar. The view is
 * built in code, not from a layout. The back button closes the screen.
 */
package com.galberix.jdyg.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galberix.jdyg.R;

// The user terms page (plain text), opened from About and registration.
public class CookieAty extends BaseActivity implements View.OnClickListener {
	/**
	 * The text is fixed here, so changing the agreement means editing this constant.
	 */
	private static final String TERMS = "夜班用户协议\n\n"
			+ "一、本应用是面向医护人员的社交平台。注册即表示您同意遵守本协议。\n\n"
			+ "二、您应当使用真实的手机号注册，并妥善保管账号和密码；账号下的一切行为由您本人负责。\n\n"
			+ "三、您发布的动态、评论、图片和视频不得含有违法、侵权、泄露患者隐私或其他不当内容。"
			+ "对违反本协议的内容，我们有权删除，并视情节限制或封禁账号。\n\n"
			+ "四、我们仅在提供服务所必需的范围内收集和使用您的信息，不会向第三方出售您的个人信息。\n\n"
			+ "五、平台上的医疗相关讨论仅供同行交流，不构成诊疗意见。\n\n"
			+ "六、我们可能根据需要修改本协议，修改后的协议在应用内公布后生效。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(View.inflate(this, R.layout.top_bar, null));
		ScrollView scroll = new ScrollView(this);
		TextView tv = new TextView(this);
		tv.setText(TERMS);
		tv.setTextColor(0xFF333333);
		tv.setTextSize(15);
		tv.setPadding(32, 32, 32, 32);
		scroll.addView(tv);
		// Height 0 with weight 1 lets the scroll view take all the space below the top bar, so
		// long text scrolls.
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		initHeader(this, "返回", "用户协议", "", this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_top_bar_left) {
			finish();
		}
	}
}
