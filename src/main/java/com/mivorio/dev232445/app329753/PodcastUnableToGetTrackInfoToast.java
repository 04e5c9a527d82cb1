package com.mivorio.dev232445.app329753;

import android.widget.Toast;

/**
 * Removes dialog 3 and shows a long toast, duration 1 being Toast.LENGTH_LONG, saying that track
 * info could not be fetched.
 */
final class PodcastUnableToGetTrackInfoToast implements Runnable {

    final Podcast8626 podcast;

    PodcastUnableToGetTrackInfoToast(Podcast8626 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void run() {
        podcast.removeDialog(3);
        Toast.makeText(podcast, R.string.unable_to_get_track_info, 1).show();
    }
}
