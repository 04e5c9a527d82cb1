/*
 * When the loading dialog is cancelled, the pending track-info request is stopped, its item and
 * task are cleared, and dialog 3 is removed.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class PodcastInfoCancelListener implements DialogInterface.OnCancelListener
{
	final Podcast8641 podcast;

	PodcastInfoCancelListener(Podcast8641 podcastActivity) {
		podcast = podcastActivity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// If no task is pending, the cancel changes nothing.
		if ( podcast.trackInfoTask != null )
		{
			podcast.trackInfoTask.cancel( true );
			Podcast8641.clearTrackInfoItem( podcast );
			Podcast8641.clearTrackInfoTask( podcast );
			podcast.removeDialog( 3 );
		}
	}
}
