/*
 * Each run shows or hides episode's time text by cacheReady and then inverts that flag, so
 * repeated calls make the text blink. A null text view makes the run do nothing.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

/** Blinks Podcast7633_Episode's time while its track is paused. */
final class PulseCallback implements Runnable {
	final Podcast7633_Episode episode;

	PulseCallback(Podcast7633_Episode episode) {
		this.episode = episode;
	}

	@Override
	public final void run() {
		if(this.episode.timeCurrentText != null) {
			this.episode.timeCurrentText.setVisibility(this.episode.cacheReady ? View.VISIBLE : View.INVISIBLE);
			this.episode.cacheReady = !this.episode.cacheReady;
		}
	}
}
