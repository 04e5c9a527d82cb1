/*
 * Any dialog button clears showingTrackInfo, whatever index which holds.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class OkClickListener
implements DialogInterface.OnClickListener
{
  final Podcast7632 podcast;

  OkClickListener(Podcast7632 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.podcast.showingTrackInfo = false;
  }
}
