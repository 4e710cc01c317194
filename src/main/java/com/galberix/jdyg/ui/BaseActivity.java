/*
 * sp is set in attachBaseContext, before onCreate, so subclasses can read it while building their
 * screens. The receiver lives from onCreate to onDestroy, and onDestroy also hides the loading
 * dialog. The header methods look up the top-bar views by id in the given activity and skip any it
 * lacks, so they work only after that activity's content view holds the bar.
 */
package com.galberix.jdyg.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.reciver.ExitReceiver;

// Base of the ui.* screens: "config" prefs in sp, the top-bar header, one loading dialog, and the
// ExitReceiver ("exit" finishes the screen, "action_strart_server" launches KeepAlive).
public class BaseActivity extends FragmentActivity {
	protected SharedPreferences sp;
	/**
	 * Created on the first mShowDialog and then reused.
	 */
	private ProgressDialog mDialog;
	private ExitReceiver mExitReceiver;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// The prefs lookup needs the base context, so it must follow super.attachBaseContext.
		sp = getSharedPreferences("config", MODE_PRIVATE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ExitReceiver finishes the context it is given: hand it this screen (Robolectric passes the base context).
		mExitReceiver = new ExitReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(BaseActivity.this, intent);
			}
		};
		IntentFilter filter = new IntentFilter("exit");
		filter.addAction("action_strart_server");
		registerReceiver(mExitReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Clearing the field guards against a second unregister, which throws
		// IllegalArgumentException.
		if (mExitReceiver != null) {
			unregisterReceiver(mExitReceiver);
			mExitReceiver = null;
		}
		mDismissDialog();
		super.onDestroy();
	}

	/** Left text and title; the right text shows (with l) only when non-empty. */
	public void initHeader(Activity ctx, String left, String title, String right, View.OnClickListener l) {
		// A right text of "" or null hides the right text and removes its listener; this overload
		// always hides the image button, so text and image never show together.
		TextView tvRight = header(ctx, left, title, l);
		if (tvRight != null) {
			boolean show = right != null && right.length() > 0;
			tvRight.setVisibility(show ? View.VISIBLE : View.GONE);
			tvRight.setText(show ? right : "");
			tvRight.setOnClickListener(show ? l : null);
		}
		View ibRight = ctx.findViewById(R.id.ib_top_bar_right);
		if (ibRight != null) {
			ibRight.setVisibility(View.GONE);
		}
	}

	/** Left text and title, with an image button on the right. */
	public void initHeader(Activity ctx, String left, String title, int rightDrawable, View.OnClickListener l) {
		TextView tvRight = header(ctx, left, title, l);
		if (tvRight != null) {
			tvRight.setVisibility(View.GONE);
		}
		ImageView ibRight = (ImageView) ctx.findViewById(R.id.ib_top_bar_right);
		if (ibRight != null) {
			ibRight.setVisibility(View.VISIBLE);
			ibRight.setImageResource(rightDrawable);
			ibRight.setOnClickListener(l);
		}
	}

	/**
	 * The left text gets the same listener l as the right control, so l must tell them apart by
	 * view id, as ApplayInfoActivity does.
	 */
	private TextView header(Activity ctx, String left, String title, View.OnClickListener l) {
		TextView tvLeft = (TextView) ctx.findViewById(R.id.tv_top_bar_left);
		if (tvLeft != null) {
			tvLeft.setText(left);
			tvLeft.setOnClickListener(l);
		}
		TextView tvMiddle = (TextView) ctx.findViewById(R.id.tv_top_bar_middle);
		if (tvMiddle != null) {
			tvMiddle.setText(title);
		}
		return (TextView) ctx.findViewById(R.id.tv_top_bar_right);
	}

	public void mShowDialog() {
		// No dialog is shown once the screen is finishing.
		if (isFinishing()) {
			return;
		}
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setMessage("加载中...");
			mDialog.setCanceledOnTouchOutside(false);
		}
		// Repeated calls show one dialog, not several.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void mDismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void setSp(String key, String value) {
		// commit writes synchronously on the calling thread and returns only after the write.
		sp.edit().putString(key, value).commit();
	}

	public void setSp(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public DisplayMetrics getScreenPixel() {
		// A new DisplayMetrics on each call, filled with the default display's size.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
