/*
 * Clears the activity's showingTrackInfo flag when a dialog is cancelled, as the click listener
 * does for a button press.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
	final Podcast7629 activity;

	DismissOnCancelListener(Podcast7629 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.showingTrackInfo = false;
	}
}
