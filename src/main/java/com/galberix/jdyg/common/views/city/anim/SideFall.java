/*
 * Combines Fall's shrink from double size with a 25-degree tilt and an 80-pixel horizontal offset.
 * Both settle to zero over mDuration, while the fade-in runs 1.5 times as long.
 */
package com.galberix.jdyg.common.views.city.anim;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SideFall extends BaseEffects{

	@Override protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "scaleX", 2, 1.5f,1).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "scaleY", 2, 1.5f,1).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "rotation", 25, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "translationX", 80, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3 / 2)
		);
	}
}
