/*
 * Turns audio cache broadcasts about the episode shown in the activity into screen and menu
 * updates. The activity registers it in onStart and unregisters it in onStop, so it only runs
 * while the activity is started. Every branch except LOADED first reads a URI extra and ignores
 * the broadcast unless that URI equals the activity's current URI. DOWNLOADED and ALREADY_IN_CACHE
 * can also start playback through the audio service when the sender set the autoplay flag. All UI
 * work is done through the activity's own methods.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Podcast8633_Episode$AudioCacheServiceReceiver extends BroadcastReceiver {
	/**
	 * The activity this receiver updates; all state and UI changes go through it.
	 */
	final Podcast8633_Episode activity;

	public Podcast8633_Episode$AudioCacheServiceReceiver(Podcast8633_Episode activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context,
			Intent intent) {
		String action = intent.getAction();

		// LOADED carries a file name rather than a URI, so it is matched against the activity's
		// cache file name instead of the shown track.
		if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED".equals(action)) {
			// A cache has been loaded
			String cacheFilename = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
			// Only a load of this activity's cache file counts; a load of another cache file
			// leaves the menu unchanged.
			if (cacheFilename != null && cacheFilename.equals("Podcast8633_cache.dat")) {
				// Update the menu items
				activity.updateMenuItems();
			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADING".equals(action)) {
			// Handle downloading a file
			String uri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			// A missing or empty URI is ignored, so it can never match the track that is shown.
			if (uri != null && uri.length() > 0) {
				if (uri.equals(activity.getCurrentUri())) {
					// Update the menu items
					activity.updateMenuItems();
				}
			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED".equals(action)
				|| "com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
			String uri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if (uri != null && uri.length() > 0) {
				// Finished or already cached downloads of other episodes change nothing, because
				// only the shown track's status is displayed.
				if (uri.equals(activity.getCurrentUri())) {
					// Hide the progressbar
					Podcast8633_Episode.hideDownloadProgress(activity);

					// Update the menu items
					activity.updateMenuItems();

					// Begin playing the file if AUTOPLAY is specified
					boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
					// The autoplay extra defaults to false, so a broadcast without it only marks
					// the file as downloaded.
					if (autoPlay) {
						// Play the track
						Intent serviceIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, activity.getApplicationContext(), AudioService.class);

						// The status is shown before it is saved, so the screen updates even when
						// saveCacheStatus skips the save because the cache or playlist is null.
						Podcast8633_Episode.displayStatus(activity, CacheStatus.PLAYING);

						// Update the file cache status
						Podcast8633_Episode.saveCacheStatus(activity, uri, CacheStatus.PLAYING);

						// Start the currently loaded track
						serviceIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", activity.currentTrack);

						// Player type 2 is the same value the activity sends when it binds in
						// onStart, and the one AudioServiceReceiver requires before it applies
						// state changes.
						serviceIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);

						Podcast8633_Episode.launchPlaybackService(activity, serviceIntent);
					} else {
						// Without autoplay the file is only marked DOWNLOADED, both on screen and
						// in the cache, together with any position the player holds for it.
						Podcast8633_Episode.displayStatus(activity, CacheStatus.DOWNLOADED);

						// Update the file cache status
						Podcast8633_Episode.saveCacheStatus(activity, uri, CacheStatus.DOWNLOADED);
					}
				}
			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED".equals(action)) {
			String uri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if (uri != null && uri.length() > 0) {
				if (uri.equals(activity.getCurrentUri())) {
					String message = context.getString(com.mivorio.dev232445.app329753.R.string.status_deleted);
					// The deleted message replaces the usual status text until the delayed task
					// posted below runs.
					activity.showStatusText(message);

					if (activity.handler != null) {
						// Refresh the status after 4.5 seconds
						activity.handler.postDelayed(new CacheStateRefresher(this), 4500);
					}

					// The toast is shown even when there is no handler to schedule the status
					// refresh.
					Toast.makeText(activity, context.getString(com.mivorio.dev232445.app329753.R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
				}
			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED".equals(action)) {
			// Handle a download cancellation
			String uri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if (uri != null && uri.length() > 0) {
				if (uri.equals(activity.getCurrentUri())) {
					Podcast8633_Episode.displayStatus(activity, CacheStatus.CANCELLED);

					// Update the menu items
					activity.updateMenuItems();
				}
			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR".equals(action)) {
			// Handle an error
			String uri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if (uri != null && uri.length() > 0) {
				if (uri.equals(activity.getCurrentUri())) {
					// Display an error
					String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
					// A non-empty error message from the sender is preferred; otherwise the
					// generic ERROR status label is shown.
					if (errorMessage != null && errorMessage.length() > 0) {
						activity.showStatusText(context.getString(com.mivorio.dev232445.app329753.R.string.error_message,
								errorMessage));
					} else {
						Podcast8633_Episode.displayStatus(activity, CacheStatus.ERROR);
					}

					// Update the menu items
					activity.updateMenuItems();
				}
			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
			// Handle a cache status change
			String url = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILE");

			// STATUS_CHANGE names the file in a different extra than the other actions, but the
			// file is matched against the current URI in the same way.
			if (url != null && url.length() > 0) {
				if (url.equals(activity.getCurrentUri())) {
					// Get the new cache state
					String cacheStateName = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.STATUS");
					// The STATUS extra must be the exact name of a constant, such as
					// "DOWNLOADING"; a missing status is skipped.
					if (cacheStateName != null) {
						// valueOf throws IllegalArgumentException for a name that is not a
						// CacheStatus constant.
						CacheStatus cacheState = CacheStatus.valueOf(cacheStateName);

						Podcast8633_Episode.displayStatus(activity, cacheState);

						activity.updateMenuItems();
					}
				}
			}
		}
	}
}
