/*
 * Lets the user pick one of four roles and saves the choice as "userRole" in shared preferences.
 * The role lives in type as 1 to 4, or -1 for none, and getView maps it to the checkmark that is
 * shown. Confirming saves the role and then either opens MainTabActivity, when started with extra
 * "result" equal to 1, or broadcasts CHANGE_BROWSE_MODE. In both cases the screen finishes.
 */
package com.galberix.jdyg.common.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.ui.MainTabActivity;

/**
 * 浏览模式
 *
 */
public class BrowseModeActivity extends BaseActivity{
	private RelativeLayout rlDoctor, rlNurse, rlStudent, rlGeneral;
	private ImageView ivDoctor, ivNurse, ivStudent, ivGeneral;
	private Button btnOk;
	/**
	 * -1 means no role chosen; 1 to 4 select the doctor, nurse, student or general checkmark
	 * through getView.
	 */
	private int type;
	private int result;
	
	/**
	 * Set on the first accepted tap so repeated taps before finish() cannot save or navigate
	 * twice.
	 */
	private boolean isClick = false;
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hides the previously shown checkmark; skipped at -1 because getView returns null for
			// it.
			if(type != -1){
				getView(type).setVisibility(View.INVISIBLE);
			}
			switch (v.getId()) {
			case R.id.rl_browse_mode_doctor:
				type = 1;
				break;
			case R.id.rl_browse_mode_nurse:
				type = 2;
				break;
			case R.id.rl_browse_mode_student:
				type = 3;
				break;
			case R.id.rl_browse_mode_general:
				type = 4;
				break;
			}
			// Only the four role rows use this listener, so type is 1 to 4 here and getView is
			// non-null.
			getView(type).setVisibility(View.VISIBLE);
			btnOk.setBackgroundResource(R.drawable.draw_btn_blue_selector);
		}
	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_browse_mode);
	}

	@Override
	protected void findViewByIds() {
		rlDoctor = (RelativeLayout) findViewById(R.id.rl_browse_mode_doctor);
		rlNurse = (RelativeLayout) findViewById(R.id.rl_browse_mode_nurse);
		rlStudent = (RelativeLayout) findViewById(R.id.rl_browse_mode_student);
		rlGeneral = (RelativeLayout) findViewById(R.id.rl_browse_mode_general);
		
		ivDoctor = (ImageView) findViewById(R.id.iv_browse_mode_doctor_checked);
		ivNurse = (ImageView) findViewById(R.id.iv_browse_mode_nurse_checked);
		ivStudent = (ImageView) findViewById(R.id.iv_browse_mode_student_checked);
		ivGeneral = (ImageView) findViewById(R.id.iv_browse_mode_general_checked);
		
		btnOk = (Button) findViewById(R.id.btn_browse_mode_ok);
	}
	
	@Override
	protected void setListeners() {
		rlDoctor.setOnClickListener(mClickListener);
		rlNurse.setOnClickListener(mClickListener);
		rlStudent.setOnClickListener(mClickListener);
		rlGeneral.setOnClickListener(mClickListener);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK does nothing until a role has been chosen.
				if(!isClick&&type != -1){
					isClick = true;
					mSp.edit().putInt("userRole", type).commit();
					if(result == 1){
						// Stores the current version code before entering the main screen on the
						// first-run path.
						mSp.edit().putInt("VersionCode", ActivityUtil.getVersionCode(mContext)).commit();
						startActivity(MainTabActivity.class);
					}else{
						sendBroadcast(new Intent(Action.CHANGE_BROWSE_MODE));
					}
					finish();
				}
			}
		});
	}

	@Override
	protected void init() {
		// Restores the saved role, e.g. a stored 3 shows the student checkmark and the blue OK
		// button at once.
		type = mSp.getInt("userRole", -1);
		if(type != -1){
			getView(type).setVisibility(View.VISIBLE);
			btnOk.setBackgroundResource(R.drawable.draw_btn_blue_selector);
		}else{
			btnOk.setBackgroundResource(R.drawable.browse_mode_normal);
		}
		// Defaults to 0 when the extra is missing, so confirming broadcasts the change instead of
		// opening the main screen.
		result = getIntent().getIntExtra("result", 0);
	}
	
	/**
	 * Returns null for any value outside 1 to 4.
	 */
	private View getView(int type) {
		View view = null;
		switch (type) {
		case 1:
			view = ivDoctor;
			break;
		case 2:
			view = ivNurse;
			break;
		case 3:
			view = ivStudent;
			break;
		case 4:
			view = ivGeneral;
			break;
		}
		return view;
	}
}
