/*
 * Overrides dispatchTouchEvent to remember where each touch went down; on release within the
 * system touch slop on both axes it calls the listener. The event is then passed on unchanged, so
 * paging and child clicks still work.
 */
package com.galberix.jdyg.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager that reports a tap (a touch released near where it went down) to its listener.
 */
public class BannerViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private OnSingleTouchListener mListener;
	private float mDownX, mDownY;
	/**
	 * Scaled system touch slop in pixels; movement under it on both axes counts as a tap.
	 */
	private final int mTouchSlop;

	public BannerViewPager(Context context) {
		this(context, null);
	}

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && mListener != null
				&& Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
			mListener.onSingleTouch();
		}
		// Always handed on, so a tap is both reported and delivered to the pager.
		return super.dispatchTouchEvent(ev);
	}
}
