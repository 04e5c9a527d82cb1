package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

/** OK on Podcast7633's track info dialog: it is no longer shown. */
final class TrackInfoOkListener implements DialogInterface.OnClickListener
{
  final Podcast7633 podcast;

  TrackInfoOkListener(Podcast7633 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Cleared on OK; Back goes through TrackInfoCancelListener, so both ways out reset it.
    this.podcast.showingTrackInfo = false;
  }
}
