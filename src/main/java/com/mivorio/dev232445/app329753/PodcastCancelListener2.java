/*
 * Cancelling the dialog stops podcast's running track info task with interruption, clears its
 * pending item and task, and removes dialog 3. With no task running, nothing changes.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class PodcastCancelListener2 implements DialogInterface.OnCancelListener {
    final Podcast8626 podcast;

    PodcastCancelListener2(Podcast8626 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.podcast.trackInfoTask != null) {
            this.podcast.trackInfoTask.cancel(true);
            Podcast8626.clearTrackInfoItem(this.podcast);
            Podcast8626.clearTrackInfoTask(this.podcast);
            this.podcast.removeDialog(3);
        }
    }
}
