/*
 * Closes dialog 3 and shows a long toast saying the track info could not be read.
 */
package com.mivorio.dev232445.app329753;

import android.widget.Toast;

final class TrackInfoFailureToastRunnable implements Runnable {
	final Podcast7629 activity;

	TrackInfoFailureToastRunnable(Podcast7629 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.removeDialog(3);
		Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
	}
}
