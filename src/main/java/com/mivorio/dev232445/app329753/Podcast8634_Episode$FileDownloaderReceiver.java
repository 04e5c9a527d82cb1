/*
 * Shows FileDownloader broadcasts for the shown episode: progress while it downloads, and the end
 * state on cancel or error. Each branch matches the FROM_URI extra against getCurrentUri(), then
 * updates the status text, the progress bar and the download menu items through the activity. The
 * onStart filter also lists a DOWNLOADED action, which has no branch here and so changes nothing.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast8634_Episode$FileDownloaderReceiver extends BroadcastReceiver {
    /**
     * The episode activity whose status text, progress bar and menu this receiver updates.
     */
    final Podcast8634_Episode episode;

    public Podcast8634_Episode$FileDownloaderReceiver(Podcast8634_Episode episode) {
        super();
        this.episode = episode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.PROGRESS".equals(action)) {
            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            // Non-empty is required, since getCurrentUri() returns an empty string when no track
            // is shown.
            if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUri())) {
                long bytesDownloaded = intent.getLongExtra("com.mivorio.dev232445.app329753.extra.PROGRESS_BYTES", 0);
                long totalBytes = intent.getLongExtra("com.mivorio.dev232445.app329753.extra.TOTAL_BYTES", 0);
                // A total of 0 means the size is unknown, so only the downloaded byte count is
                // shown and the progress bar is left as it was.
                if (totalBytes > 0) {
                    episode.setStatusText(TimeFormatter.formatBytesOfTotal(context, bytesDownloaded, totalBytes, context.getString(R.string.downloading_x_of_y_bytesize)));
                    // Both counts go through scaleBytes to fit setDownloadProgress's int
                    // parameters. That method hides the bar once progress reaches max, so a
                    // complete download takes the bar away.
                    episode.setDownloadProgress(TimeFormatter.scaleBytes(bytesDownloaded), TimeFormatter.scaleBytes(totalBytes));
                } else
                    episode.setStatusText(TimeFormatter.formatBytes(context, bytesDownloaded, context.getString(R.string.downloading_x_bytesize)));
                // The menu is refreshed on every progress event, so Cancel shows as soon as the
                // cache reports DOWNLOADING.
                episode.updateDownloadMenu();
            }
        } else if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.CANCELLED".equals(action)) {
            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUri())) {
                episode.setStatus(CacheStatus.CANCELLED);
                episode.hideDownloadProgress();
                episode.updateDownloadMenu();
            }
        } else if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.ERROR".equals(action)) {
            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUri())) {
                String message = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
                // A non-empty message fills the error_message template; otherwise the plain ERROR
                // label is shown. Either way the progress bar is hidden.
                if (message != null && message.length() > 0)
                    episode.setStatusText(context.getString(R.string.error_message, message));
                else
                    episode.setStatus(CacheStatus.ERROR);
                episode.hideDownloadProgress();
                episode.updateDownloadMenu();
            }
        }
    }
}
