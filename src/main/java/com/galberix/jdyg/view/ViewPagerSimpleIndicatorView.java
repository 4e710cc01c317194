/*
 * Horizontal row of dot images that marks pages. setSize adds one ImageView per page with the
 * first dot highlighted, and setCurItem highlights the dot at a given index after clamping the
 * index into range.
 */
package com.galberix.jdyg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galberix.jdyg.R;

/**
 * 自定义简单指示器，代替viewpagerindeicator
 */
public class ViewPagerSimpleIndicatorView extends LinearLayout {

    /**
     * Unlike the other two constructors, this one leaves the context field unset and does not call
     * init().
     */
    @SuppressLint("NewApi")
    public ViewPagerSimpleIndicatorView(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewPagerSimpleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ViewPagerSimpleIndicatorView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private Context context;

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Appends dots without removing existing ones, so calling setSize(3) twice gives six dots; a
     * size of zero or less does nothing.
     */
    public void setSize(int size) {
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                ImageView v = new ImageView(context);
                LayoutParams lp = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                if (i == 0) {
                    v.setImageResource(R.drawable.banner_seekpoint_pressed);
                } else {
                    v.setImageResource(R.drawable.banner_seekpoint_normal);
                }
                // Margins are raw pixels, not dp.
                lp.setMargins(4, 4, 4, 4);
                v.setLayoutParams(lp);
                this.addView(v);
            }
            this.invalidate();
        }
    }

    /**
     * Clamps the index into range: with 3 dots, index 5 highlights dot 2 and -1 highlights dot 0.
     * With no children, count - 1 is -1 and the loop does nothing. Every child is cast to
     * ImageView, so only views added by setSize should be children.
     */
    public void setCurItem(int index) {
        if (index < 0) {
            index = 0;
        }
        int count = this.getChildCount();
        if (index > count - 1) {
            index = count - 1;
        }
        for (int i = 0; i < count; i++) {
            if (index == i) {
                ((ImageView) getChildAt(i))
                        .setImageResource(R.drawable.banner_seekpoint_pressed);
            } else {
                ((ImageView) getChildAt(i))
                        .setImageResource(R.drawable.banner_seekpoint_normal);
            }
        }
    }
}
