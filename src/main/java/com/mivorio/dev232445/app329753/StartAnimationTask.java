/*
 * Wraps a view and its animation in a Runnable, so the animation starts only when whoever holds
 * the task runs it.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;
import android.view.animation.Animation;

/** Starts the animation on the view when run. */
class StartAnimationTask implements Runnable {

	private final View view;
	private final Animation animation;

	StartAnimationTask(View view, Animation animation) {
		this.view = view;
		this.animation = animation;
	}

	@Override
	public void run() {
		view.startAnimation(animation);
	}
}
