/*
 * Keeps two matrices: mBaseMatrix fits the drawable into the view and mSuppMatrix holds the user's
 * zoom and pan, and the image is drawn with base followed by supp. Gestures only edit mSuppMatrix,
 * then applyMatrix shifts it so the image stays centred or edge-bound before showing it. A new
 * drawable or a size change rebuilds the base and resets zoom to 1.
 */
package com.galberix.jdyg.page.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zoomable ImageView: the image is fitted to the view, then pinch zooms (1 to max scale), a double
 * tap steps 1 → mid → max → 1, dragging pans a zoomed image. Taps and long presses still reach the
 * click listeners.
 */
public class PhotoView extends ImageView {
	/**
	 * Scales are relative to the fitted size. The setters keep 1 < mid < max, so to raise both
	 * past the current max, set max first: with defaults setMidScale(4) throws, but setMaxScale(5)
	 * then setMidScale(4) works.
	 */
	private float mMidScale = 1.75f, mMaxScale = 3f;
	/**
	 * mDrawMatrix, mRect and mValues are scratch objects reused on every event; getDisplayRect
	 * returns mRect itself, so its values change on the next call.
	 */
	private final Matrix mBaseMatrix = new Matrix(), mSuppMatrix = new Matrix(), mDrawMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private final float[] mValues = new float[9];
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ImageView only applies setImageMatrix in MATRIX scale type.
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// For example scale 2.8 with factor 1.2 gives 3.36, clamped to 3.
				float target = Math.max(1f, Math.min(mMaxScale, scale * detector.getScaleFactor()));
				zoomTo(target, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// With the defaults, 1 goes to 1.75, 2 goes to 3, and 3 goes back to 1.
				zoomTo(scale < mMidScale ? mMidScale : scale < mMaxScale ? mMaxScale : 1f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Scroll distances are old minus new position, so they are negated to move the
				// image with the finger.
				mSuppMatrix.postTranslate(-dx, -dy);
				applyMatrix();
				return true;
			}
		});
	}

	public void setMaxScale(float maxScale) {
		if (maxScale <= mMidScale) throw new IllegalArgumentException("maxScale must be greater than midScale");
		mMaxScale = maxScale;
	}

	public void setMidScale(float midScale) {
		if (midScale <= 1f || midScale >= mMaxScale) throw new IllegalArgumentException("midScale must lie between 1 and maxScale");
		mMidScale = midScale;
	}

	public float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBaseMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// The gesture detector is skipped during a pinch so the pinch neither pans nor counts as
		// taps; returning true keeps the rest of each gesture coming here.
		if (!mScaleDetector.isInProgress()) mGestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Lets the pager page only when the zoomed image is already at that edge.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF r = getDisplayRect();
		if (r == null) return false;
		// The 1 px margin absorbs float rounding after clamping: in a 1080 px view a right edge at
		// 1080.4 reports false, so the pager may turn the page.
		return direction > 0 ? r.right > getWidth() + 1 : r.left < -1;
	}

	private void zoomTo(float scale, float focusX, float focusY) {
		// For example current 2 and target 3 give a factor of 1.5 about the focus point.
		float factor = scale / getScale();
		mSuppMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		// Called from the ImageView constructor too, before the fields exist.
		if (mBaseMatrix == null || d == null || getWidth() == 0 || getHeight() == 0) return;
		// For example a 2000x1000 drawable in a 1000x1000 view scales by 0.5 to 1000x500, placed
		// 250 px from the top.
		mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mSuppMatrix.reset();
		applyMatrix();
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) return null;
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.mapRect(mRect);
		return mRect;
	}

	/**
	 * Keeps the image centred when smaller than the view and its edges on the view edges when
	 * larger, then shows it.
	 */
	private void applyMatrix() {
		RectF r = getDisplayRect();
		if (r == null) return;
		float w = getWidth(), h = getHeight(), dx = 0, dy = 0;
		// With a view 1000 wide and an image 800 wide at left 50, dx = 100 - 50 = 50, moving it to
		// left 100; a wider image with left 20 gets dx -20.
		if (r.width() <= w) dx = (w - r.width()) / 2 - r.left;
		else if (r.left > 0) dx = -r.left;
		else if (r.right < w) dx = w - r.right;
		if (r.height() <= h) dy = (h - r.height()) / 2 - r.top;
		else if (r.top > 0) dy = -r.top;
		else if (r.bottom < h) dy = h - r.bottom;
		// Adding the shift to mSuppMatrix makes the next gesture start from the clamped position.
		mSuppMatrix.postTranslate(dx, dy);
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}
}
