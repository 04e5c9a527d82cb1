/*
 * Restores a scroll view to the vertical offset saved in the podcast screen's trackInfoScrollY,
 * with the horizontal offset at zero.
 */
package com.mivorio.dev232445.app329753;

import android.widget.ScrollView;

final class ScrollToPositionRunnable3 implements Runnable {
    final Podcast8626 podcast;
    final ScrollView scrollView;

    ScrollToPositionRunnable3(Podcast8626 podcast, ScrollView scrollView) {
        this.podcast = podcast;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.podcast.trackInfoScrollY);
    }
}
