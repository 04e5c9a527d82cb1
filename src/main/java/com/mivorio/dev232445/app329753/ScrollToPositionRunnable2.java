/*
 * Scrolls the given view back to the stored trackInfoScrollY, with x at 0.
 */
package com.mivorio.dev232445.app329753;

import android.widget.ScrollView;

final class ScrollToPositionRunnable2
implements Runnable
{
  final Podcast7632 podcast;
  final ScrollView view;

  ScrollToPositionRunnable2(final Podcast7632 podcast, final ScrollView view)
  {
    this.podcast = podcast;
    this.view = view;
  }

  @Override
  public final void run()
  {
    this.view.scrollTo(0, this.podcast.trackInfoScrollY);
  }
}
