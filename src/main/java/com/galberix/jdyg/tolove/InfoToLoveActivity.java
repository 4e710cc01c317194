package com.galberix.jdyg.tolove;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.ToLoveEventBean;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.view.emoji.EmojiconTextView;

/**
 * 约会活动详情
 */
public class InfoToLoveActivity extends BaseActivity implements View.OnClickListener {

	private TextView addres;
	private TextView time;
	private TextView title;
	private TextView money;
	private ToLoveEventBean bean;
	private EmojiconTextView content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_tolove);
		initHeader(this, "返回", "约会详情", "",this);
		// initViews reads this bean without a null check, so callers must pass a ToLoveEventBean
		// under the "bean" extra.
		bean = (ToLoveEventBean)getIntent().getSerializableExtra("bean");
		initViews();
	}
	/**
	 * 初始化界面
	 */
	private void initViews() {
		content = (EmojiconTextView) findViewById(R.id.tv_love_content);
		title = (TextView) findViewById(R.id.tv_love_name);
		time = (TextView) findViewById(R.id.tv_love_time);
		addres = (TextView) findViewById(R.id.tv_love_add);
		money = (TextView) findViewById(R.id.tv_love_money);
		title.setText(bean.getTitle());
		time.setText(bean.getActivetime());
		addres.setText(bean.getAddress());
		// Zero or a negative expense shows 免费 (free). Otherwise the amount gets the 元 suffix, so
		// 50 shows "50元".
		money.setText((bean.getExpenses() <= 0)?"免费":(bean.getExpenses()+"元"));
		content.setText(bean.getContent());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		default:
			break;
		}
	}
}
