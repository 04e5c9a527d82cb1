package com.mivorio.dev232445.app329753;

import android.widget.ScrollView;

/**
 * Restores the saved track-info scroll by moving the view to trackInfoScrollY, with x fixed at 0.
 */
final class ScrollToSavedPositionTask implements Runnable {

    final Podcast8618 podcast;
    final ScrollView view;

    ScrollToSavedPositionTask(Podcast8618 podcast, ScrollView view) {
        this.podcast = podcast;
        this.view = view;
    }

    @Override
    public final void run() {
        view.scrollTo(0, podcast.trackInfoScrollY);
    }
}
