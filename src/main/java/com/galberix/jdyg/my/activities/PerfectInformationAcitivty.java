/*
 * The entry screen for completing a profile. One row opens a profile form chosen by the "identify"
 * value stored in preferences; the other opens the password-setting screen. Doctor and nurse share
 * the medical form, students get the student form, and IDENTIFY_OTHER, also used when nothing is
 * stored, gets the ordinary form. Picking the profile row closes this screen, while the password
 * row leaves it open.
 */
package com.galberix.jdyg.my.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.ui.BaseActivity;

public class PerfectInformationAcitivty extends BaseActivity implements
		View.OnClickListener {
	private TextView information;
	private TextView pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_start);
		// Header clicks go to this activity's onClick, where the left button closes the screen.
		initHeader(this, "返回", "完善资料", "", this);
		init();
	}

	protected void init() {
		information = (TextView) findViewById(R.id.tv_perfect_information);
		pwd = (TextView) findViewById(R.id.tv_perfect_pass);
		information.setOnClickListener(this);
		pwd.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
		ActivityUtil.closeKeyboard(PerfectInformationAcitivty.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.tv_perfect_information:
			// A missing value defaults to IDENTIFY_OTHER. A value matching none of the constants
			// starts nothing, but the screen still finishes below.
			int type = sp.getInt("identify", Constant.IDENTIFY_OTHER);
			if (type == Constant.IDENTIFY_DOCTOR || type == Constant.IDENTIFY_NURSE) {
				startActivity(new Intent(PerfectInformationAcitivty.this,
						PerfectInformationMedicalAcitivty.class));
			} else if (type == Constant.IDENTIFY_STUDENT) {
				startActivity(new Intent(PerfectInformationAcitivty.this,
						PerfectInformationMedicalStudentsAcitivty.class));
			} else if (type == Constant.IDENTIFY_OTHER) {
				startActivity(new Intent(PerfectInformationAcitivty.this,
						PerfectInformationOrdinaryAcitivty.class));
			}
			finish();
			break;
		case R.id.tv_perfect_pass:
			startActivity(new Intent(PerfectInformationAcitivty.this,
					SettingExchangePassAcitivty.class));
			break;
		}
	}
}
