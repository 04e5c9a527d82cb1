/*
 * Hides or shows the episode's current-time text on each run, making it blink: 0 is VISIBLE and 4
 * is INVISIBLE. Each run flips the shared cacheFlag, and a null view skips the run.
 */
package com.mivorio.dev232445.app329753;

final class BlinkRunnable
implements Runnable
{
  final Podcast7632_Episode episode;

  BlinkRunnable(final Podcast7632_Episode episode)
  {
    this.episode = episode;
  }

  @Override
  public final void run()
  {
    if (this.episode.currentTimeText != null)
    {
      if (this.episode.cacheFlag) {
        this.episode.currentTimeText.setVisibility(0);
      } else {
        this.episode.currentTimeText.setVisibility(4);
      }
      this.episode.cacheFlag = !this.episode.cacheFlag;
    }
  }
}
