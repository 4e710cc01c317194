/*
 * Spins the view three full turns back to zero while scaling it from a tenth to full size. The
 * fade-in runs 1.5 times mDuration, so the view keeps brightening after the spin stops.
 */
package com.galberix.jdyg.common.views.city.anim;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class NewsPaper extends BaseEffects{

	@Override protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotation", 1080,720,360,0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration((mDuration * 3) / 2),
				ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 0.5f,1).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 0.5f,1).setDuration(mDuration)
		);
	}
}
