/*
 * Closes the loading dialog and shows a long toast saying track info could not be fetched.
 */
package com.mivorio.dev232445.app329753;

import android.widget.Toast;

final class PodcastUnableToast implements Runnable
{
	final Podcast8641 podcast;

	PodcastUnableToast(Podcast8641 podcastActivity) {
		podcast = podcastActivity;
	}

	@Override
	public final void run()
	{
		podcast.removeDialog( 3 );
		Toast.makeText( podcast, R.string.unable_to_get_track_info, Toast.LENGTH_LONG ).show();
	}
}
