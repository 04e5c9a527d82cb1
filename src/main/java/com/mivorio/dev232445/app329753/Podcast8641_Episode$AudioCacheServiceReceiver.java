/*
 * Turns audio cache service broadcasts into status text, download-progress and menu updates on the
 * episode screen passed to the constructor. The cache-loaded branch matches on a file name. Every
 * other branch acts only when the broadcast's URI equals the screen's current URI, so events about
 * other episodes are ignored. A finished or already-cached download either starts playback through
 * the audio service, when the autoplay extra is set, or records the episode as downloaded.
 * Status-change broadcasts whose status name is unknown are dropped without an exception.
 */
package com.mivorio.dev232445.app329753;

import static com.mivorio.dev232445.app329753.Podcast8641_Episode.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Podcast8641_Episode$AudioCacheServiceReceiver extends BroadcastReceiver {
	/**
	 * Screen whose status text, progress bar and menu items every branch updates; it is set once
	 * in the constructor and never replaced.
	 */
	final Podcast8641_Episode episode;

	public Podcast8641_Episode$AudioCacheServiceReceiver(
			final Podcast8641_Episode mainactivity) {
		this.episode = mainactivity;
	}

	/**
	 * Maps a status extra onto a CacheStatus constant by name, returning null for an unknown name
	 * so onReceive can skip the broadcast instead of failing on IllegalArgumentException; callers
	 * pass a non-null string, which onReceive checks first.
	 */
	private static CacheStatus parseCacheState(String status) {
		try {
			return CacheStatus.valueOf(status);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if (AUDIO_CACHE_LOADED_BROADCAST.equals(action)) {
			String filename = intent.getStringExtra(FILENAME);

			// This broadcast carries a file name rather than a URI, and only the file name that
			// onStop saves the cache under causes a menu refresh.
			if (filename != null && filename.equals("Podcast8641_cache.dat")) {
				episode.updateDownloadMenuItems();
			}
		} else if (AUDIO_CACHE_DOWNLOADING_BROADCAST.equals(action)) {
			String uri = intent.getStringExtra(FROM_URI);

			// The length check matters because getCurrentUri returns "" when there is no playlist
			// or item, and an empty extra would otherwise equal it and be treated as this episode.
			if (uri != null && uri.length() > 0
					&& uri.equals(episode.getCurrentUri())) {
				episode.updateDownloadMenuItems();
			}
		} else if (AUDIO_CACHE_DOWNLOADED_BROADCAST.equals(action)
				|| AUDIO_CACHE_ALREADY_IN_CACHE_BROADCAST.equals(action)) {
			String fromUri = intent.getStringExtra(FROM_URI);

			if (fromUri != null && fromUri.length() > 0
					&& fromUri.equals(episode.getCurrentUri())) {
				// The progress bar is hidden for both DOWNLOADED and ALREADY_IN_CACHE, because
				// either one means no download is running for this URI any more.
				episode.hideDownloadProgress();

				episode.updateDownloadMenuItems();
				// Autoplay defaults to false, so a broadcast without the extra only marks the file
				// as downloaded.
				boolean autoPlay = intent.getBooleanExtra(AUTOPLAY, false);

				if (autoPlay) {
					Intent playIntent = new Intent(ACTION_PLAY_EPISODE, null,
							episode.getApplicationContext(),
							AudioService.class);

					// The label and the stored cache state both become PLAYING before the service
					// is started, so the screen reads playing before the service sends its first
					// state broadcast.
					episode.setStatusState(CacheStatus.PLAYING);
					episode.updateCacheStatus(fromUri, CacheStatus.PLAYING);

					playIntent.putExtra(EXTRA_TRACK_INDEX, episode.trackIndex);
					// Player type 2 is the value that AudioServiceReceiver requires before it
					// applies state broadcasts to this screen, so the later state changes of this
					// playback reach the screen.
					playIntent.putExtra(EXTRA_PLAYER_TYPE, 2);
					episode.startAudioService(playIntent);
				} else {
					episode.setStatusState(CacheStatus.DOWNLOADED);
					episode.updateCacheStatus(fromUri, CacheStatus.DOWNLOADED);
				}
			}
		} else if (AUDIO_CACHE_DELETED_BROADCAST.equals(action)) {
			String fromUri = intent.getStringExtra(FROM_URI);

			if (fromUri != null && fromUri.length() > 0
					&& fromUri.equals(episode.getCurrentUri())) {
				// The deleted text stays until the EpisodeStateUpdater posted below runs 4500 ms
				// later; the post is skipped when the screen has no handler.
				episode.setStatus(context.getString(R.string.status_deleted));

				if (episode.handler != null) {
					episode.handler.postDelayed(new EpisodeStateUpdater(this), 4500);
				}

				Toast.makeText(episode,
						context.getString(R.string.downloaded_file_deleted),
						Toast.LENGTH_LONG).show();
			}
		} else if (AUDIO_CACHE_CANCELLED_BROADCAST.equals(action)) {
			String fromUri = intent.getStringExtra(FROM_URI);

			if (fromUri != null && fromUri.length() > 0
					&& fromUri.equals(episode.getCurrentUri())) {
				episode.setStatusState(CacheStatus.CANCELLED);

				episode.updateDownloadMenuItems();
			}
		} else if (AUDIO_CACHE_ERROR_BROADCAST.equals(action)) {
			String fromUri = intent.getStringExtra(FROM_URI);

			if (fromUri != null && fromUri.length() > 0
					&& fromUri.equals(episode.getCurrentUri())) {
				String errorMessage = intent.getStringExtra(ERROR_MESSAGE);

				// A non-empty message from the service is shown inside the error_message string;
				// otherwise the generic ERROR label is used.
				if (errorMessage != null && errorMessage.length() > 0) {
					episode.setStatus(context.getString(R.string.error_message,
							errorMessage));
				} else {
					episode.setStatusState(CacheStatus.ERROR);
				}

				episode.updateDownloadMenuItems();
			}
		} else if (AUDIO_CACHE_STATUS_CHANGE_BROADCAST.equals(action)) {
			String file = intent.getStringExtra(FILE);

			if (file != null && file.length() > 0
					&& file.equals(episode.getCurrentUri())) {
				String status = intent.getStringExtra(STATUS);

				// The null check is required because parseCacheState expects a non-null name.
				if (status != null) {
					CacheStatus state = parseCacheState(status);

					// A status name that is not a CacheStatus constant leaves both the label and
					// the menus unchanged.
					if (state != null) {
						episode.setStatusState(state);
						episode.updateDownloadMenuItems();
					}
				}
			}
		}
	}
}
