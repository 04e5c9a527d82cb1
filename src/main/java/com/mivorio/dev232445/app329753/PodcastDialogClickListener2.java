package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

/**
 * Dialog click listener that clears showingTrackInfo for any button, the flag set before
 * showDialog(2).
 */
final class PodcastDialogClickListener2 implements DialogInterface.OnClickListener {

    final Podcast8618 podcast;

    PodcastDialogClickListener2(Podcast8618 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        podcast.showingTrackInfo = false;
    }
}
