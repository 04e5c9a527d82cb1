/*
 * Clears the podcast screen's showingTrackInfo flag when a dialog button is clicked, matching what
 * happens on cancel.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener
{
	final Podcast8644 podcast;
	
	DialogDismissListener(Podcast8644 podcast)
	{
		this.podcast = podcast;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		podcast.showingTrackInfo = false;
	}
}
