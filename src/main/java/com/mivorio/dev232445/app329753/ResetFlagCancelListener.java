/*
 * Clears the screen's showingTrackInfo flag when the attached dialog is cancelled, so the screen
 * no longer treats the track-info dialog as open.
 */
package com.mivorio.dev232445.app329753;

import android.content.DialogInterface;

final class ResetFlagCancelListener implements DialogInterface.OnCancelListener {
    final Podcast8633 podcast;

    ResetFlagCancelListener(Podcast8633 podcast8633) {
        this.podcast = podcast8633;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.podcast.showingTrackInfo = false;
    }
}
