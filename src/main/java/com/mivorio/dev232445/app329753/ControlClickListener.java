/*
 * Pauses the episode's playback on a click.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class ControlClickListener implements View.OnClickListener {
	final Podcast7629_Episode episode;

	private ControlClickListener(Podcast7629_Episode episode) {
		this.episode = episode;
	}

	/**
	 * The byte argument is unused; this constructor only delegates to the private one.
	 */
	ControlClickListener(Podcast7629_Episode episode, byte ignored) {
		this(episode);
	}

	@Override
	public final void onClick(View view) {
		this.episode.pause();
	}
}
