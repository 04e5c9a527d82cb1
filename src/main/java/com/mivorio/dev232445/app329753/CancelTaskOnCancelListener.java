/*
 * When a dialog is cancelled while track info is loading, cancels that task with interruption,
 * clears the pending item and task references, and removes dialog 3; with no task it does nothing.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener implements DialogInterface.OnCancelListener {
	final Podcast7629 activity;

	CancelTaskOnCancelListener(Podcast7629 activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (activity.trackInfoTask != null) {
			activity.trackInfoTask.cancel(true);
			Podcast7629.clearTrackInfoItem(this.activity);
			Podcast7629.clearTrackInfoTask(this.activity);
			activity.removeDialog(3);
		}
	}
}
