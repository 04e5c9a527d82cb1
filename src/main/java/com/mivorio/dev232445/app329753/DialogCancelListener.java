/*
 * Clears the podcast screen's showingTrackInfo flag when a dialog is cancelled, so the track-info
 * dialog is no longer marked as showing.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener
{
	final Podcast8644 podcast;
	
	DialogCancelListener(Podcast8644 podcast)
	{
		this.podcast = podcast;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		podcast.showingTrackInfo = false;
	}
}
