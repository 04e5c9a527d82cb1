/*
 * Click handler that starts playback in the episode's current playbackMode and then logs a Play
 * analytics event; the byte argument only selects the package-visible constructor.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class EpisodePlayClickListener2 implements View.OnClickListener {

    final Podcast8618_Episode episode;

    private EpisodePlayClickListener2(Podcast8618_Episode episode) {
        this.episode = episode;
    }

    EpisodePlayClickListener2(Podcast8618_Episode episode, byte marker) {
        this(episode);
    }

    @Override
    public final void onClick(View view) {
        episode.startPlayback(episode.playbackMode);
        Analytics.trackEvent("Podcast Episode", "Play", "Podcast8618");
    }
}
