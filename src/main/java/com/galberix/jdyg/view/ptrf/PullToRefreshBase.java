/*
 * Wraps a view supplied by the subclass between two text labels and runs the pull-down refresh and
 * load-more gestures with a small per-label state machine. Touch moves pass through
 * onInterceptTouchEvent, which claims the gesture once it passes the slop in a usable direction,
 * and then through onTouchEvent, which moves each label through pull, release and refreshing
 * states. updateHeader and updateFooter render those states. For AbsListView subclasses, a scroll
 * listener is installed that can also start loading. While either label is refreshing, isBusy
 * blocks new drags. The complete methods may be called from any thread because they run their
 * reset on the main thread.
 */
package com.galberix.jdyg.view.ptrf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical container: header label, the refreshable view, footer label. Dragging down at the top
 * refreshes; dragging up at the bottom (pull load) or scrolling to the last item (scroll load)
 * loads more. The owner ends each with onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * A header or footer in NONE is hidden. PULL and RELEASE exist only during a drag, with
	 * RELEASE meaning the drag passed mTrigger. REFRESHING lasts until the matching complete
	 * method resets it.
	 */
	private static final int NONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	protected T mRefreshableView;
	/**
	 * The constructor takes the list's single scroll listener slot for itself. Code that needs
	 * scroll events sets these fields instead, and both listeners receive every event in turn.
	 */
	protected AbsListView.OnScrollListener mOnScrollListener, mPauseScrollListener;
	private final TextView mHeader, mFooter;
	@SuppressWarnings("rawtypes")
	private OnRefreshListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mPullRefreshEnabled = true, mPullLoadEnabled, mScrollLoadEnabled, mHasMoreData = true;
	private int mHeaderState = NONE, mFooterState = NONE;
	private CharSequence mLastUpdated;
	/**
	 * Y of the last ACTION_DOWN. It can be recorded in either touch method, and every drag
	 * distance is measured from it.
	 */
	private float mDownY;
	private final int mTouchSlop, mTrigger, mPadding;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// This is 60 dp in pixels; with a density of 2 it gives 120 px, and mPadding then becomes
		// 20 px. mPadding must be set before newLabel runs, because an unassigned int field would
		// give a padding of 0.
		mTrigger = (int) (60 * getResources().getDisplayMetrics().density);
		mPadding = mTrigger / 6;
		mHeader = newLabel(context);
		mFooter = newLabel(context);
		// Called from this constructor, so it runs before any field initializers of the subclass.
		// Implementations therefore cannot use their own instance fields.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// A height of 0 with weight 1 makes the wrapped view fill whatever space the two
		// wrap-content labels leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (mRefreshableView instanceof AbsListView) {
			((AbsListView) mRefreshableView).setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int state) {
					// Loading starts when a scroll settles or flings, but not while the finger is
					// dragging. It also needs the last row to be visible, more data to exist and
					// no load already running; a header refresh in progress does not block it.
					if (mScrollLoadEnabled && mHasMoreData && mFooterState != REFRESHING
							&& state != SCROLL_STATE_TOUCH_SCROLL && isReadyForPullUp()) {
						startLoading();
					}
					// Forwarded after the load check, so the listeners already see the footer in
					// REFRESHING.
					if (mOnScrollListener != null) mOnScrollListener.onScrollStateChanged(view, state);
					if (mPauseScrollListener != null) mPauseScrollListener.onScrollStateChanged(view, state);
				}

				@Override
				public void onScroll(AbsListView view, int first, int visible, int total) {
					if (mOnScrollListener != null) mOnScrollListener.onScroll(view, first, visible, total);
					if (mPauseScrollListener != null) mPauseScrollListener.onScroll(view, first, visible, total);
				}
			});
		}
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private TextView newLabel(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(mPadding, mPadding, mPadding, mPadding);
		tv.setVisibility(GONE);
		return tv;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<? super T> listener) {
		mListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
		updateFooter();
	}

	public void setScrollLoadEnabled(boolean enabled) {
		mScrollLoadEnabled = enabled;
		updateFooter();
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		updateFooter();
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdated = label;
		updateHeader();
	}

	/**
	 * Shows the refreshing header and calls onPullDownToRefresh after delayMillis.
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				mHeaderState = NONE;
				updateHeader();
			}
		});
	}

	public void onPullUpRefreshComplete() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				mFooterState = NONE;
				updateFooter();
			}
		});
	}

	/**
	 * On the main thread the Runnable runs at once; from any other thread it is queued on the main
	 * handler.
	 */
	private void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) r.run();
		else mHandler.post(r);
	}

	@SuppressWarnings("unchecked")
	private void startRefreshing() {
		// The state is set before the listener is called, so isBusy is already true during the
		// callback. With no listener set, the header stays REFRESHING until
		// onPullDownRefreshComplete is called.
		mHeaderState = REFRESHING;
		updateHeader();
		if (mListener != null) mListener.onPullDownToRefresh(this);
	}

	@SuppressWarnings("unchecked")
	private void startLoading() {
		mFooterState = REFRESHING;
		updateFooter();
		if (mListener != null) mListener.onPullUpToRefresh(this);
	}

	private void updateHeader() {
		// NONE falls through to the refreshing text, which is harmless because the next line hides
		// the label.
		String s = mHeaderState == PULL ? "下拉可以刷新" : mHeaderState == RELEASE ? "松开后刷新" : "正在刷新...";
		mHeader.setText(mLastUpdated == null ? s : s + "\n最后更新: " + mLastUpdated);
		mHeader.setVisibility(mHeaderState == NONE ? GONE : VISIBLE);
		// During PULL and RELEASE, onTouchEvent sets the stretched padding right after this call.
		// Every other state restores the base padding, which removes the drag stretch.
		if (mHeaderState != PULL && mHeaderState != RELEASE) mHeader.setPadding(mPadding, mPadding, mPadding, mPadding);
	}

	private void updateFooter() {
		// The "no more data" text only appears when some load mode is enabled; with both modes
		// off, a false mHasMoreData leaves the footer hidden.
		boolean noMore = !mHasMoreData && (mScrollLoadEnabled || mPullLoadEnabled);
		mFooter.setText(mFooterState == PULL ? "上拉可以加载更多" : mFooterState == RELEASE ? "松开后加载"
				: mFooterState == REFRESHING ? "正在加载..." : noMore ? "没有更多数据了" : "");
		mFooter.setVisibility(mFooterState != NONE || noMore ? VISIBLE : GONE);
		if (mFooterState != PULL && mFooterState != RELEASE) mFooter.setPadding(mPadding, mPadding, mPadding, mPadding);
	}

	/**
	 * A non-list view is never ready, so no pull gestures start for it. An empty or unlaid-out
	 * list counts as ready, and so does a list whose first row sits at or below the top padding.
	 */
	protected boolean isReadyForPullDown() {
		if (!(mRefreshableView instanceof AbsListView)) return false;
		AbsListView lv = (AbsListView) mRefreshableView;
		return lv.getCount() == 0 || lv.getChildCount() == 0
				|| (lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop());
	}

	protected boolean isReadyForPullUp() {
		if (!(mRefreshableView instanceof AbsListView)) return false;
		AbsListView lv = (AbsListView) mRefreshableView;
		// Ready when the last adapter position is visible; for example, with 20 items the last
		// visible position must reach 19.
		return lv.getCount() == 0 || lv.getLastVisiblePosition() >= lv.getCount() - 1;
	}

	private boolean isBusy() {
		return mHeaderState == REFRESHING || mFooterState == REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) mDownY = ev.getY();
		// The down is recorded here because the child usually consumes it, so onTouchEvent may
		// never see it. Only moves are judged, and returning true hands the rest of the gesture to
		// onTouchEvent.
		if (ev.getAction() != MotionEvent.ACTION_MOVE || isBusy()) return false;
		float dy = ev.getY() - mDownY;
		// With a touch slop of 8 px, moving down 10 px while the list is at the top and pull
		// refresh is on claims the gesture.
		return (dy > mTouchSlop && mPullRefreshEnabled && isReadyForPullDown())
				|| (dy < -mTouchSlop && mPullLoadEnabled && mHasMoreData && isReadyForPullUp());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Halving the distance makes the label stretch at half the finger's speed. For example, a
		// 300 px drag gives dy 150, which exceeds a 120 px trigger and sets RELEASE.
		int dy = (int) (ev.getY() - mDownY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isBusy()) break;
			// Once the header has left NONE, it keeps following the finger even if the list is no
			// longer at its top.
			if (dy > 0 && mPullRefreshEnabled && (mHeaderState != NONE || isReadyForPullDown())) {
				mHeaderState = dy > mTrigger ? RELEASE : PULL;
				updateHeader();
				mHeader.setPadding(mPadding, mPadding + dy, mPadding, mPadding);
			} else if (dy < 0 && mPullLoadEnabled && mHasMoreData && (mFooterState != NONE || isReadyForPullUp())) {
				mFooterState = -dy > mTrigger ? RELEASE : PULL;
				updateFooter();
				// dy is negative here, so subtracting it grows the bottom padding; a dy of -50
				// gives mPadding + 50.
				mFooter.setPadding(mPadding, mPadding, mPadding, mPadding - dy);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel is handled like a lift: a label in RELEASE starts its refresh or load, and
			// one in PULL falls back to NONE.
			if (mHeaderState == RELEASE) startRefreshing();
			else if (mHeaderState == PULL) mHeaderState = NONE;
			if (mFooterState == RELEASE) startLoading();
			else if (mFooterState == PULL) mFooterState = NONE;
			updateHeader();
			updateFooter();
			break;
		}
		// Always consuming keeps the rest of the gesture, including the final up, in this method.
		return true;
	}
}
