/*
 * A click handler that pauses the episode's playback.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class EpisodeClickListener implements View.OnClickListener {
    final Podcast8626_Episode episode;

    private EpisodeClickListener(Podcast8626_Episode episode) {
        this.episode = episode;
    }

    /**
     * The byte argument is ignored, and the private constructor does the work.
     */
    EpisodeClickListener(Podcast8626_Episode episode, byte b) {
        this(episode);
    }

    @Override
    public final void onClick(View v) {
        this.episode.pause();
    }
}
