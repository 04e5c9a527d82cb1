package com.mivorio.dev232445.app329753;

/**
 * Each run flips the time label between visible and invisible to make it blink.
 */
final class BlinkRunnable implements Runnable {
    final Podcast8626_Episode episode;

    BlinkRunnable(Podcast8626_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void run() {
        if (this.episode.currentTimeView != null) {
            if (this.episode.cacheReady) {
                // 0 is VISIBLE and 4 is INVISIBLE, so the view keeps its layout space while
                // hidden.
                this.episode.currentTimeView.setVisibility(0);
            } else {
                this.episode.currentTimeView.setVisibility(4);
            }
            this.episode.cacheReady = !this.episode.cacheReady;
        }
    }
}
