package com.mivorio.dev232445.app329753;

import android.view.View;

/**
 * Posted repeatedly to make the current time blink.
 */
final class PodcastBlinkTask3 implements Runnable
{
	final Podcast8644 podcast;

	PodcastBlinkTask3(Podcast8644 podcast)
	{
		this.podcast = podcast;
	}

	// Toggles the current time's visibility so that it blinks.
	@Override
	public final void run()
	{
		if (podcast.timeCurrentView != null)
		{
			// The flag flips after each run, alternating visible and invisible.
			if (podcast.saveOnStop)
			{
				podcast.timeCurrentView.setVisibility(View.VISIBLE);
			}
			else
			{
				podcast.timeCurrentView.setVisibility(View.INVISIBLE);
			}
			podcast.saveOnStop = !podcast.saveOnStop;
		}
	}
}
