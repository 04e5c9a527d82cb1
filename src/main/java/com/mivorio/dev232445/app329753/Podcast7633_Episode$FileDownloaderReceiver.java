/*
 * Reflects the file downloader's broadcasts about the episode on show in its status text, progress
 * bar and download menu. Progress with a known total shows an "x of y" text and fills the bar.
 * Progress with an unknown total shows only the byte count. Cancel and error hide the bar. Each
 * branch first checks that the FROM_URI extra equals the episode's current URI and ends with a
 * menu refresh.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;

public class Podcast7633_Episode$FileDownloaderReceiver extends BroadcastReceiver {
	final Podcast7633_Episode episode;
	
	public Podcast7633_Episode$FileDownloaderReceiver(Podcast7633_Episode episode) {
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.mivorio.dev232445.app329753.FileDownloader.broadcast.PROGRESS".equals(action)) {
			String currentUri1 = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if(currentUri1 != null && currentUri1.length() > 0 && currentUri1.equals(this.episode.getCurrentUri())) {
				// Both sizes default to 0, so a broadcast without TOTAL_BYTES takes the
				// unknown-size branch below.
				long progress = intent.getLongExtra("com.mivorio.dev232445.app329753.extra.PROGRESS_BYTES", 0L);
				long max = intent.getLongExtra("com.mivorio.dev232445.app329753.extra.TOTAL_BYTES", 0L);
				if(max > 0L) {
					String statusText = TimeFormatter.formatBytesOfTotal(context, progress, max, context.getString(R.string.downloading_x_of_y_bytesize));
					this.episode.setStatusText(statusText);
					// Progress and total pass through the same scaleBytes step before reaching the
					// bar, which takes int values while the byte counts are long.
					int progressUnits = TimeFormatter.scaleBytes(progress);
					int maxUnits = TimeFormatter.scaleBytes(max);
					if(this.episode.downloadProgress == null) {
						this.episode.downloadProgress = (ProgressBar)this.episode.findViewById(R.id.download_progress);
					}

					if(this.episode.downloadProgress != null) {
						this.episode.downloadProgress.setMax(maxUnits);
						this.episode.downloadProgress.setProgress(progressUnits);
						// The bar stays VISIBLE (0) while scaled progress is below the scaled
						// total and becomes GONE (8) when they meet; for example, 100 of 100 units
						// hides it.
						this.episode.downloadProgress.setVisibility(progressUnits < maxUnits?0:8);
					}
				} else {
					String currentUri2 = TimeFormatter.formatBytes(context, progress, context.getString(R.string.downloading_x_bytesize));
					this.episode.setStatusText(currentUri2);
				}

				this.episode.updateDownloadMenu();
			}
		} else if("com.mivorio.dev232445.app329753.FileDownloader.broadcast.CANCELLED".equals(action)) {
			String itemUri1 = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if(itemUri1 != null && itemUri1.length() > 0 && itemUri1.equals(this.episode.getCurrentUri())) {
				// A cancelled download shows the CANCELLED label, hides the bar and refreshes the
				// menu.
				this.episode.updateStatus(CacheStatus.CANCELLED);
				if(this.episode.downloadProgress == null) {
					this.episode.downloadProgress = (ProgressBar)this.episode.findViewById(R.id.download_progress);
				}

				if(this.episode.downloadProgress != null) {
					this.episode.downloadProgress.setVisibility(8);
				}

				this.episode.updateDownloadMenu();
			}
		} else if("com.mivorio.dev232445.app329753.FileDownloader.broadcast.ERROR".equals(action)) {
			String itemUri2 = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if(itemUri2 != null && itemUri2.length() > 0 && itemUri2.equals(this.episode.getCurrentUri())) {
				String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
				// A non-empty downloader message is shown formatted. Otherwise the ERROR status
				// label is used.
				if(errorMessage != null && errorMessage.length() > 0) {
					this.episode.setStatusText(context.getString(R.string.error_message, new Object[]{errorMessage}));
				} else {
					this.episode.updateStatus(CacheStatus.ERROR);
				}

				if(this.episode.downloadProgress == null) {
					this.episode.downloadProgress = (ProgressBar)this.episode.findViewById(R.id.download_progress);
				}

				if(this.episode.downloadProgress != null) {
					this.episode.downloadProgress.setVisibility(8);
				}

				this.episode.updateDownloadMenu();
			}
		}

	}
}
