package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

/**
 * Cancel listener that, only while a trackInfoTask exists, cancels it with cancel(true), clears
 * the item and task, and removes dialog 3.
 */
final class ProgressDialogCancelListener implements DialogInterface.OnCancelListener {

    final Podcast8618 podcast;

    ProgressDialogCancelListener(Podcast8618 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (podcast.trackInfoTask != null) {
            podcast.trackInfoTask.cancel(true);
            Podcast8618.clearTrackInfoItem(podcast);
            Podcast8618.clearTrackInfoTask(podcast);
            podcast.removeDialog(3);
        }
    }
}
