/*
 * Flips the main screen's current-time view between visible and invisible on each run, using
 * blinkVisible to hold the next state.
 */
package com.mivorio.dev232445.app329753;

final class ToggleVisibilityRunnable2 implements Runnable {
	final Podcast8633 podcast;

	ToggleVisibilityRunnable2(Podcast8633 podcast8633) {
		this.podcast = podcast8633;
	}

	@Override
	public final void run() {
		if (this.podcast.timeCurrentView != null) {
			if (this.podcast.blinkVisible) {
				this.podcast.timeCurrentView.setVisibility(0);
			} else {
				this.podcast.timeCurrentView.setVisibility(4);
			}
			// With a null view the flag is left unchanged.
			this.podcast.blinkVisible = !this.podcast.blinkVisible;
		}
	}
}
