/*
 * Confirms deletion of the dynamic passed in the "dynamic" extra. doDelete sends a
 * REFRESH_DYNAMIC_LIST broadcast of type 8 carrying that dynamic and then closes, while doCancel
 * only closes. The broadcast is the only effect; no request is made from this screen.
 */
package com.galberix.jdyg.dynamic.activities;

import android.content.Intent;
import android.view.View;

import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.constants.Action;

/**
 * 删除动态选择界面
 */
public class DynamicDeleteChooseActivity extends BaseActivity {
	private DynamicInfo mDynamic;
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_dynamic_delete_choose);
	}

	@Override
	protected void findViewByIds() {
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void init() {
		mDynamic = (DynamicInfo) getIntent().getSerializableExtra("dynamic");
	}
	
	/** 删除动态 **/
	public void doDelete(View v){
		notifyDeleteMessage();
		finish();
	}
	
	/** 取消删除 **/
	public void doCancel(View v){
		finish();
	}
	
	/**通知消息删除 */
	protected void notifyDeleteMessage() {
		Intent notify = new Intent(Action.REFRESH_DYNAMIC_LIST);
		// Type 8 marks a deletion, beside type 3 for forwards and type 4 for comments sent by the
		// other screens.
		notify.putExtra("type", 8);
		notify.putExtra("dynamic", mDynamic);
		sendBroadcast(notify);
	}
	
}
