/*
 * Cancels a pending track-info lookup when its progress dialog is cancelled, clears the saved item
 * and task, and removes dialog 3.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
    final Podcast8633 podcast;

    CancelTaskListener(Podcast8633 podcast8633) {
        this.podcast = podcast8633;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.podcast.trackInfoLoader != null) {
            // cancel(true) allows the running loader thread to be interrupted; nothing happens if
            // no loader is pending.
            this.podcast.trackInfoLoader.cancel(true);
            Podcast8633.clearTrackInfoItem(this.podcast);
            Podcast8633.clearTrackInfoTask(this.podcast);
            this.podcast.removeDialog(3);
        }
    }
}
