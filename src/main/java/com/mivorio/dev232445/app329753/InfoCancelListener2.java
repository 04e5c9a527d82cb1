/*
 * If a track-info task is pending when its dialog is cancelled, this cancels the task with
 * interruption, clears the pending item and task, and removes dialog 3.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class InfoCancelListener2 implements DialogInterface.OnCancelListener
{
	final Podcast8644 podcast;
	
	InfoCancelListener2(Podcast8644 podcast)
	{
		this.podcast = podcast;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		if (podcast.trackInfoTask != null)
		{
			podcast.trackInfoTask.cancel(true);
			Podcast8644.clearTrackInfoItem(podcast);
			Podcast8644.clearTrackInfoTask(podcast);
			podcast.removeDialog(3);
		}
	}
}
