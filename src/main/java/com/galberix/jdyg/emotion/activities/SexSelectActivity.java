/*
 * Lets the user pick one of two sex options and returns it to the calling activity with RESULT_OK;
 * cancel closes with no result set.
 */
package com.galberix.jdyg.emotion.activities;

import android.content.Intent;
import android.view.View;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;

public class SexSelectActivity extends BaseActivity{

    @Override
    protected void setContentView() {
    	setContentView(R.layout.activity_sex_select);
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
    
    public void doSexOne(View view) {
    	// Reuses the launching intent, so extras the caller put there come back alongside "sex"
    	// and "options".
    	Intent intent = getIntent();
    	intent.putExtra("sex", "0");
    	// The "sex" code and its label travel together: "0" pairs with 男 here and "1" with 女
    	// below.
    	intent.putExtra("options", "男");
    	setResult(RESULT_OK, intent);
    	finish();
    }
    
    public void doSexTwo(View view) {
    	Intent intent = getIntent();
    	intent.putExtra("sex", "1");
    	intent.putExtra("options", "女");
    	setResult(RESULT_OK, intent);
    	finish();
    }
    
    public void doCancel(View view) {
    	finish();
    }
}
