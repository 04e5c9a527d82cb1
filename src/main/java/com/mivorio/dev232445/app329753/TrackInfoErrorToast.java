/*
 * Removes dialog 3 and shows a long toast saying the track info could not be fetched.
 */
package com.mivorio.dev232445.app329753;

import android.widget.Toast;

final class TrackInfoErrorToast implements Runnable {
    final Podcast8633 podcast;

    TrackInfoErrorToast(Podcast8633 podcast8633) {
        this.podcast = podcast8633;
    }

    @Override
    public final void run() {
        this.podcast.removeDialog(3);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.podcast, R.string.unable_to_get_track_info, 1).show();
    }
}
