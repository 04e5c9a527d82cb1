/*
 * When the dialog is cancelled while a track-info task is pending, it calls cancel(true) on that
 * task. It then clears the stored item and task and removes dialog 3. With no pending task, it
 * does nothing.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class PodcastCancelTaskListener implements DialogInterface.OnCancelListener {
	final Podcast7628 podcast;
	
	PodcastCancelTaskListener(Podcast7628 _podcast){
		podcast = _podcast;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog){
		if (podcast.pendingTask != null){
			podcast.pendingTask.cancel(true);
			podcast.clearTrackInfoItem();
			podcast.clearTrackInfoTask();
			podcast.removeDialog(3);
		}
	}
}
