/*
 * Hides or shows the playlist screen's current-time view on each run, making it blink: 0 is
 * VISIBLE and 4 is INVISIBLE. Each run flips the shared pendingRefresh flag, and a null view skips
 * the run.
 */
package com.mivorio.dev232445.app329753;

final class BlinkRunnable2
implements Runnable
{
  final Podcast7633 podcast;

  BlinkRunnable2(final Podcast7633 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  public final void run()
  {
    if (this.podcast.timeCurrentView != null)
    {
      if (this.podcast.pendingRefresh) {
        this.podcast.timeCurrentView.setVisibility(0);
      } else {
        this.podcast.timeCurrentView.setVisibility(4);
      }
      this.podcast.pendingRefresh = !this.podcast.pendingRefresh;
    }
  }
}
