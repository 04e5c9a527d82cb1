package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

/** Back on Podcast7633's track info dialog: it is no longer shown. */
final class TrackInfoCancelListener implements DialogInterface.OnCancelListener
{
  final Podcast7633 podcast;

  TrackInfoCancelListener(Podcast7633 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    // Back closes the dialog without OK, so the flag is cleared here as well.
    this.podcast.showingTrackInfo = false;
  }
}
