package com.galberix.jdyg.view.friends;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with an A–Z bar on its right edge. Touching a letter selects the first row of the
 * adapter section of that name (the adapter must be a SectionIndexer). setBlockTouch() removes
 * the bar.
 */
public class IndexableListView extends ListView {
	private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mBarWidth;
	private boolean mBlockTouch, mIndexing;

	public IndexableListView(Context context) {
		this(context, null);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mBarWidth = 20 * density;
		mPaint.setTextSize(11 * density);
		mPaint.setColor(0xFF666666);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setBlockTouch() {
		mBlockTouch = true;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mBlockTouch) return;
		float step = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length();
		for (int i = 0; i < LETTERS.length(); i++) {
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() - mBarWidth / 2, getPaddingTop() + step * (i + 0.8f), mPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mBlockTouch && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() > getWidth() - mBarWidth) return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mBlockTouch && (mIndexing || (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() > getWidth() - mBarWidth))) {
			mIndexing = ev.getAction() != MotionEvent.ACTION_UP && ev.getAction() != MotionEvent.ACTION_CANCEL;
			float step = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length();
			int i = Math.max(0, Math.min(LETTERS.length() - 1, (int) ((ev.getY() - getPaddingTop()) / step)));
			jumpTo(LETTERS.substring(i, i + 1));
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void jumpTo(String letter) {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		if (!(adapter instanceof SectionIndexer)) return;
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] sections = indexer.getSections();
		for (int s = 0; sections != null && s < sections.length; s++) {
			if (letter.equals(String.valueOf(sections[s]))) {
				setSelection(indexer.getPositionForSection(s) + getHeaderViewsCount());
				return;
			}
		}
	}
}
