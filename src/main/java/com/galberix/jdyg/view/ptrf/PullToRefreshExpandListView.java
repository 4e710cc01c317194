/*
 * Binds PullToRefreshBase to an ExpandableListView, which as an AbsListView gets the base's top
 * and bottom readiness checks and its scroll-load listener.
 */
package com.galberix.jdyg.view.ptrf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * setOnRefreshListener also takes an OnRefreshListener&lt;ListView&gt; (it accepts ? super T).
 */
public class PullToRefreshExpandListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		// The attrs are not passed on, so XML attributes given to this container do not reach the
		// inner list.
		return new ExpandableListView(context);
	}
}
