/*
 * Uses the episode's cacheConnected field as the blink phase: the text is shown when it is true
 * and hidden when false, and the field is then flipped. Nothing happens while currentTimeText is
 * null.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class EpisodeBlinkTask3 implements Runnable
{
	final Podcast8641_Episode episode;

	EpisodeBlinkTask3(Podcast8641_Episode episode)
	{
		this.episode = episode;
	}

	// Toggles the current time's visibility so that it blinks.
	@Override
	public final void run()
	{
		if (episode.currentTimeText != null)
		{
			if (episode.cacheConnected)
			{
				episode.currentTimeText.setVisibility(View.VISIBLE);
			}
			else
			{
				episode.currentTimeText.setVisibility(View.INVISIBLE);
			}
			episode.cacheConnected = !episode.cacheConnected;
		}
	}
}
