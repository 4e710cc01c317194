/*
 * Shows the authentication explanation page in a WebView. The address is passed through
 * ServerHost.url when the field is set up, and init() loads it.
 */
package com.galberix.jdyg.my.activities;

import android.view.View;
import android.webkit.WebView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.constant.ServerHost;

public class AuthenticationExplainActivity extends BaseActivity{
	private final String mExpalinUrl = ServerHost.url("http://www.docs-host.example/rzsm.html");
	
	private WebView wvExplain;

	public void doBack(View view) {
		finish();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_authentication_explain);
	}

	@Override
	protected void findViewByIds() {
		wvExplain = (WebView)findViewById(R.id.wv_authentication_explain);
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void init() {
		// Depends on findViewByIds() having bound wvExplain before init() runs.
		wvExplain.loadUrl(mExpalinUrl);
	}

}
