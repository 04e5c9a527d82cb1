/*
 * Clears the screen's showingTrackInfo flag when any button of the attached dialog is clicked; the
 * button index is ignored.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final Podcast8633 podcast;

	DismissClickListener(Podcast8633 podcast8633) {
		this.podcast = podcast8633;
	}

	@Override
	public final void onClick(DialogInterface dialog, int i) {
		this.podcast.showingTrackInfo = false;
	}
}
