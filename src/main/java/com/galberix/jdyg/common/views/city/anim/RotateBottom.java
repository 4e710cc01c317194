/*
 * Tips the view about its horizontal axis from 90 degrees to flat while sliding it up from 300
 * pixels below. A fade-in lasting 1.5 times mDuration runs alongside.
 */
package com.galberix.jdyg.common.views.city.anim;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateBottom extends BaseEffects{

	@Override protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationX", 90, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "translationY", 300, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3 / 2)
		);
	}
}
