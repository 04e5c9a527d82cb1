package com.mivorio.dev232445.app329753;

import android.widget.Toast;

/** Podcast7633 has no track to show info of: the progress dialog goes and a toast says so. */
final class NullItemPoster implements Runnable
{
  final Podcast7633 podcast;

  NullItemPoster(Podcast7633 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  public final void run()
  {
    // Dialog 3 goes first, then the toast reports that no track info could be had.
    this.podcast.removeDialog(3);
    Toast.makeText(this.podcast, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
