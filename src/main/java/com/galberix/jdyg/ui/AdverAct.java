/*
 * Shows the web page of a News item in a ProgressWebView, with a back button and a share button in
 * the header. onCreate takes the url, id, type, title and picture from the ns extra. It then shows
 * a progress dialog, which the page-finished listener dismisses, and loads a link built from those
 * values plus the user's uid. The back key steps back through web history before leaving the
 * screen. Sharing passes a link without the uid to ShareActivity.
 */
package com.galberix.jdyg.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.galberix.jdyg.R;
import com.galberix.jdyg.constant.ServerHost;
import com.galberix.jdyg.view.ProgressWebView;
import com.galberix.jdyg.ybnews.News;

/**
 * 广告界面
 */
public class AdverAct extends BaseActivity implements View.OnClickListener {

  private ProgressWebView webView;
  private String url;
  private String id;
  private int type;
  private String title;
  private String pic;
  Handler handler = new Handler();

  @SuppressLint({"JavascriptInterface", "NewApi"})
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_adver);
    // The ns extra must be present; launch puts it there along with the header title.
    News ns = (News) getIntent().getSerializableExtra("ns");
    url = ns.getUrl();
    id = ns.getId();
    type = ns.getType();
    title = ns.getTitle();
    pic = ns.getPic();
    String t = getIntent().getStringExtra("title");
    initHeader(this, "返回", t, "分享", this);
    webView = (ProgressWebView) findViewById(R.id.wv_adver);
    mShowDialog();
    webView.setListener(new ProgressWebView.WebPageFinishListener() {

      @Override
      public void finish() {
        mDismissDialog();
      }
    });
    // For example, with id 7 and type 1 the query reads ?id=7&ywid= followed by the uid and
    // &type=1, before ServerHost.url handles it.
    webView.getWebView().loadUrl(ServerHost.url(
        url + "?id=" + id + "&ywid=" + sp.getString("uid", "") + "&type="
            + type));
  }

  public static void launch(Context context, News n, String title) {
    Intent intent = new Intent(context, AdverAct.class);
    intent.putExtra("ns", n);
    intent.putExtra("title", title);
    context.startActivity(intent);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (webView != null) {
      webView.getWebView().onPause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (webView != null) {
      webView.getWebView().onResume();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * 返回键：网页可后退时在网页内后退
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK)
        && webView.getWebView().canGoBack()) {
      // The web cache is cleared before each step back.
      webView.getWebView().clearCache(true);
      webView.getWebView().goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_top_bar_left:
        finish();
        break;
      case R.id.tv_top_bar_right:
        // Type 1 maps to tag 2 and any other type to 3; the title is passed both as the title and
        // as the text.
        String tag = type == 1 ? "2" : "3";
        ShareActivity.launch(this,
            url + "?id=" + id + "&type=" + type, title, pic, title, id,
            tag);
        break;
    }
  }
}
