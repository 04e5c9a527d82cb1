/*
 * Each run flips the podcast's current-time view between visible and invisible, so repeated posts
 * make it blink.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class PodcastVisibilityBlinker implements Runnable
{
	final Podcast8641 podcast;
	
	PodcastVisibilityBlinker(Podcast8641 podcastActivity) {
		podcast = podcastActivity;
	}
	
	@Override
	public final void run()
	{
		if ( podcast.currentTimeView != null )
		{
			if ( podcast.initialized )
				podcast.currentTimeView.setVisibility(View.VISIBLE);
			else
				podcast.currentTimeView.setVisibility(View.INVISIBLE);
			// The flag toggles on every run, alternating the next visibility.
			podcast.initialized = !podcast.initialized;
		}
	}
}
