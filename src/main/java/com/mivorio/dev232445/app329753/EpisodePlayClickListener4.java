/*
 * Starts the episode in its current playMode when clicked, then logs a play event through
 * Analytics.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class EpisodePlayClickListener4 implements View.OnClickListener
{
	final Podcast8641_Episode episode;
	
	private EpisodePlayClickListener4(Podcast8641_Episode episode)
	{
		this.episode = episode;
	}

	/**
	 * The byte parameter is unused; it only keeps this constructor distinct from the private one.
	 */
	EpisodePlayClickListener4(Podcast8641_Episode episode, byte unused)
	{
		this(episode);
	}

	@Override
	public final void onClick(View v)
	{
	    episode.playEpisode(episode.playMode);
	    
	    Analytics.trackEvent("Podcast Episode", "Play", "Podcast8641");
	}
}
