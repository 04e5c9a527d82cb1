/*
 * Click handler that starts the episode's playback in its current playMode and then sends a "Play"
 * event to Analytics. The byte constructor argument is unused.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class EpisodePlayClickListener implements View.OnClickListener {
	final Podcast7628_Episode episode;
	
	private EpisodePlayClickListener(Podcast7628_Episode _episode){
		episode = _episode;
	}

	EpisodePlayClickListener(Podcast7628_Episode _episode, byte b){
		this(_episode);
	}
	
	@Override
	public final void onClick(View view) {
		episode.startPlayback(episode.playMode);
		Analytics.trackEvent("Podcast Episode", "Play", "Podcast7628");
	}
}
