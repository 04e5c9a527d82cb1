/*
 * Removes dialog 3 and shows a long toast saying the track info could not be obtained.
 */
package com.mivorio.dev232445.app329753;

import android.widget.Toast;

final class PodcastUnableInfoTask implements Runnable {
	final Podcast7628 podcast;
	
	PodcastUnableInfoTask(Podcast7628 _podcast){
		podcast = _podcast;
	}
	
	@Override
	public final void run(){
		podcast.removeDialog(3);
		Toast.makeText(podcast, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
