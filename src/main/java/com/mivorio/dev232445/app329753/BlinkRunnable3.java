/*
 * Toggles the current-time label between visible and invisible on each run, so repeated posting
 * makes it blink.
 */
package com.mivorio.dev232445.app329753;

final class BlinkRunnable3 implements Runnable {
    final Podcast8626_Episode episode;

    BlinkRunnable3(Podcast8626_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void run() {
        if (this.episode.currentTimeText != null) {
            if (this.episode.startPending) {
                this.episode.currentTimeText.setVisibility(0);
            } else {
                this.episode.currentTimeText.setVisibility(4);
            }
            // The flag is flipped after use so successive runs alternate; a null label leaves the
            // flag unchanged.
            this.episode.startPending = !this.episode.startPending;
        }
    }
}
