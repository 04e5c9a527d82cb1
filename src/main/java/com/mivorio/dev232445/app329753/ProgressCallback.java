/*
 * Each run shows or hides episode's current time text by timeVisible and then flips that flag, so
 * the text blinks only while something keeps calling run. A missing text view makes the run do
 * nothing.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

/** Blinks Podcast8644_Episode's time while its track is paused. */
final class ProgressCallback implements Runnable
{
	final Podcast8644_Episode episode;

	ProgressCallback(Podcast8644_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public final void run()
	{
		if (episode.currentTimeText != null)
		{
			episode.currentTimeText.setVisibility(episode.timeVisible ? View.VISIBLE : View.INVISIBLE);
			episode.timeVisible = !episode.timeVisible;
		}
	}
}
