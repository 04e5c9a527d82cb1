/*
 * Clears showingTrackInfo when the attached dialog is cancelled, so the screen no longer treats it
 * as open.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class PodcastCancelListener implements DialogInterface.OnCancelListener
{
	final Podcast8641 podcast;

	PodcastCancelListener(Podcast8641 podcastActivity) {
		podcast = podcastActivity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// track info dialog close
		podcast.showingTrackInfo = false;
	}
}
