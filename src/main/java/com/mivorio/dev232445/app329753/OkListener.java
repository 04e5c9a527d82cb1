/*
 * Clears the track-info showing flag when the dialog's button is clicked, matching
 * CancelListener's cancel path.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class OkListener implements DialogInterface.OnClickListener {
	final Podcast8634 podcast;

	OkListener(Podcast8634 podcast) {
		this.podcast = podcast;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.podcast.showingTrackInfo = false;
	}
}
