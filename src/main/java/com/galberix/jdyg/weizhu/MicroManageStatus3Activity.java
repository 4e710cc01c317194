/*
 * Shows the failure-state page for one item using only the MicroBean passed in the intent under
 * "micro", namely its title and submission time. onCreate inflates the layout, looks up the two
 * text views and then fills them in init; the header's left button finishes the page.
 */
package com.galberix.jdyg.weizhu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.weizhu.bean.MicroBean;

/**
 * 微助管理页面失败状态
 * 
 */
public class MicroManageStatus3Activity extends BaseActivity implements
		View.OnClickListener {
	private TextView tjTimeText, microNameText;
	private MicroBean microBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		findViewByIds();
		init();
	}

	protected void setContentView() {
		setContentView(R.layout.micro_manage_failure_activity);
	}

	protected void findViewByIds() {
		tjTimeText = (TextView) findViewById(R.id.micro_manage_tijiao_time);
		microNameText = (TextView) findViewById(R.id.micro_manage_name);
	}

	protected void init() {
		initHeader(this, "", "活动管理", "", this);
		// The "micro" extra is read without a null check, so the launching intent has to carry it.
		microBean = (MicroBean) getIntent().getExtras().getSerializable("micro");
		microNameText.setText(microBean.getTitle());
		tjTimeText.setText(microBean.getCtime());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		}
	}
}
