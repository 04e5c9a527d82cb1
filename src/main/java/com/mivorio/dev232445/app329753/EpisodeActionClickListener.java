/*
 * Click handler that pauses the episode's playback; the byte argument is ignored and only selects
 * the package-visible constructor.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class EpisodeActionClickListener implements View.OnClickListener {

    final Podcast8618_Episode episode;

    private EpisodeActionClickListener(Podcast8618_Episode episode) {
        this.episode = episode;
    }

    EpisodeActionClickListener(Podcast8618_Episode episode, byte marker) {
        this(episode);
    }

    @Override
    public final void onClick(View view) {
        episode.pausePlayback();
    }
}
