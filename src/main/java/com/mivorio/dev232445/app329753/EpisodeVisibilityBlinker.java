/*
 * Each run shows or hides the episode's current-time text, so repeated posts make it blink.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class EpisodeVisibilityBlinker implements Runnable
{
	final Podcast8634_Episode episode;
	
	EpisodeVisibilityBlinker(Podcast8634_Episode episodeActivity) {
		episode = episodeActivity;
	}
	
	@Override
	public final void run()
	{
		if ( episode.currentTimeText != null )
		{
			if ( episode.cacheFlag )
				episode.currentTimeText.setVisibility(View.VISIBLE);
			else
				episode.currentTimeText.setVisibility(View.INVISIBLE);
			// The flag flips every run: visible, then invisible, then visible again.
			episode.cacheFlag = !episode.cacheFlag;
		}
	}
}
