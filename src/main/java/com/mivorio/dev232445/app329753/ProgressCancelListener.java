/*
 * Cancelling the progress dialog stops a running track-info task, clears its item and task
 * references, and removes dialog 3. With no task running, nothing happens.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class ProgressCancelListener
implements DialogInterface.OnCancelListener
{
  final Podcast7632 podcast;

  ProgressCancelListener(Podcast7632 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (this.podcast.trackInfoTask != null)
    {
      // true lets the task's worker thread be interrupted.
      this.podcast.trackInfoTask.cancel(true);
      this.podcast.clearTrackInfoItem();
      this.podcast.clearTrackInfoTask();
      this.podcast.removeDialog(3);
    }
  }
}
