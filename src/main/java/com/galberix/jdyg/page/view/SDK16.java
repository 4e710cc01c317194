/*
 * Wraps View.postOnAnimation, which is available from API 16, so the runnable runs on the view's
 * next animation frame.
 */
package com.galberix.jdyg.page.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
	
}
