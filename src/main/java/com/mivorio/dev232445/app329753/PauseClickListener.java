/*
 * Pauses the episode screen's playback on click. The byte constructor ignores its argument and
 * only forwards the episode.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class PauseClickListener implements View.OnClickListener {
	final Podcast7633_Episode episode;

	private PauseClickListener(Podcast7633_Episode episode) {
		this.episode = episode;
	}

	PauseClickListener(Podcast7633_Episode episode, byte b) {
		this(episode);
	}

	@Override
	public final void onClick(View view) {
		this.episode.pausePlayback();
	}
}
