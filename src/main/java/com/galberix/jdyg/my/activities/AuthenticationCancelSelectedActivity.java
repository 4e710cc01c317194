/*
 * Confirmation screen before cancelling. doCancel hands the Authentication from the
 * "authentication" extra to AuthenticationCancelActivity under the same key, and doBack just
 * closes.
 */
package com.galberix.jdyg.my.activities;

import android.os.Bundle;
import android.view.View;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.my.bean.Authentication;

public class AuthenticationCancelSelectedActivity extends BaseActivity{

	private Authentication mAuthentication;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_authencation_cancel_selected);
	}

	@Override
	protected void findViewByIds() {
		
	}

	@Override
	protected void setListeners() {
		
	}

	@Override
	protected void init() {
		mAuthentication = (Authentication) getIntent().getSerializableExtra("authentication");
		
	}
	
	public void doBack(View view){
		finish();
	}
	
	public void doCancel(View view){
		Bundle bundle = new Bundle();
		// AuthenticationCancelActivity.init() reads this same key back.
		bundle.putSerializable("authentication", mAuthentication);
		startActivity(AuthenticationCancelActivity.class, bundle);
	}

}
