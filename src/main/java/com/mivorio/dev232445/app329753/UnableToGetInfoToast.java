/*
 * Removes loading dialog 3 and shows a long toast saying track info could not be fetched.
 */
package com.mivorio.dev232445.app329753;

import android.widget.Toast;

final class UnableToGetInfoToast implements Runnable {
	final Podcast8634 podcast;

	UnableToGetInfoToast(Podcast8634 podcast) {
		this.podcast = podcast;
	}

	@Override
	public final void run() {
		this.podcast.removeDialog(3);
		Toast.makeText(this.podcast, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
