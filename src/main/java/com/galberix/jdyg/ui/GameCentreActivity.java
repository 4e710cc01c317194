/*
 * Shows a web page of games in a ProgressWebView under a header with a back button. That button
 * and the hardware back key both step back through the page history first, and leave the screen
 * only when there is no earlier page.
 */
package com.galberix.jdyg.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.galberix.jdyg.R;
import com.galberix.jdyg.constant.ServerHost;
import com.galberix.jdyg.view.ProgressWebView;

public class GameCentreActivity extends BaseActivity implements View.OnClickListener {
	private ProgressWebView pw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_centre);
		initHeader(this, "返回", "游戏", "", this);
		pw = (ProgressWebView) findViewById(R.id.pwv);
		pw.getWebView().loadUrl(ServerHost.url("http://www.app.example/games/game_index.html"));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_top_bar_left:
			if (pw.getWebView().canGoBack()) {
				pw.getWebView().goBack();
			} else {
				finish();
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Releases the web view before the activity itself is torn down.
		pw.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && pw.getWebView().canGoBack()) // 表示按返回键
		{
			pw.getWebView().goBack(); // 后退
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
