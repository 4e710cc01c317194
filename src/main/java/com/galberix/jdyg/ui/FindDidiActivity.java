/*
 * Shows one web page, whose address goes through ServerHost.url, inside a ProgressWebView under a
 * standard header; back closes the screen.
 */
package com.galberix.jdyg.ui;

import android.os.Bundle;
import android.view.View;

import com.galberix.jdyg.R;
import com.galberix.jdyg.constant.ServerHost;
import com.galberix.jdyg.view.ProgressWebView;

/**
 * Didi taxi web page, the sibling of FindDidiHbActivity (same layout, another page, no share).
 */
public class FindDidiActivity extends BaseActivity implements View.OnClickListener {
	private ProgressWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_didi_taxi);
		initHeader(this, "发现", "夜班滴滴打车", "", this);
		webView = (ProgressWebView) findViewById(R.id.yb_didi_web);
		webView.getWebView().loadUrl(ServerHost.url("http://www.medapp.example/didi.html"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_top_bar_left) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The web view is destroyed together with the activity so its resources are released.
			webView.destroy();
		}
		super.onDestroy();
	}
}
