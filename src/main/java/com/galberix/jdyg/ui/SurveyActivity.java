/*
 * Shows a survey web page inside a ProgressWebView. A progress dialog opens in onCreate and closes
 * from the view's page-finished callback. The URL is built from the stored uid and the current
 * time and passed through ServerHost.url. The header back button and the hardware back key first
 * step back through web history and only close the screen when there is none; the close link
 * destroys the web view and finishes at once.
 */
package com.galberix.jdyg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.constant.ServerHost;
import com.galberix.jdyg.view.ProgressWebView;

public class SurveyActivity extends BaseActivity implements View.OnClickListener {

	private ProgressWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bank);
		initHeader(this, "返回", "问卷调查", "", this);

		mShowDialog();
		webView = (ProgressWebView) findViewById(R.id.wv_adver);
		TextView tv = (TextView) findViewById(R.id.tv_close);
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(this);
		webView.setListener(new ProgressWebView.WebPageFinishListener() {

			@Override
			public void finish() {
				mDismissDialog();
			}
		});
		String ywid = sp.getString("uid", "");
		// The uid is empty when none is stored; the millisecond timestamp makes every load's URL
		// different.
		webView.getWebView().loadUrl(ServerHost.url("http://www.app-host.example/voteActivityList.do?s=" + ywid + "&data=" + System.currentTimeMillis()));
	}

	/**
	 * 启动此Activity
	 * 
	 * @param context
	 */
	public static void launch(Context context) {
		// Only the context is needed; no extras are put on the intent.
		Intent inent = new Intent(context, SurveyActivity.class);
		context.startActivity(inent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			if (webView.getWebView().canGoBack()) {
				webView.getWebView().goBack();
			} else {
				finish();
			}
			break;
		case R.id.tv_close:
			if (webView != null) {
				webView.destroy();
			}
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean backKey = false;
		// A back press that walks web history is consumed here; any other key, or back with no
		// history, falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.getWebView().canGoBack()) {
			webView.getWebView().goBack();
			backKey = true;
		} else {
			backKey = super.onKeyDown(keyCode, event);
		}
		return backKey;
	}

	@Override
	protected void onDestroy() {
		// Releases the web view before the activity is torn down.
		webView.destroy();
		super.onDestroy();
	}

}
