/*
 * Subclass of IndexableListView that adds no behaviour: each constructor passes its arguments to
 * the parent's matching constructor.
 */
package com.galberix.jdyg.view.friends;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Contact-list variant of IndexableListView (same A–Z bar).
 */
public class IndexableListView2 extends IndexableListView {

	public IndexableListView2(Context context) {
		super(context);
	}

	public IndexableListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
