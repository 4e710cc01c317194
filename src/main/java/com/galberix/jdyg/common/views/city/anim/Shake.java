/*
 * Moves the view sideways through a fixed list of translationX keyframes over mDuration, ending
 * back at offset 0, with no fade or scaling.
 */
package com.galberix.jdyg.common.views.city.anim;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Shake extends BaseEffects{

	@Override protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "translationX", 0, 0.1f,-25,0.26f,25,0.42f,-25,0.58f,25,0.74f,-25,0.9f, 1,0).setDuration(mDuration)
		);
	}
}
