package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

/**
 * Dialog button handler that resets showingTrackInfo to false, whichever button was pressed.
 */
final class PodcastDialogClickListener implements DialogInterface.OnClickListener {
	final Podcast7628 podcast;
	
	PodcastDialogClickListener(Podcast7628 _podcast){
		podcast = _podcast;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		podcast.showingTrackInfo = false;
	}
}
