/*
 * Click handler that pauses playback on the episode screen.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class PauseClickListener3 implements View.OnClickListener {
	final Podcast8633_Episode episode;

	private PauseClickListener3(Podcast8633_Episode episode) {
		this.episode = episode;
	}

	/**
	 * The byte argument is ignored; this constructor only delegates to the private one.
	 */
	PauseClickListener3(Podcast8633_Episode episode, byte unused) {
		this(episode);
	}

	@Override
	public final void onClick(View view) {
		this.episode.pausePlayback();
	}
}
