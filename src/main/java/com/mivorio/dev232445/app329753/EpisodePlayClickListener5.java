/*
 * Play button handler: it starts the episode's playback in its current playMode, then logs a Play
 * event for Podcast7633.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class EpisodePlayClickListener5 implements View.OnClickListener {
	final Podcast7633_Episode episode;

	private EpisodePlayClickListener5(Podcast7633_Episode episode) {
		this.episode = episode;
	}

	/**
	 * The byte argument is ignored.
	 */
	EpisodePlayClickListener5(Podcast7633_Episode episode, byte b) {
		this(episode);
	}

	@Override
	public final void onClick(View view) {
		this.episode.startPlayback(this.episode.playMode);
		Analytics.trackEvent("Podcast Episode", "Play", "Podcast7633");
	}
}
