/*
 * Clips NetworkImageView's drawing to a circle inscribed in the view whenever mRadius is set;
 * setRadius toggles it and redraws.
 */
package com.galberix.jdyg.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * NetworkImageView that is clipped to a circle while radius is on (the default).
 */
public class HeadImageView extends NetworkImageView {
	private final Path mPath = new Path();
	private boolean mRadius = true;

	public HeadImageView(Context context) {
		super(context);
	}

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRadius(boolean radius) {
		mRadius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mRadius) {
			mPath.reset();
			// Centred circle with half the shorter side as radius, e.g. a 100x80 view gives radius
			// 40 at (50, 40).
			mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
			canvas.clipPath(mPath);
		}
		super.onDraw(canvas);
	}
}
