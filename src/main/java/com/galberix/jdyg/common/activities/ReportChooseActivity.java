package com.galberix.jdyg.common.activities;

import com.galberix.jdyg.weizhu.MicroReportChooseActivity;

// Report chooser for a dynamic: the micro-raise chooser, whose report (/reportDynamic.action) takes the id as "microId".
public class ReportChooseActivity extends MicroReportChooseActivity {
	@Override
	protected void init() {
		getIntent().putExtra("microId", getIntent().getStringExtra("dynamicId"));
		super.init();
	}
}
