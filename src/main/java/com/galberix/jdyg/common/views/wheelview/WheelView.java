/*
 * Measures itself as mVisibleItems rows of mItemHeight, with a width from the adapter's longest
 * item. It draws the rows around mCurrentItem shifted by the drag distance mOffset, and turns
 * touch moves into setCurrentItem calls each time the drag passes half a row. Changes made by
 * setAdapter clamping and by setCurrentItem reach the changing listeners; release snaps mOffset
 * back to zero.
 */
package com.galberix.jdyg.common.views.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: the current item sits in the middle row; dragging moves it one item per
 * row height. Changing listeners hear every change of the current item, scrolling listeners the
 * start and end of each drag.
 */
public class WheelView extends View {
	private WheelAdapter mAdapter;
	private int mCurrentItem;
	private int mVisibleItems = 5;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Row height is 2.2 text sizes, e.g. 18 sp at scaledDensity 2 gives 36 px text and 79 px rows.
	 */
	private final int mItemHeight;
	/**
	 * Pixel shift of the rows during a drag, kept within half a row either way.
	 */
	private float mLastY, mOffset;
	private boolean mScrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mItemHeight = (int) (mPaint.getTextSize() * 2.2f);
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		int count = getCount();
		int old = mCurrentItem;
		// Clamps the old index into the new list, an empty adapter giving 0; listeners hear it
		// only when clamping moved the index.
		if (mCurrentItem >= count) mCurrentItem = Math.max(0, count - 1);
		if (old != mCurrentItem) for (OnWheelChangedListener l : mChangingListeners) l.onChanged(this, old, mCurrentItem);
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return mAdapter;
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Ignores indexes outside the adapter; a real change is reported to the changing listeners.
	 */
	public void setCurrentItem(int index) {
		// With an empty adapter every index is ignored, since none is below a count of 0.
		if (index < 0 || index >= getCount() || index == mCurrentItem) return;
		int old = mCurrentItem;
		mCurrentItem = index;
		for (OnWheelChangedListener l : mChangingListeners) l.onChanged(this, old, index);
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without an adapter the width assumes 4 characters; each character counts as one text
		// size wide.
		int chars = mAdapter == null ? 4 : Math.max(mAdapter.getMaximumLength(), 1);
		int width = (int) (chars * mPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
		// The default 5 rows ask for 5 * mItemHeight of height, which resolveSize may cut to the
		// parent's limit.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(mVisibleItems * mItemHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f, x = getWidth() / 2f;
		mPaint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
		canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
		// One extra row on each side, so a row sliding in during a drag is already drawn; 5
		// visible items draw offsets -3 to 3.
		int half = mVisibleItems / 2 + 1;
		// Subtracting the mean of ascent and descent centres the text vertically on the row
		// position.
		float textOffset = (mPaint.descent() + mPaint.ascent()) / 2;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (index < 0 || index >= getCount()) continue;
			String text = mAdapter.getItem(index);
			mPaint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
			canvas.drawText(text == null ? "" : text, x, centerY + i * mItemHeight + mOffset - textOffset, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Keeps parents such as a scroll view from taking over the drag.
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScrolling) {
				mScrolling = true;
				for (OnWheelScrollListener l : mScrollingListeners) l.onScrollingStarted(this);
			}
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// A downward drag past half a row moves to the previous item and takes a row off the
			// offset, e.g. with 79 px rows a 100 px drag moves one item and leaves 21 px.
			while (mOffset > mItemHeight / 2f && mCurrentItem > 0) {
				mOffset -= mItemHeight;
				setCurrentItem(mCurrentItem - 1);
			}
			while (mOffset < -mItemHeight / 2f && mCurrentItem < getCount() - 1) {
				mOffset += mItemHeight;
				setCurrentItem(mCurrentItem + 1);
			}
			// At the first or last item the loops stop, so the offset is capped at half a row and
			// the wheel cannot slide past its ends.
			mOffset = Math.max(-mItemHeight / 2f, Math.min(mItemHeight / 2f, mOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release snaps back without animation; the current item stays where the drag left it.
			mOffset = 0;
			if (mScrolling) {
				mScrolling = false;
				for (OnWheelScrollListener l : mScrollingListeners) l.onScrollingFinished(this);
			}
			invalidate();
			break;
		}
		// Consumes every event so the wheel keeps receiving the moves and release of its gesture.
		return true;
	}
}
