/*
 * Shows file download progress, cancellation and errors for the episode on screen. Every handled
 * action first matches the FROM_URI extra against the activity's current URI. It then updates the
 * status text, the download progress bar and the download menu items. The activity registers it in
 * onStart and unregisters it in onStop.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast8633_Episode$FileDownloaderReceiver extends BroadcastReceiver {
	final Podcast8633_Episode activity;

	public Podcast8633_Episode$FileDownloaderReceiver(Podcast8633_Episode activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context,
			Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.PROGRESS".equals(action)) {
			// Handle download progress
			String uri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			// Broadcasts with no URI, or for other episodes, are dropped, so a download running in
			// the background does not overwrite this screen.
			if (uri != null && uri.length() > 0) {
				if (uri.equals(activity.getCurrentUri())) {
					long currentBytes = intent.getLongExtra("com.mivorio.dev232445.app329753.extra.PROGRESS_BYTES", 0);
					long totalBytes = intent.getLongExtra("com.mivorio.dev232445.app329753.extra.TOTAL_BYTES", 0);

					// Both byte counts default to 0, so a total of 0 means the size is unknown;
					// then only the downloaded byte count is shown and no bar.
					if (totalBytes > 0) {
						// Display the byte progress and the progress bar
						String message = TimeFormatter.formatBytesOfTotal(context,
								currentBytes,
								totalBytes,
								context.getString(com.mivorio.dev232445.app329753.R.string.downloading_x_of_y_bytesize));
						activity.showStatusText(message);

						// The bar stays visible while progress is below max and hides itself at
						// completion; for example, 5,000,000 of 10,000,000 bytes shows a half-full
						// bar.
						Podcast8633_Episode.updateDownloadProgress(activity,
								TimeFormatter.scaleBytes(currentBytes),
								TimeFormatter.scaleBytes(totalBytes));
					} else {
						// Display the byte progress
						String message = TimeFormatter.formatBytes(context,
								currentBytes,
								context.getString(com.mivorio.dev232445.app329753.R.string.downloading_x_bytesize));
						activity.showStatusText(message);
					}

					// Update the menu items
					activity.updateMenuItems();
				}
			}
		} else if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.CANCELLED".equals(action)) {
			// Handle a download cancellation
			String uri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if (uri != null && uri.length() > 0) {
				if (uri.equals(activity.getCurrentUri())) {
					// A cancelled download shows the CANCELLED status and hides the bar, because
					// no more progress broadcasts will arrive for it.
					Podcast8633_Episode.displayStatus(activity, CacheStatus.CANCELLED);

					// Hide the progressbar
					Podcast8633_Episode.hideDownloadProgress(activity);

					// Update the menu items
					activity.updateMenuItems();
				}
			}
		} else if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.ERROR".equals(action)) {
			// Handle an error
			String uri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if (uri != null && uri.length() > 0) {
				if (uri.equals(activity.getCurrentUri())) {
					// Display an error
					String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
					// A non-empty error message from the downloader is preferred over the generic
					// ERROR status label.
					if (errorMessage != null && errorMessage.length() > 0) {
						activity.showStatusText(context.getString(com.mivorio.dev232445.app329753.R.string.error_message,
								errorMessage));
					} else {
						Podcast8633_Episode.displayStatus(activity, CacheStatus.ERROR);
					}

					// Hide the progressbar
					Podcast8633_Episode.hideDownloadProgress(activity);

					// Update the menu items
					activity.updateMenuItems();
				}
			}
		}
	}
}
