/*
 * Updates the episode screen from file-downloader broadcasts about progress, cancellation and
 * errors, ignoring any broadcast whose URI is not the current episode's. When the total is known,
 * progress is shown as an "x of y" text and drives the progress bar through scaled byte counts.
 * When the total is unknown, only the downloaded size is shown.
 */
package com.mivorio.dev232445.app329753;

import static com.mivorio.dev232445.app329753.Podcast8641_Episode.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast8641_Episode$FileDownloaderReceiver extends BroadcastReceiver {
	final Podcast8641_Episode episode;

	public Podcast8641_Episode$FileDownloaderReceiver(
			final Podcast8641_Episode mainactivity) {
		this.episode = mainactivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (PROGRESS.equals(action)) {
			String fromUri = intent.getStringExtra(FROM_URI);

			if (fromUri != null && fromUri.length() > 0
					&& fromUri.equals(episode.getCurrentUri())) {
				// Both counts default to 0, so a progress broadcast without a total extra takes
				// the size-only branch.
				long progress = intent.getLongExtra(PROGRESS_BYTES, 0);
				long total = intent.getLongExtra(TOTAL_BYTES, 0);

				// A total of 0 or less means the size is unknown, and the bar is left unchanged.
				if (total > 0) {
					episode.setStatus(TimeFormatter.formatBytesOfTotal(context,
							progress, total, context
									.getString(R.string.downloading_x_of_y_bytesize)));

					// Progress and total go through the same scaleBytes call so that value and max
					// share one unit; setDownloadProgress hides the bar once value reaches max.
					int value = TimeFormatter.scaleBytes(progress);
					int max = TimeFormatter.scaleBytes(total);

					episode.setDownloadProgress(value, max);
				} else {
					episode.setStatus(TimeFormatter.formatBytes(context,
							progress, context.getString(R.string.downloading_x_bytesize)));
				}

				// The menus are refreshed on every progress broadcast, which makes the
				// cancel-download item appear while the download runs.
				episode.updateDownloadMenuItems();
			}
		} else if (CANCELLED.equals(action)) {
			String fromUri = intent.getStringExtra(FROM_URI);

			if (fromUri != null && fromUri.length() > 0
					&& fromUri.equals(episode.getCurrentUri())) {
				episode.setStatusState(CacheStatus.CANCELLED);

				episode.hideDownloadProgress();

				episode.updateDownloadMenuItems();
			}
		} else if (ERROR.equals(action)) {
			String fromUri = intent.getStringExtra(FROM_URI);

			if (fromUri != null && fromUri.length() > 0
					&& fromUri.equals(episode.getCurrentUri())) {
				String errorMessage = intent.getStringExtra(ERROR_MESSAGE);

				// A non-empty message from the downloader is shown inside the error_message
				// string; otherwise the generic ERROR label is used.
				if (errorMessage != null && errorMessage.length() > 0) {
					episode.setStatus(context.getString(R.string.error_message,
							errorMessage));
				} else{
					episode.setStatusState(CacheStatus.ERROR);
				}

				// The progress bar is hidden for errors and cancellations alike, because either
				// one ends the transfer.
				episode.hideDownloadProgress();

				episode.updateDownloadMenuItems();
			}
		}
	}
}
