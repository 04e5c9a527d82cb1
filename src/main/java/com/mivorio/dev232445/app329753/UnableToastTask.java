/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info message.
 */
package com.mivorio.dev232445.app329753;

import android.widget.Toast;

final class UnableToastTask implements Runnable
{
	final Podcast8644 podcast;
	
	UnableToastTask(Podcast8644 podcast)
	{
		this.podcast = podcast;
	}
	
	@Override
	public final void run()
	{
		podcast.removeDialog(3);
		Toast.makeText(podcast, R.string.unable_to_get_track_info,
			Toast.LENGTH_LONG).show();
	}
}
