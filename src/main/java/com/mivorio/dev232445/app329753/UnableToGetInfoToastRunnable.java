/*
 * Removes progress dialog 3 and shows a toast saying track info couldn't be read. The duration 1
 * is Toast.LENGTH_LONG.
 */
package com.mivorio.dev232445.app329753;

import android.widget.Toast;

final class UnableToGetInfoToastRunnable
implements Runnable
{
  final Podcast7632 podcast;

  UnableToGetInfoToastRunnable(Podcast7632 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  public final void run()
  {
    this.podcast.removeDialog(3);
    Toast.makeText(this.podcast, R.string.unable_to_get_track_info, 1).show();
  }
}
