package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

/**
 * Cancel listener that clears showingTrackInfo, the flag the track info callbacks set before
 * showDialog(2).
 */
final class PodcastDialogCancelListener implements DialogInterface.OnCancelListener {

    final Podcast8618 podcast;

    PodcastDialogCancelListener(Podcast8618 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        podcast.showingTrackInfo = false;
    }
}
