package com.mivorio.dev232445.app329753;

import android.widget.ScrollView;

/** Scrolls Podcast7633's track info back to where it was. */
final class ScrollToEndTask implements Runnable
{
  final Podcast7633 podcast;
  final ScrollView scrollView;

  ScrollToEndTask(Podcast7633 podcast, ScrollView scrollView)
  {
    this.podcast = podcast;
    this.scrollView = scrollView;
  }

  @Override
  public final void run()
  {
    // Posted after layout, since ScrollView clamps a scroll to the content it already has.
    this.scrollView.scrollTo(0, this.podcast.trackInfoScrollY);
  }
}
