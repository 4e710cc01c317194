/*
 * Base for fragments that build their view through a fixed sequence of template steps and that
 * report resume and pause to the Umeng analytics agent. onCreate stores the host activity as
 * mContext and a SharedPreferences from ActivityUtil. onCreateView then calls setContentView,
 * findViewByIds, init, setListeners and registerReceivers in that order, and onDestroy calls
 * unRegisterReceivers. When isCacheView returns true, the inflated view is kept, so these steps
 * run only on the first onCreateView.
 */
package com.galberix.jdyg.common.fragements;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.component.utils.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

	/**
	 * Root view reused across onCreateView calls; it stays referenced after onDestroyView.
	 */
	private View contentView;

	/**
	 * Both fields are set in onCreate and are null before it, so subclass field initializers
	 * cannot use them.
	 */
	protected Context mContext;
	protected SharedPreferences mSp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mSp = ActivityUtil.getSharedPreferences(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without caching the view is rebuilt on every call; contentView is then non-null, so the
		// block below is skipped and the steps do not run twice.
		if (!isCacheView()) {
			contentView = setContentView(inflater);
			findViewByIds(contentView);
			init();
			setListeners();
			registerReceivers();
		}
		// With caching this block runs only on the first call, and later calls return the same
		// view.
		if (contentView == null) {
			contentView = setContentView(inflater);
			findViewByIds(contentView);
			init();
			setListeners();
			registerReceivers();
		}
		return contentView;
	}

	/** setContentView */
	protected abstract View setContentView(LayoutInflater inflater);

	protected abstract void findViewByIds(View contentView);

	protected void registerReceivers(){
		
	}
	
	protected void unRegisterReceivers(){
		
	}
	
	protected abstract void init();

	protected abstract void setListeners();

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Receivers are unregistered when the fragment is destroyed, not when its view is.
		unRegisterReceivers();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A reused view would still be attached to the old container, and adding a view that
		// already has a parent throws. Detaching it here lets onCreateView return it again. A null
		// parent ends in the catch.
		try {
			if (contentView != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return true, fragment使用内存中的contentView,反复使用 false,fragment不使用内存中的
	 *         contentView,重新创建View
	 */
	public boolean isCacheView() {
		return false;
	}

	protected void startActivity(Class<? extends Activity> clazz) {
		// These overloads delegate to ActivityUtil, using mContext as the launching context.
		ActivityUtil.startActivity(mContext, clazz);
	}

	protected void startActivity(Class<? extends Activity> clazz, int flags) {
		ActivityUtil.startActivity(mContext, clazz, flags);
	}

	protected void startActivity(Class<? extends Activity> clazz, Bundle data) {
		ActivityUtil.startActivity(mContext, clazz, data);
	}

	protected void startActivity(Class<? extends Activity> clazz, Bundle data,
			int flags) {
		ActivityUtil.startActivity(mContext, clazz, data, flags);
	}

	protected void startActivityForResult(Class<? extends Activity> clazz,
			int requestCode) {
		Intent intent = new Intent(mContext, clazz);
		// Calling the Fragment's own startActivityForResult delivers the result to this fragment's
		// onActivityResult.
		startActivityForResult(intent, requestCode);
	}

	protected void startActivityForResult(Class<? extends Activity> clazz,
			int requestCode, Bundle data) {
		Intent intent = new Intent(mContext, clazz);
		intent.putExtras(data);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause for Umeng session tracking.
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
}
