package com.mivorio.dev232445.app329753;

/**
 * Each run flips the blink view's visibility; 0 is VISIBLE and 4 is INVISIBLE.
 */
final class ToggleVisibilityRunnable implements Runnable {
	final Podcast8633 podcast;

	ToggleVisibilityRunnable(Podcast8633 podcast8633) {
		this.podcast = podcast8633;
	}

	@Override
	public final void run() {
		if (this.podcast.blinkView != null) {
			if (this.podcast.blinkVisible) {
				this.podcast.blinkView.setVisibility(0);
			} else {
				this.podcast.blinkView.setVisibility(4);
			}
			this.podcast.blinkVisible = !this.podcast.blinkVisible;
		}
	}
}
