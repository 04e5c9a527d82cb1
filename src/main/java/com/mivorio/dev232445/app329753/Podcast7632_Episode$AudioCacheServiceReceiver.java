/*
 * Turns cache-service broadcasts into screen updates on the episode activity passed to its
 * constructor. onReceive branches on the action. LOADED is matched against the cache file name the
 * activity saves in onStop. Every other branch first compares its FROM_URI or FILE extra with
 * episode.getCurrentUrl(), so broadcasts about other episodes are ignored. Matching events set the
 * status text, hide the download progress bar and refresh the download menu, and a finished
 * download with AUTOPLAY set starts playback through the activity. The activity registers this
 * receiver in onStart and unregisters it in onStop, so it only acts while the screen is started.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

public class Podcast7632_Episode$AudioCacheServiceReceiver extends BroadcastReceiver {

	/**
	 * Activity whose package-private fields and methods every branch reads and writes; it is fixed
	 * at construction.
	 */
	final Podcast7632_Episode episode;

	public Podcast7632_Episode$AudioCacheServiceReceiver(Podcast7632_Episode episode) {
		super();
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// LOADED carries a FILENAME rather than a FROM_URI. Only a load of the same file the
		// activity saves in onStop refreshes the download menu; other names and a missing extra
		// are ignored.
		if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED".equals(action)) {
			String filename = intent
					.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
			if (filename != null && filename.equals("Podcast7632_cache.dat"))
				episode.updateDownloadMenu();
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADING".equals(action)) {
			String fromUri = intent
					.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			// The length check stops an empty extra from matching, because getCurrentUrl() also
			// returns an empty string when no track is shown.
			if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUrl())) {
				episode.updateDownloadMenu();
			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED".equals(action) || "com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
			String fromUri = intent
					.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUrl())) {
				// The bar reference is looked up lazily because it may not have been found yet. A
				// layout without it simply skips the hiding.
				if (episode.downloadProgress == null)
					episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
				if (episode.downloadProgress != null)
					episode.downloadProgress.setVisibility(View.GONE);

				episode.updateDownloadMenu();

				// AUTOPLAY defaults to false, so a broadcast without it only marks the episode as
				// downloaded.
				boolean autoplay = intent.getBooleanExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);

				if (autoplay) {
					Intent playIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null,
							episode.getApplicationContext(), AudioService.class);
					episode.showStatus(CacheStatus.PLAYING);
					// progress stays -1 unless the audio service's current item has this same URI.
					// In that case its position is stored together with the new status, e.g. a
					// position of 90000 ms is recorded alongside PLAYING. The cache status is only
					// written when the cache service is bound and a playlist is loaded.
					int progress = -1;
					if (fromUri != null && episode.cacheService != null) {
						if (episode.playlist != null) {
							if (episode.audioService != null && fromUri.equals(episode.audioService.getCurrentItem().getUri()))
								progress = episode.audioService.getPosition();
							if (progress != -1)
								episode.cacheService.setProgressStatus(fromUri, progress, CacheStatus.PLAYING);
							else
								episode.cacheService.setStatus(fromUri, CacheStatus.PLAYING);
						}
					}

					// The play intent names the shown track by index and carries the same player
					// type that startPlayback uses. That player type is what the audio receiver
					// requires before it applies state broadcasts.
					playIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", episode.trackIndex);

					playIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
					// startAudioService both starts the service and binds to it if it is not yet
					// bound.
					episode.startAudioService(playIntent);
				} else {
					// Without autoplay, the screen and the cache entry get DOWNLOADED, and any
					// matching playback position is kept as above.
					episode.showStatus(CacheStatus.DOWNLOADED);
					int progress = -1;
					if (fromUri != null && episode.cacheService != null) {
						if (episode.playlist != null) {
							if (episode.audioService != null && fromUri.equals(episode.audioService.getCurrentItem().getUri()))
								progress = episode.audioService.getPosition();
							if (progress != -1)
								episode.cacheService.setProgressStatus(fromUri, progress, CacheStatus.DOWNLOADED);
							else
								episode.cacheService.setStatus(fromUri, CacheStatus.DOWNLOADED);
						}
					}
				}
			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED".equals(action)) {
			String fromUri = intent
					.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUrl())) {
				// Shows the deleted message now and posts a CacheStateRunnable to the UI handler
				// to run 4500 ms later.
				episode.setStatusText(context.getString(R.string.status_deleted));
				if (episode.uiHandler != null) {
					episode.uiHandler.postDelayed(
							new CacheStateRunnable(this), 4500);
				}
				Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED".equals(action)) {
			String fromUri = intent
					.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUrl())) {
				episode.showStatus(CacheStatus.CANCELLED);
				episode.updateDownloadMenu();
			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR".equals(action)) {
			String fromUri = intent
					.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUrl())) {
				String errorMessage = intent
						.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
				// A non-empty ERROR_MESSAGE is shown through the error_message format string.
				// Otherwise the generic ERROR label from showStatus is used.
				if (errorMessage != null && errorMessage.length() > 0)
					episode.setStatusText(context.getString(R.string.error_message, errorMessage));
				else
					episode.showStatus(CacheStatus.ERROR);
				episode.updateDownloadMenu();
			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
			// STATUS_CHANGE names the episode with a FILE extra instead of FROM_URI, but the match
			// rules are the same.
			String file = intent
					.getStringExtra("com.mivorio.dev232445.app329753.extra.FILE");
			if (file != null && file.length() > 0 &&
					file.equals(episode.getCurrentUrl())) {
				String cacheState = intent
						.getStringExtra("com.mivorio.dev232445.app329753.extra.STATUS");
				if (cacheState != null) {
					// valueOf throws IllegalArgumentException for a name that is not a CacheStatus
					// constant.
					CacheStatus state = CacheStatus.valueOf(cacheState);
					episode.showStatus(state);
					episode.updateDownloadMenu();
				}
			}
		}
	}

}
