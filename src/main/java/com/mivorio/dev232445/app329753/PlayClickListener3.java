/*
 * A click handler that starts episode playback in the episode's current play mode and logs a play
 * event.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class PlayClickListener3 implements View.OnClickListener {
    final Podcast8626_Episode episode;

    private PlayClickListener3(Podcast8626_Episode episode) {
        this.episode = episode;
    }

    /**
     * The byte argument is ignored, and the private constructor does the work.
     */
    PlayClickListener3(Podcast8626_Episode episode, byte b) {
        this(episode);
    }

    @Override
    public final void onClick(View v) {
        this.episode.play(this.episode.playMode);
        Analytics.logEvent("Podcast Episode", "Play", "Podcast8626");
    }
}
