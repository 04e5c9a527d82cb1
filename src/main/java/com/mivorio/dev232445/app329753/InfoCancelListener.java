/*
 * When the loading dialog is cancelled, interrupts the track-info loader, clears the pending item
 * and task references, and removes dialog 3.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class InfoCancelListener implements DialogInterface.OnCancelListener {
	final Podcast8634 podcast;

	InfoCancelListener(Podcast8634 podcast) {
		this.podcast = podcast;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// If no loader exists, cancelling does nothing and the dialog is left as it is.
		if(this.podcast.trackInfoLoader != null) {
			this.podcast.trackInfoLoader.cancel(true);
			Podcast8634.clearTrackInfoItem(this.podcast);
			Podcast8634.clearTrackInfoTask(this.podcast);
			this.podcast.removeDialog(3);
		}
	}
}
