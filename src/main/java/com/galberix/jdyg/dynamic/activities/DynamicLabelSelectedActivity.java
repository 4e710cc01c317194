/*
 * Screen that only sets the activity_tribe_lable layout; its other hooks are empty, so it finds no
 * views and adds no listeners or data.
 */
package com.galberix.jdyg.dynamic.activities;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;

/**
 * 动态标签界面
 */
public class DynamicLabelSelectedActivity extends BaseActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_tribe_lable);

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

}
