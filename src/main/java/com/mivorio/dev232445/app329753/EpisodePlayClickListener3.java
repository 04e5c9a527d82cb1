/*
 * Starts playback of the episode in its current play mode when the view is clicked, and records an
 * analytics event.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class EpisodePlayClickListener3 implements View.OnClickListener
{
	final Podcast8634_Episode episode;
	
	private EpisodePlayClickListener3(Podcast8634_Episode episodeActivity) {
		episode = episodeActivity;
	}

	/**
	 * The byte argument is ignored; it only selects this constructor.
	 */
	EpisodePlayClickListener3(Podcast8634_Episode episodeActivity, byte unused) {
		this(episodeActivity);
	}

	@Override
	public final void onClick(View v) {
		episode.startPlayback( episode.playMode );
		Analytics.trackEvent( "Podcast Episode", "Play", "Podcast8634" );
	}
}
