/*
 * Pauses the episode's playback on click. The package constructor's byte argument is ignored and
 * only forwards to the private one.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class ToggleClickListener
implements View.OnClickListener
{
  final Podcast7632_Episode episode;

  private ToggleClickListener(final Podcast7632_Episode episode)
  {
    this.episode = episode;
  }

  ToggleClickListener(final Podcast7632_Episode episode, byte ignored)
  {
    this(episode);
  }

  @Override
  public final void onClick(View view)
  {
    this.episode.pausePlayback();
  }
}
