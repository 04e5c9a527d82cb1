/*
 * Dialog cancel handler that only resets Podcast7628's showingTrackInfo to false.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class PodcastCancelDialogListener implements DialogInterface.OnCancelListener {
	final Podcast7628 podcast;
	
	PodcastCancelDialogListener(Podcast7628 _podcast){
		podcast = _podcast;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog){
		podcast.showingTrackInfo = false;
	}
}
