/*
 * Shows the mobile number saved in shared preferences and opens BindingMobileSendCodeActivity to
 * bind a different one.
 */
package com.galberix.jdyg.my.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.ui.BaseActivity;

public class BindingMobileAcitivty extends BaseActivity implements View.OnClickListener {
	
	private TextView mobileOld ,upMobile;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindingmobile);
		initHeader(this, "返回", "绑定手机", "", this);
		init();
	}

	protected void init() {
		mobileOld = (TextView) findViewById(R.id.tv_mobile_old);
		upMobile = (TextView) findViewById(R.id.tv_updata_mobile);
		
		upMobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(BindingMobileAcitivty.this, BindingMobileSendCodeActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		// The text is rebuilt on every resume, so a number saved by the binding screen shows when
		// the user returns here; an empty saved value shows the not-bound message.
		super.onResume();
		String mobile = sp.getString("mobile", "");
		if (!mobile.equals("")) {
			mobileOld.setText("已绑定手机号      " + mobile);
		}else{
			mobileOld.setText("您还没有绑定手机号！");
		}
	}
	
	@Override
	public void finish() {
		// The keyboard is closed after finishing, whether finish comes from the header back button
		// or elsewhere.
		super.finish();
		ActivityUtil.closeKeyboard(this);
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
