/*
 * Starts playback in the episode's current playMode on click, then records a play event for
 * analytics.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {
	final Podcast7629_Episode episode;

	private PlayClickListener(Podcast7629_Episode episode) {
		this.episode = episode;
	}

	/**
	 * The byte argument is unused; this constructor only delegates.
	 */
	PlayClickListener(Podcast7629_Episode episode, byte ignored) {
		this(episode);
	}

	@Override
	public final void onClick(View view) {
		this.episode.play(this.episode.playMode);
		Analytics.trackEvent("Podcast Episode", "Play", "Podcast7629");
	}
}
