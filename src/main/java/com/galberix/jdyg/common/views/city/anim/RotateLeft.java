/*
 * Turns the view about its vertical axis from 90 degrees to face-on while sliding it in from 300
 * pixels to the left. The fade-in runs over 1.5 times mDuration.
 */
package com.galberix.jdyg.common.views.city.anim;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateLeft extends BaseEffects{

	@Override protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationY", 90, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "translationX", -300, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3 / 2)
		);
	}
}
