/*
 * Starts the episode in its current playMode and records a "Play" analytics event. The package
 * constructor's byte argument is ignored and only forwards to the private one.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

 final class PlayClickListener2
implements View.OnClickListener
{
	final Podcast7632_Episode episode;

	private PlayClickListener2(final Podcast7632_Episode episode)
	{
		this.episode = episode;
	}

	PlayClickListener2(final Podcast7632_Episode episode, byte ignored)
	{
		this(episode);
	}

	@Override
	public final void onClick(View view)
	{
		this.episode.startPlayback(this.episode.playMode);
		Analytics.trackEvent("Podcast Episode", "Play", "Podcast7632");
	}
}
