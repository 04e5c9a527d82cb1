/*
 * Follows the file downloader's progress, cancel and error broadcasts for the episode screen. Each
 * handled action acts only when FROM_URI equals the current track URL. Progress is shown as text
 * and on the download progress bar. The bar is hidden when the download completes, is cancelled or
 * fails. Every handled event also refreshes the download menu items through the episode.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

public class Podcast7628_Episode$FileDownloaderReceiver extends BroadcastReceiver {
	final Podcast7628_Episode episode;
	
	public Podcast7628_Episode$FileDownloaderReceiver(Podcast7628_Episode episode) {
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.PROGRESS".equals(
				action)) {
			String url = intent.getStringExtra(
					"com.mivorio.dev232445.app329753.extra.FROM_URI");

			if (url != null && url.length() > 0 &&
					url.equals(episode.getCurrentUrl())) {
				// Both counts default to 0 when their extras are missing.
				long bytes = intent.getLongExtra(
						"com.mivorio.dev232445.app329753.extra.PROGRESS_BYTES",
						0);
				long totalBytes = intent.getLongExtra(
						"com.mivorio.dev232445.app329753.extra.TOTAL_BYTES",
						0);
				// When the total is unknown (0 or missing), only the byte count text is shown and
				// the progress bar is left as it was.
				if (totalBytes > 0) {
					episode.setStatusText(TimeFormatter.formatBytesOfTotal(
							context,
							bytes,
							totalBytes,
							context.getString(
							R.string.downloading_x_of_y_bytesize)));
					// Both values go through scaleBytes before reaching the ProgressBar, whose max
					// and progress are ints. Using the same scaling on both keeps their ratio.
					int progBytes = TimeFormatter.scaleBytes(bytes);
					int totBytes = TimeFormatter.scaleBytes(totalBytes);
					if (episode.downloadProgress == null)
						episode.downloadProgress =
							(ProgressBar)episode.findViewById(
								R.id.download_progress);
					if (episode.downloadProgress != null) {
						episode.downloadProgress.setMax(totBytes);
						episode.downloadProgress.setProgress(progBytes);
						// The bar stays visible while the scaled progress is below the scaled
						// total and is hidden once they are equal. For example, 500 of 1000 stays
						// visible and 1000 of 1000 hides it.
						episode.downloadProgress.setVisibility(
								progBytes < totBytes ?
										View.VISIBLE :
											View.GONE);
					}
				} else {
					episode.setStatusText(TimeFormatter.formatBytes(
							context, bytes,
							context.getString(R.string.downloading_x_bytesize)));
				}
				episode.updateMenuItems();
			}
		} else if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.CANCELLED".equals(
				action)) {
			String url = intent.getStringExtra(
					"com.mivorio.dev232445.app329753.extra.FROM_URI");
			
			if (url != null && url.length() > 0 &&
					url.equals(episode.getCurrentUrl())) {
				// A cancelled download hides the bar so no partial progress stays on screen.
				episode.showStatus(CacheStatus.CANCELLED);
				if (episode.downloadProgress == null)
					episode.downloadProgress =
						(ProgressBar)episode.findViewById(
							R.id.download_progress);
				if (episode.downloadProgress != null)
					episode.downloadProgress.setVisibility(View.GONE);
				episode.updateMenuItems();
			}
		} else if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.ERROR".equals(
				action)) {
			String url = intent.getStringExtra(
					"com.mivorio.dev232445.app329753.extra.FROM_URI");
			
			if (url != null && url.length() > 0 &&
					url.equals(episode.getCurrentUrl())) {
				String errMessage = intent.getStringExtra(
						"com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
				// A non-empty ERROR_MESSAGE is shown inside error_message. Otherwise the generic
				// ERROR label is used, as in the cache receiver.
				if (errMessage != null && errMessage.length() > 0)
					episode.setStatusText(context.getString(
							R.string.error_message,
							errMessage));
				else
					episode.showStatus(CacheStatus.ERROR);
				if (episode.downloadProgress == null)
					episode.downloadProgress =
						(ProgressBar)episode.findViewById(
						R.id.download_progress);
				if (episode.downloadProgress != null)
					episode.downloadProgress.setVisibility(View.GONE);
				episode.updateMenuItems();
			}
		}
	}
}
