/*
 * Keeps the episode screen's download display in step with FileDownloader broadcasts. For
 * progress, cancellation and error broadcasts whose source URI equals the shown file, it updates
 * the status text, the download progress bar and the download menu items. A missing URI, an empty
 * URI or another file's URI is ignored. The progress bar is looked up on first need and cached in
 * the screen's field. It is hidden once the download is cancelled or fails, or when the received
 * amount reaches the total.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

public class Podcast8626_Episode$FileDownloaderReceiver extends BroadcastReceiver {

    final Podcast8626_Episode episode;

    public Podcast8626_Episode$FileDownloaderReceiver(Podcast8626_Episode episode) {
        this.episode = episode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.PROGRESS".equals(action)) {
            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            // getCurrentFile returns an empty string when no track is shown; the length check
            // stops an empty URI from matching it.
            if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentFile())) {
                long downloadProgress = intent.getLongExtra("com.mivorio.dev232445.app329753.extra.PROGRESS_BYTES", 0);
                long downloadTotal = intent.getLongExtra("com.mivorio.dev232445.app329753.extra.TOTAL_BYTES", 0);
                // A total of zero or less means the size is unknown, so only the bytes received so
                // far are shown and the bar is left as it is.
                if (downloadTotal > 0) {
                    String progress = TimeFormatter.formatBytesOfTotal(context, downloadProgress, downloadTotal,
                            context.getString(R.string.downloading_x_of_y_bytesize));
                    episode.setStatusText(progress);
                    // Both values pass through scaleBytes before reaching the bar, whose max and
                    // progress are ints; the visibility test below compares the scaled values.
                    int progressBytes = TimeFormatter.scaleBytes(downloadProgress);
                    int totalBytes = TimeFormatter.scaleBytes(downloadTotal);
                    if (episode.downloadProgress == null) {
                        episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
                    }
                    if (episode.downloadProgress != null) {
                        episode.downloadProgress.setMax(totalBytes);
                        episode.downloadProgress.setProgress(progressBytes);
                        // Example: 5 of 10 scaled units keeps the bar visible; 10 of 10 hides it,
                        // because progress is no longer below the total.
                        episode.downloadProgress.setVisibility(progressBytes < totalBytes ?
                                View.VISIBLE : View.GONE);
                    }
                } else {
                    String progress = TimeFormatter.formatBytes(context, downloadProgress,
                            context.getString(R.string.downloading_x_bytesize));
                    episode.setStatusText(progress);
                }
                // Runs on every accepted progress broadcast so that the download, cancel and
                // delete items follow the cache status.
                episode.updateDownloadMenu();
            }
        } else if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.CANCELLED".equals(action)) {
            // Download was cancelled
            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentFile())) {
                // CANCELLED sets the status label; it does not restore the playing or stopped
                // label.
                episode.updateStatus(CacheStatus.CANCELLED);
                if (episode.downloadProgress == null) {
                    episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
                }
                if (episode.downloadProgress != null) {
                    episode.downloadProgress.setVisibility(View.GONE);
                }
                episode.updateDownloadMenu();
            }
        } else if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.ERROR".equals(action)) {
            // Download failed
            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentFile())) {
                String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
                // A non-empty message from the downloader goes into the error_message string;
                // without one the generic ERROR label of CacheStatus is shown.
                if (errorMessage != null && errorMessage.length() > 0) {
                    episode.setStatusText(context.getString(R.string.error_message, errorMessage));
                } else {
                    episode.updateStatus(CacheStatus.ERROR);
                }
                if (episode.downloadProgress == null) {
                    episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
                }
                if (episode.downloadProgress != null) {
                    episode.downloadProgress.setVisibility(View.GONE);
                }
                episode.updateDownloadMenu();
            }
        }
    }
}
