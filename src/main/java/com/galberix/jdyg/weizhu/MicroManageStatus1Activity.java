/*
 * Shows the management screen for an activity at its earliest stage: only the title and submit
 * time, both taken from the "micro" extra with no server call, and a header whose back button
 * closes it.
 */
package com.galberix.jdyg.weizhu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.weizhu.bean.MicroBean;

public class MicroManageStatus1Activity extends BaseActivity implements View.OnClickListener
{
	private TextView tjTimeText;

	private TextView microNameText;// 微助标题

	private MicroBean microBean;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView();
		findViewByIds();
		setListeners();
		init();
	}

	protected void setContentView()
	{
		setContentView(R.layout.micro_manage_off_activity);
	}

	protected void findViewByIds()
	{
		tjTimeText = (TextView) findViewById(R.id.micro_manage_tijiao_time);
		microNameText = (TextView) findViewById(R.id.micro_manage_name);
	}

	protected void setListeners()
	{

	}

	protected void init()
	{
		initHeader(this, "", "活动管理", "", this);
		// The launching Intent must carry a MicroBean under "micro"; both labels are filled
		// straight from it.
		microBean = (MicroBean) getIntent().getExtras().getSerializable("micro");
		microNameText.setText(microBean.getTitle());
		tjTimeText.setText(microBean.getCtime());
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 返回键
		case R.id.tv_top_bar_left:
			finish();
			break;
		}
	}
}
