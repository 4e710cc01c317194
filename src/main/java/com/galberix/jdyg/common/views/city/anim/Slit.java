/*
 * Opens the view from edge-on: rotationY stays near 90 degrees for the early keyframes, then
 * swings to 0. Scale grows from zero through 0.9 to 1, and alpha rises in four steps over 1.5
 * times mDuration.
 */
package com.galberix.jdyg.common.views.city.anim;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Slit extends BaseEffects{

	@Override protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationY", 90, 88,88,45,0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 0.4f,0.8f,1).setDuration((mDuration * 3) / 2),
				ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 0.5f,0.9f,0.9f,1).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 0.5f,0.9f,0.9f,1).setDuration(mDuration)
		);
	}
}
