/*
 * Builds one TextView tab per page of a bound ViewPager inside a horizontal LinearLayout and keeps
 * the two in step both ways. A tap calls the pager's setCurrentItem, and the pager's
 * onPageSelected calls this class's setCurrentItem, which recolours the tabs and posts a scroll
 * that centres the chosen one. setViewPager must run before notifyDataSetChanged or
 * setCurrentItem, since both use mViewPager. Page-change callbacks are passed on to one optional
 * outside listener.
 */
package com.galberix.jdyg.view.tab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of tab TextViews titled by the pager adapter's getPageTitle. The selected tab is
 * selected() and drawn in the highlight colour; tapping a tab moves the pager.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private static final int COLOR_SELECTED = 0xFFE8403B, COLOR_NORMAL = 0xFF666666;

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedIndex;
	/**
	 * The centring scroll posted by setCurrentItem that has not run yet; it is kept so that a
	 * newer selection can cancel it.
	 */
	private Runnable mTabSelector;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill-viewport stretches the tab row to at least this view's width, so when the tabs are
		// narrower than the screen their weight of 1 shares out the spare space.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		if (mViewPager == view) return;
		if (view.getAdapter() == null) throw new IllegalStateException("ViewPager does not have adapter instance.");
		// The old pager loses this listener, so its page changes no longer drive this indicator.
		if (mViewPager != null) mViewPager.removeOnPageChangeListener(this);
		mViewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/**
	 * Same binding as setViewPager: the selected tab is marked by its text colour.
	 */
	public void setViewPagerByTextColor(ViewPager view) {
		setViewPager(view);
	}

	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		// 15 dp in pixels, applied on each side of a tab; at density 2.0 that is 30 px.
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// Keeps the previous selection after a rebuild, clamped to the new range: index 4 with 3
		// pages selects tab 2. With no pages nothing is selected and mSelectedIndex keeps its
		// value.
		if (count > 0) setCurrentItem(Math.min(mSelectedIndex, count - 1));
		requestLayout();
	}

	public void setCurrentItem(int item) {
		if (mViewPager == null) throw new IllegalStateException("ViewPager has not been bound.");
		mSelectedIndex = item;
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			tab.setSelected(i == item);
			tab.setTextColor(i == item ? COLOR_SELECTED : COLOR_NORMAL);
		}
		// An out-of-range item leaves every tab unselected, because the loop above matched none,
		// and it scrolls nowhere.
		if (item < 0 || item >= mTabLayout.getChildCount()) return;
		final View tab = mTabLayout.getChildAt(item);
		if (mTabSelector != null) removeCallbacks(mTabSelector);
		mTabSelector = new Runnable() {
			@Override
			public void run() {
				// Puts the tab's centre at the view's centre: a tab at left 400 with width 100, in
				// a view 360 px wide, gives 400 - 130 = 270.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				mTabSelector = null;
			}
		};
		// Posted so that it runs after layout, when the tab's position and width are known.
		post(mTabSelector);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null) mListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) mListener.onPageScrollStateChanged(state);
	}
}
