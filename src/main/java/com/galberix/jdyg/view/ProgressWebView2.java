/*
 * RelativeLayout that wraps a WebView created in code and lays a loading indicator over it: either
 * a horizontal bar or a full-size circle layout, chosen from XML attributes. init() builds the
 * WebView and the indicator, sets up the WebView settings and installs two clients. One keeps link
 * navigation inside the view; the other drives the indicator from the page-load progress. Callers
 * load pages through getWebView() and call destroy() when they are done.
 */
package com.galberix.jdyg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;

public class ProgressWebView2 extends RelativeLayout {

	/**
	 * Bar height in pixels used when no attribute is given. The field is static and not final, so
	 * changing it affects instances created afterwards.
	 */
	public static int DEFAULT_BAR_HEIGHT = 8;

	public enum ProgressStyle {
		Horizontal, Circle
	}

	private WebView mWebView = null;
	private ProgressBar progressBar = null;
	private RelativeLayout progressBar_circle = null;
	/**
	 * Stored as an ordinal so it can be compared with the integer read from XML: 0 means
	 * Horizontal and 1 means Circle.
	 */
	private int mProgressStyle = ProgressStyle.Horizontal.ordinal();
	private int mBarHeight = DEFAULT_BAR_HEIGHT;
	private Context context;

	@SuppressWarnings("deprecation")
	public ProgressWebView2(Context context) {
		super(context);
		this.context = context;
		init();

	}

	@SuppressWarnings("deprecation")
	public ProgressWebView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Attributes are read by position: index 0 is the style and index 1 is the bar height;
		// recycle() releases the TypedArray once both are read.
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WebViewWithProgress);
		mProgressStyle = attributes.getInt(0, ProgressStyle.Horizontal.ordinal());
		mBarHeight = attributes.getDimensionPixelSize(1, DEFAULT_BAR_HEIGHT);
		attributes.recycle();

		// init() runs after the attributes are read so the chosen style and height apply; the
		// one-argument constructor uses the defaults.
		init();
	}

	private void init() {
		mWebView = new WebView(context);
		// The WebView is added first so the indicator, added afterwards, is drawn on top of it.
		addView(mWebView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		if (mProgressStyle == ProgressStyle.Horizontal.ordinal()) {
			progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.progress_horizontal, null);
			progressBar.setMax(100);
			progressBar.setProgress(0);
			// Only one of progressBar and progressBar_circle is created and the other stays null,
			// which is why the completion branch null-checks both.
			addView(progressBar, LayoutParams.MATCH_PARENT, mBarHeight);
		} else {
			progressBar_circle = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.progress_circle, null);
			addView(progressBar_circle, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		WebSettings ws = mWebView.getSettings();
		ws.setDatabaseEnabled(true);
		// This directory path is used below as the geolocation database path.
		String dir = BaseApplication.appContext.getDir("database", 0).getPath(); // 获取应用程序缓存定位
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setSavePassword(true);
		ws.setSaveFormData(true);// 保存表单数据         
		ws.setGeolocationEnabled(true);
		ws.setGeolocationDatabasePath(dir);
		ws.setDomStorageEnabled(true);
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);
		ws.setDisplayZoomControls(false); // 隐藏缩放按钮
		ws.setPluginState(WebSettings.PluginState.ON); // 支持插件
		ws.setUseWideViewPort(true); // 将图片调整到适合WebView的大小
		ws.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

		// 设置WebViewClient,glink点击事件
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// 设置WebViewChromeClient，加载进度
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// At 100 the indicator is hidden; any lower value shows it again, so a new page
				// load brings it back. The bar shows the value out of a max of 100 (40 fills 40%),
				// while the circle only becomes visible.
				if (newProgress == 100) {
					if (progressBar != null)
						progressBar.setVisibility(GONE);
					if (progressBar_circle != null)
						progressBar_circle.setVisibility(GONE);
				} else {
					if (mProgressStyle == ProgressStyle.Horizontal.ordinal()) {
						progressBar.setVisibility(VISIBLE);
						progressBar.setProgress(newProgress);
					} else {
						progressBar_circle.setVisibility(VISIBLE);
					}
				}
			}

		});
	}

	public WebView getWebView() {
		return mWebView;
	}

	/**
	 * Hides the WebView, removes its children and releases it with WebView.destroy(); it must not
	 * be used afterwards. Does nothing if no WebView exists.
	 */
	public void destroy() {
		if (mWebView != null) {
			if (mWebView.getSettings() != null) {
				mWebView.getSettings().setBuiltInZoomControls(true);
			}
			mWebView.removeAllViews();
			mWebView.setVisibility(View.GONE);
			mWebView.destroy();
		}
	}
}
