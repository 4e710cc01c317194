/*
 * Shows a web page inside a ProgressWebView under a header whose right button opens the share
 * screen for that page, using fm as its description text.
 */
package com.galberix.jdyg.ui;

import android.os.Bundle;
import android.view.View;

import com.galberix.jdyg.R;
import com.galberix.jdyg.constant.ServerHost;
import com.galberix.jdyg.view.ProgressWebView;

public class FindDidiHbActivity extends BaseActivity implements
		View.OnClickListener {
	private ProgressWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_didi_taxi);
		initHeader(this, "发现", "夜班滴滴红包","分享", this);
		webView = (ProgressWebView) findViewById(R.id.yb_didi_web);
		// The address is passed through ServerHost.url before it is loaded.
		webView.getWebView().loadUrl(ServerHost.url("http://www.medapp.example/hongbao.html"));
	}

	// 分享的描述文字
	private static String fm = "夜班app联手滴滴  千万红包直达医护  夜班医护人员用车可获得双份补贴";


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			this.finish();
			break;
		case R.id.tv_top_bar_right:
			ShareActivity.launch(this, "http://www.medapp.example/hongbao.html",fm,"", "滴滴与夜班APP重磅合作补贴医护", "", "4");
			break;
		default:
			break;
		}
	}
	@Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy so it releases its resources while the
        // activity is still being torn down.
        if(webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
