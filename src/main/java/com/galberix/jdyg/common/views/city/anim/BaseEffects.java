/*
 * start resets the view's pivot and every transform property through ViewHelper, builds a fresh
 * AnimatorSet, lets the subclass fill it in setupAnimation and starts it. mDuration, 700 ms unless
 * setDuration changes it, is only stored here for subclasses to apply.
 */
package com.galberix.jdyg.common.views.city.anim;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

/**
 * Dialog entrance effect: subclasses add their animators to getAnimatorSet() in setupAnimation.
 */
public abstract class BaseEffects {
	private static final int DURATION = 700;

	protected long mDuration = DURATION;
	private AnimatorSet mAnimatorSet = new AnimatorSet();

	protected abstract void setupAnimation(View view);

	public void start(View view) {
		reset(view);
		// A new set on each start, so animators from an earlier run are not started again with the
		// new ones.
		mAnimatorSet = new AnimatorSet();
		setupAnimation(view);
		mAnimatorSet.start();
	}

	public void reset(View view) {
		// Pivot at the centre of the measured size; on a view not yet measured it falls at 0,0.
		ViewHelper.setPivotX(view, view.getMeasuredWidth() / 2.0f);
		ViewHelper.setPivotY(view, view.getMeasuredHeight() / 2.0f);
		ViewHelper.setAlpha(view, 1);
		ViewHelper.setScaleX(view, 1);
		ViewHelper.setScaleY(view, 1);
		ViewHelper.setRotation(view, 0);
		ViewHelper.setRotationX(view, 0);
		ViewHelper.setRotationY(view, 0);
		ViewHelper.setTranslationX(view, 0);
		ViewHelper.setTranslationY(view, 0);
	}

	public AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}

	public BaseEffects setDuration(long duration) {
		mDuration = duration;
		return this;
	}
}
