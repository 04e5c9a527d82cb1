package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

/**
 * Cancel listener that clears showingTrackInfo, the flag the track info callbacks set before
 * showDialog(2).
 */
final class PodcastDialogCancelListener2 implements DialogInterface.OnCancelListener {

    final Podcast8626 podcast;

    PodcastDialogCancelListener2(Podcast8626 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        podcast.showingTrackInfo = false;
    }
}
