/*
 * Settings screen for the shake feature that only routes taps. The left header item closes the
 * screen, one row opens the history list in RotateOldAty, and the other row opens the list in
 * RotateCallPeopleAty. Both rows get their listener in initView, which must run after
 * setContentView so that findViewById can find the rows.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.galberix.jdyg.R;

public class RotateSettingAty extends BaseActivity implements View.OnClickListener  {
	
	private RelativeLayout oldLayout,callLayout;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate_setting);
        // The right header text is empty, and onClick has no case for a right header item.
        initHeader(this, "发现", "摇一摇设置", "", this);
        initView();
    }
	
	private void initView(){
		oldLayout=(RelativeLayout) findViewById(R.id.rl_rotate_old);
		callLayout=(RelativeLayout) findViewById(R.id.rl_rotate_call);
		oldLayout.setOnClickListener(this);
		callLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.rl_rotate_old:
			startActivity(new Intent(this, RotateOldAty.class));
			break;
		case R.id.rl_rotate_call:
			startActivity(new Intent(this, RotateCallPeopleAty.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * No message type does anything here; every case is empty.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			default:
				break;
			}
		};
	};
}
