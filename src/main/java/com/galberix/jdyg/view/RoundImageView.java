package com.galberix.jdyg.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round head image; same drawing as RoundedImageView.
 */
public class RoundImageView extends RoundedImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
