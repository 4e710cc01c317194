/*
 * ScrollView that intercepts a touch gesture only while it stays mostly vertical, leaving
 * horizontal swipes to a ViewPager. onInterceptTouchEvent combines ScrollView's own decision with
 * YScrollDetector, which locks canScroll to false once a scroll step is more horizontal than
 * vertical.
 */
package com.galberix.jdyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

//圈子详情自定义滚动view，防止和viewpager手势冲突
public class ViewPageScrollView extends ScrollView {
    View.OnTouchListener mGestureListener;
    private GestureDetector mGestureDetector = new GestureDetector(
            new YScrollDetector());
    private boolean canScroll = true;

    public ViewPageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN starts a gesture and ACTION_UP ends one, so the direction lock is reset at either.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP) {
            canScroll = true;
        }
        // Both must agree; because of the short-circuit &&, the detector only sees events that
        // ScrollView itself would intercept.
        return super.onInterceptTouchEvent(ev)
                && mGestureDetector.onTouchEvent(ev);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // Once canScroll is false it stays false until the next down or up event resets it.
            // For example, distanceX 10 and distanceY 3 turn it false for the rest of the gesture.
            if (canScroll)
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    canScroll = true;
                } else {
                    canScroll = false;
                }
            return canScroll;

        }
    }

}
