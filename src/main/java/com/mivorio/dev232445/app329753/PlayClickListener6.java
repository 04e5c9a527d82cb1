/*
 * On click, starts playback in the episode screen's current play mode, then logs a Play analytics
 * event.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class PlayClickListener6 implements View.OnClickListener
{
	final Podcast8644_Episode episode;

	PlayClickListener6(Podcast8644_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public final void onClick(View view)
	{
		episode.startPlayback(episode.playMode);
		Analytics.trackEvent("Podcast Episode", "Play", "Podcast8644");
	}
}
