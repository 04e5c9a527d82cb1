/*
 * Marks the track-info dialog as no longer shown when its button is clicked.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class PodcastDismissListener implements DialogInterface.OnClickListener
{
	final Podcast8641 podcast;

	PodcastDismissListener(Podcast8641 podcastActivity) {
		podcast = podcastActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		podcast.showingTrackInfo = false;
	}
}
