/*
 * Shows download progress for the episode activity's current track, reporting bytes so far in the
 * status text, filling the download progress bar and refreshing the download-related menu items.
 * Cancel and error broadcasts hide the bar and set a matching status. Like the other receivers, it
 * ignores any broadcast whose FROM_URI is empty or differs from the activity's current uri. It
 * writes straight into the activity's fields and keeps no state of its own.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

public class Podcast8644_Episode$FileDownloaderReceiver extends BroadcastReceiver
{
    /**
     * The screen whose status text, progress bar and menus are updated. It is fixed at
     * construction.
     */
    final Podcast8644_Episode activity;
 
    public Podcast8644_Episode$FileDownloaderReceiver(Podcast8644_Episode activity)
    {
        super();
        this.activity = activity;
    }
 
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.PROGRESS".equals(action))
        {
            String url = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            if (url != null && url.length() > 0 && url.equals(activity.getCurrentUri()))
            {
                // Both counts default to 0 when absent. A total of 0 or less is taken to mean the
                // size is unknown.
                long progressBytes = intent.getLongExtra("com.mivorio.dev232445.app329753.extra.PROGRESS_BYTES", 0);
                long totalBytes = intent.getLongExtra("com.mivorio.dev232445.app329753.extra.TOTAL_BYTES", 0);
                int progress = 0;
                int total = 0;
                
                if (totalBytes > 0)
                {
                    // With a known size, the text shows "x of y". The bar gets a max and a
                    // progress that both pass through the same TimeFormatter.scaleBytes, so they
                    // stay on one scale as ints, which ProgressBar needs.
                    activity.setStatusMessage(TimeFormatter.formatBytesOfTotal(context, progressBytes, 
                            totalBytes, context.getString(R.string.downloading_x_of_y_bytesize)));
                    progress = TimeFormatter.scaleBytes(progressBytes);
                    total = TimeFormatter.scaleBytes(totalBytes);

                    if (activity.downloadProgress == null)
                    {
                        activity.downloadProgress = (ProgressBar)activity.findViewById(R.id.download_progress);
                    }
                    if (activity.downloadProgress != null)
                    {
                        activity.downloadProgress.setMax(total);
                        activity.downloadProgress.setProgress(progress);
                        // The bar stays visible while the download is short of the total and
                        // disappears when the two meet. Example: 4 MB of 10 MB shows the bar, and
                        // 10 of 10 hides it.
                        activity.downloadProgress.setVisibility(progress < total ? View.VISIBLE : View.GONE);
                    }
                }
                else
                {
                    // With an unknown size, only the byte count is shown, and the progress bar is
                    // left as it was.
                    activity.setStatusMessage(TimeFormatter.formatBytes(context, progressBytes, 
                        context.getString(R.string.downloading_x_bytesize)));
                }
                // The menu is refreshed on every progress event so that the cancel item tracks the
                // cache status while downloading.
                activity.updateMenuItems();
            }
        }
        else if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.CANCELLED".equals(action))
        {
            String url = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            if (url != null && url.length() > 0 && url.equals(activity.getCurrentUri()))
            {
                // A cancelled download shows the CANCELLED status and hides the bar, which is
                // looked up lazily as in the progress branch.
                activity.setStatusText(CacheStatus.CANCELLED);
                if (activity.downloadProgress == null)
                {
                    activity.downloadProgress = (ProgressBar)activity.findViewById(R.id.download_progress);
                }
                if (activity.downloadProgress != null)
                {
                    activity.downloadProgress.setVisibility(View.GONE);
                }
                activity.updateMenuItems();
            }
        }
        else if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.ERROR".equals(action))
        {
            String url = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            if (url != null && url.length() > 0 && url.equals(activity.getCurrentUri()))
            {
                String message = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
                if (message != null && message.length() > 0)
                {
                    // A non-empty error text is shown through the error_message format. Otherwise
                    // the generic ERROR label is used. The bar is hidden in both cases.
                    activity.setStatusMessage(context.getString(R.string.error_message, message));
                }
                else
                {
                    activity.setStatusText(CacheStatus.ERROR);
                }
                if (activity.downloadProgress == null)
                {
                    activity.downloadProgress = (ProgressBar)activity.findViewById(R.id.download_progress);
                }
                if (activity.downloadProgress != null)
                {
                    activity.downloadProgress.setVisibility(View.GONE);
                }
                activity.updateMenuItems();
            }
        }
    }
}
