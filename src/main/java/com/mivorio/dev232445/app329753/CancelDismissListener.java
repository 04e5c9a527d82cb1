/*
 * Cancelling the track-info dialog clears showingTrackInfo, so the screen stops treating the
 * dialog as open.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class CancelDismissListener
implements DialogInterface.OnCancelListener
{
  final Podcast7632 podcast;

  CancelDismissListener(Podcast7632 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.podcast.showingTrackInfo = false;
  }
}
