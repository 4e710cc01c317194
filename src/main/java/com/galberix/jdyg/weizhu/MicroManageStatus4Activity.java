/*
 * Shows the page for an item that did not pass review, filling title, submission time and review
 * time from the MicroBean in the "micro" extra. A retry button opens MicroPublishActivity and
 * closes this page, while the header's left button only closes it. onCreate finds the views before
 * setListeners and init use them.
 */
package com.galberix.jdyg.weizhu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.weizhu.bean.MicroBean;

/**
 * 微助管理页面审核未通过
 * 
 */
public class MicroManageStatus4Activity extends BaseActivity implements
		View.OnClickListener {
	private TextView tjTimeText, shTimeText, microNameText, againTjTextBtn;
	private MicroBean microBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		findViewByIds();
		setListeners();
		init();
	}

	protected void setContentView() {
		setContentView(R.layout.micro_manage_nothrough_activity);
	}

	protected void findViewByIds() {
		tjTimeText = (TextView) findViewById(R.id.micro_manage_tijiao_time);
		shTimeText = (TextView) findViewById(R.id.micro_manage_shenhe_time);
		microNameText = (TextView) findViewById(R.id.micro_manage_name);
		againTjTextBtn = (TextView) findViewById(R.id.tv_audit_failure_btn);
	}

	protected void setListeners() {
		againTjTextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the publish page with a fresh intent carrying no extras, so nothing from
				// this item is prefilled; finishing afterwards takes this page off the back stack.
				startActivity(new Intent(MicroManageStatus4Activity.this,MicroPublishActivity.class));
				finish();
			}
		});
	}

	protected void init() {
		initHeader(this, "", "活动管理", "", this);
		// Read without a null check; the intent must carry "micro".
		microBean = (MicroBean) getIntent().getExtras().getSerializable("micro");
		microNameText.setText(microBean.getTitle());
		tjTimeText.setText(microBean.getCtime());
		shTimeText.setText(microBean.getPtime());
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
