/*
 * Shows the file downloader's progress for the episode on screen, and hides the progress bar when
 * a download is cancelled or fails. Each action is acted on only when its FROM_URI extra is
 * non-empty and equals the activity's current URL. PROGRESS turns the byte counts into status text
 * and a progress bar whose range comes from TimeFormatter.scaleBytes. Every handled action ends by
 * refreshing the download menu.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

public class Podcast7632_Episode$FileDownloaderReceiver extends BroadcastReceiver {

	/**
	 * Activity whose status text, progress bar and menu every branch updates; it is fixed at
	 * construction.
	 */
	final Podcast7632_Episode episode;

	public Podcast7632_Episode$FileDownloaderReceiver(Podcast7632_Episode episode) {
		super();
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.PROGRESS".equals(action)) {
			String fromUri = intent
					.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			// The empty-string check keeps a missing URI from matching the empty URL that
			// getCurrentUrl() returns when no track is shown.
			if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUrl())) {
				long progressBytes = intent.getLongExtra(
						"com.mivorio.dev232445.app329753.extra.PROGRESS_BYTES", 0);
				long totalBytes = intent.getLongExtra(
						"com.mivorio.dev232445.app329753.extra.TOTAL_BYTES", 0);
				// When TOTAL_BYTES is absent or not positive, only the bytes received so far are
				// shown and the progress bar is left as it is.
				if (totalBytes > 0) {
					episode.setStatusText(
							TimeFormatter.formatBytesOfTotal(context, progressBytes,
									totalBytes, context.getString(R.string.downloading_x_of_y_bytesize)));
					// Both counts go through the same scaleBytes, so max and progress share one
					// scale for the int-based ProgressBar.
					int max = TimeFormatter.scaleBytes(totalBytes);
					int progress = TimeFormatter.scaleBytes(progressBytes);
					if (episode.downloadProgress == null)
						episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
					if (episode.downloadProgress != null) {
						episode.downloadProgress.setMax(max);
						episode.downloadProgress.setProgress(progress);
						// The bar hides itself once progress reaches max, e.g. 100 of 100, without
						// waiting for any completion broadcast.
						episode.downloadProgress.setVisibility(progress < max ? View.VISIBLE : View.GONE);
					}
				} else
					episode.setStatusText(TimeFormatter.formatBytes(context, progressBytes, context
							.getString(R.string.downloading_x_bytesize)));
				episode.updateDownloadMenu();
			}
		} else if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.CANCELLED".equals(action)) {
			String fromUri = intent
					.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUrl())) {
				episode.showStatus(CacheStatus.CANCELLED);
				// The bar is looked up lazily and may be absent from the layout, so both steps are
				// null-guarded.
				if (episode.downloadProgress == null)
					episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
				if (episode.downloadProgress != null)
					episode.downloadProgress.setVisibility(View.GONE);
				episode.updateDownloadMenu();
			}
		} else if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.ERROR".equals(action)) {
			String fromUri = intent
					.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUrl())) {
				String errorMessage = intent
						.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
				// A non-empty ERROR_MESSAGE is shown through the error_message format string;
				// otherwise the ERROR label is used.
				if (errorMessage != null && errorMessage.length() > 0)
					episode.setStatusText(context.getString(R.string.error_message, errorMessage));
				else
					episode.showStatus(CacheStatus.ERROR);
				if (episode.downloadProgress == null)
					episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
				if (episode.downloadProgress != null)
					episode.downloadProgress.setVisibility(View.GONE);
				episode.updateDownloadMenu();
			}
		}
	}

}
