/*
 * Declares two setters through which an empty view is attached.
 */
package com.android.component.views.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
	void setEmptyView(View emptyView);

	void setEmptyViewInternal(View emptyView);
}
