/*
 * Clears showingTrackInfo when a dialog button is pressed; whichButton is ignored, so every button
 * has the same effect.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
	final Podcast7629 activity;

	DismissOnClickListener(Podcast7629 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		this.activity.showingTrackInfo = false;
	}
}
