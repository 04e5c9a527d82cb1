/*
 * Makes the sliding panel visible when its animation starts, so the panel shows during the
 * animation and not only afterwards; the end and repeat callbacks do nothing.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;
import android.view.animation.Animation;

/** Shows the sliding panel as its fade-in starts. */
final class PanelAnimationListener implements Animation.AnimationListener {

	private final SlidingPanel panel;

	PanelAnimationListener(SlidingPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		panel.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}
}
