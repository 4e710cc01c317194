/*
 * Gives every screen a fixed startup sequence, a shared preferences handle and an app-wide exit
 * hook. onCreate sets mSp and mContext, then calls the four abstract hooks in order (content view,
 * view lookup, init, listeners) and finally registerReceivers. A subclass that leaves isExit()
 * true gets an ExitAppReceiver for the "exit" action, which onDestroy unregisters. onResume and
 * onPause report to MobclickAgent, and the startActivity helpers forward to ActivityUtil with
 * mContext.
 */
package com.galberix.jdyg.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.component.utils.ActivityUtil;
import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.common.receiver.ExitAppReceiver;

public abstract class BaseActivity extends FragmentActivity{
	protected Context mContext;
	private ExitAppReceiver mExitReceiver;
	protected SharedPreferences mSp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSp = ActivityUtil.getSharedPreferences(this);
		mContext = this;
		// The hooks depend on this order: view lookup needs the layout set first, and subclasses'
		// init and setListeners use the looked-up views and mSp.
		setContentView();
		findViewByIds();
		init();
		setListeners();
		registerReceivers();
	}
	/**
	 * 注册广播接收器
	 */
	protected void registerReceivers() {
		// The receiver exists only when isExit() is true; a subclass returning false is not closed
		// by the "exit" broadcast.
		if (isExit()) {
			mExitReceiver = new ExitAppReceiver();
			IntentFilter mExitFilter = new IntentFilter("exit");
			registerReceiver(mExitReceiver, mExitFilter);
		}
	}
	/**
	 * 注销广播接收器
	 */
	protected void unRegisterReceivers() {
		// mExitReceiver stays null when isExit() was false, and unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		if (mExitReceiver != null) {
			unregisterReceiver(mExitReceiver);
		}
	}
	
	protected abstract void setListeners();
	protected abstract void init();
	protected abstract void findViewByIds();
	protected abstract void setContentView();
	
	public boolean isExit() {
		return true;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		unRegisterReceivers();
		super.onDestroy();
	}
	
	/**
	 * These helpers pass mContext, which is set only in onCreate, so they must not be called
	 * before it.
	 */
	protected void startActivity(Class<? extends Activity> clazz) {
		ActivityUtil.startActivity(mContext, clazz);
	}
	
	protected void startActivity(Class<? extends Activity> clazz, int flags) {
		ActivityUtil.startActivity(mContext, clazz, flags);
	}
	
	protected void startActivity(Class<? extends Activity> clazz, Bundle data) {
		ActivityUtil.startActivity(mContext, clazz, data);
	}
	
	protected void startActivity(Class<? extends Activity> clazz, Bundle data, int flags) {
		ActivityUtil.startActivity(mContext, clazz, data, flags);
	}
	
	protected void startActivityForResult(Class<? extends Activity> clazz, int requestCode) {
		ActivityUtil.startActivityForResult(mContext, clazz, requestCode);
	}
	
	protected void startActivityForResult(Class<? extends Activity> clazz, int requestCode, Bundle data) {
		ActivityUtil.startActivityForResult(mContext, clazz, requestCode, data);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	

}
