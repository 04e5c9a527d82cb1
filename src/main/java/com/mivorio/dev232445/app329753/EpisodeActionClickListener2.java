/*
 * Pauses the episode's playback when the attached view is clicked.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class EpisodeActionClickListener2 implements View.OnClickListener
{
	final Podcast8641_Episode episode;

	private EpisodeActionClickListener2(Podcast8641_Episode episode)
	{
		this.episode = episode;
	}

	/**
	 * The byte argument is ignored; it only gives this constructor a signature distinct from the
	 * private one.
	 */
	EpisodeActionClickListener2(Podcast8641_Episode episode, byte unused)
	{
		this(episode);
	}
	
	@Override
	public final void onClick(View v)
	{
	    episode.pausePlayback();
	}
}
