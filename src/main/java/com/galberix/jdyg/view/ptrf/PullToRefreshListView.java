/*
 * Pull-to-refresh container whose refreshable child is a plain ListView. Its two setters only
 * store listeners in fields inherited from PullToRefreshBase, so when those listeners are called
 * is decided there.
 */
package com.galberix.jdyg.view.ptrf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// attrs is not passed on, so attributes set in XML do not reach the inner ListView.
		return new ListView(context);
	}

	/**
	 * Receives the list's scroll events after the built-in scroll-load check.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setPauseOnscrollListener(PauseOnScrollListener listener) {
		mPauseScrollListener = listener;
	}
}
