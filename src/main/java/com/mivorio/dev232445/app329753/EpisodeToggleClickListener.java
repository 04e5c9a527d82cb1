/*
 * Pauses playback on the episode screen when the view is clicked.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class EpisodeToggleClickListener implements View.OnClickListener
{
	final Podcast8634_Episode episode;
	
	private EpisodeToggleClickListener(Podcast8634_Episode episodeActivity) {
		episode = episodeActivity;
	}

	/**
	 * The byte argument is unused and only selects this constructor.
	 */
	EpisodeToggleClickListener(Podcast8634_Episode episodeActivity, byte unused) {
		this(episodeActivity);
	}

	@Override
	public final void onClick(View v) {
		episode.pausePlayback();
	}
}
