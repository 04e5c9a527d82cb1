/*
 * Blinks the podcast screen's current-time view: it shows the view when initialized is true, hides
 * it when false, then flips that field. It does nothing while the view is null.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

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
		if (podcast.currentTimeView != null)
		{
			if (podcast.initialized)
			{
				podcast.currentTimeView.setVisibility(View.VISIBLE);
			}
			else
			{
				podcast.currentTimeView.setVisibility(View.INVISIBLE);
			}
			podcast.initialized = !podcast.initialized;
		}
	}
}
