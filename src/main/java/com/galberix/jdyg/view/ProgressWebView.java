package com.galberix.jdyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * ProgressWebView2 that also reports finished page loads to a WebPageFinishListener.
 */
public class ProgressWebView extends ProgressWebView2 {

	public interface WebPageFinishListener {
		void finish();
	}

	private WebPageFinishListener mListener;

	public ProgressWebView(Context context) {
		super(context);
		init();
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getWebView().setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (mListener != null) mListener.finish();
			}
		});
	}

	public void setListener(WebPageFinishListener listener) {
		mListener = listener;
	}
}
