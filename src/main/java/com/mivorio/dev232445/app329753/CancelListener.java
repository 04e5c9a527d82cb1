/*
 * Clears the track-info showing flag when that dialog is cancelled, just as OkListener does when
 * it is confirmed.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
	final Podcast8634 podcast;

	CancelListener(Podcast8634 podcast) {
		this.podcast = podcast;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.podcast.showingTrackInfo = false;
	}
}
