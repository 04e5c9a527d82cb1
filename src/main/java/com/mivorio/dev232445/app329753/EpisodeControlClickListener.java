/*
 * Click handler that pauses the episode's playback. The byte argument of the package constructor
 * is ignored and only forwards to the private one.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class EpisodeControlClickListener implements View.OnClickListener {
	final Podcast7628_Episode episode;
	
	private EpisodeControlClickListener(Podcast7628_Episode _episode){
		episode = _episode;
	}

	EpisodeControlClickListener(Podcast7628_Episode _episode, byte b){
		this(_episode);
	}
	
	@Override
	public final void onClick(View view) {
		episode.pausePlayback();
	}
}
