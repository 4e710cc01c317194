/*
 * Screen whose lifecycle hooks are all empty, so it sets no layout and shows no content of its
 * own.
 */
package com.galberix.jdyg.dynamic.activities;

import com.galberix.jdyg.common.activities.BaseActivity;

/**
 * 动态标签界面
 */
public class DynamicLabelActivity extends BaseActivity {

	@Override
	protected void setContentView() {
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
