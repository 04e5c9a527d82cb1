/*
 * Performs one blink step on the current-time label. It shows or hides the label by the cacheBound
 * flag and then flips the flag, so successive runs alternate between visible and invisible.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class ProgressBarBlinker implements Runnable {
	final Podcast8633_Episode episode;

	ProgressBarBlinker(Podcast8633_Episode episode) {
		this.episode = episode;
	}

	@Override
	public final void run() {
		if(this.episode.currentTimeText != null) {
			// True shows the label and the flag then becomes false, so the next run hides it.
			if(this.episode.cacheBound) {
				this.episode.currentTimeText.setVisibility(View.VISIBLE);
			}
			else {
				this.episode.currentTimeText.setVisibility(View.INVISIBLE);
			}
			this.episode.cacheBound = !this.episode.cacheBound;
		}
	
	}
}
