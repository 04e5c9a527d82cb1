/*
 * Each run toggles the time view's visibility and flips blinkHidden. run never reposts itself, so
 * whoever posts it sets the blink rate.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

/** Blinks Podcast8618's time while its track is paused. */
final class PlaybackPollCallback implements Runnable {
    final Podcast8618 podcast;

    PlaybackPollCallback(Podcast8618 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void run() {
        if (podcast.currentTimeView != null) {
            podcast.currentTimeView.setVisibility(podcast.blinkHidden ? View.VISIBLE : View.INVISIBLE);
            podcast.blinkHidden = !podcast.blinkHidden;
        }
    }
}
