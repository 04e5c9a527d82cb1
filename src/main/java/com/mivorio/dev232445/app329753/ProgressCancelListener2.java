/*
 * Cancelling the dialog interrupts podcast's pending task, clears its track info item and task,
 * and removes dialog 3. When pendingTask is null, the dialog is left as it is.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

/** Back on Podcast7633's "getting track info" dialog: the lookup is cancelled. */
final class ProgressCancelListener2 implements DialogInterface.OnCancelListener
{
  final Podcast7633 podcast;

  ProgressCancelListener2(Podcast7633 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (this.podcast.pendingTask != null)
    {
      this.podcast.pendingTask.cancel(true);
      this.podcast.clearTrackInfoItem();
      this.podcast.clearTrackInfoTask();
      this.podcast.removeDialog(3);
    }
  }
}
