/*
 * Sets the view GONE when the animation it listens to ends, so the view stops taking layout space;
 * the start and repeat callbacks do nothing.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;
import android.view.animation.Animation;

/** Hides the view once its slide-out animation has ended. */
class HideOnAnimationEnd implements Animation.AnimationListener {

	private final View view;

	HideOnAnimationEnd(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}
}
