/*
 * Reacts to broadcasts from the audio cache service on behalf of a Podcast7628_Episode screen,
 * reading and changing that activity's package-visible fields and calling its methods directly.
 * Every action except LOADED first checks that the broadcast's URL extra equals the episode's
 * current track URL, so events about other tracks are dropped. Matching events update the status
 * text, the download progress bar and the download menu items. DOWNLOADED and ALREADY_IN_CACHE can
 * also start playback through the audio service and record the new status and position in the
 * cache. The episode creates and registers this receiver in onStart and unregisters it in onStop.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

public class Podcast7628_Episode$AudioCacheServiceReceiver extends BroadcastReceiver {
	/**
	 * The activity whose views and state this receiver updates. It is set once in the constructor
	 * and used on every broadcast.
	 */
	final Podcast7628_Episode episode;
	
	public Podcast7628_Episode$AudioCacheServiceReceiver(Podcast7628_Episode episode) {
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED".equals(
				action)) {
			// Cache is loaded, update our menu
			String filename = intent.getStringExtra(
					"com.mivorio.dev232445.app329753.extra.FILENAME");
			// Only a load of this podcast's own cache file refreshes the menu. It is the same file
			// name that the episode's onStop saves.
			if (filename != null && filename.equals("Podcast7628_cache.dat")) {
				episode.updateMenuItems();
			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADING".equals(
				action)) {
			String url = intent.getStringExtra(
					"com.mivorio.dev232445.app329753.extra.FROM_URI");
			// A null or empty URL never matches. This matters because getCurrentUrl returns ""
			// when no track is shown, and "" would otherwise compare equal.
			if (url != null && url.length() > 0 &&
					url.equals(episode.getCurrentUrl())) {
				episode.updateMenuItems();
			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED".equals(action) ||
				"com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
			// Either the file was just downloaded, or it was already cached.
			String url = intent.getStringExtra(
					"com.mivorio.dev232445.app329753.extra.FROM_URI");
			if (url != null && url.length() > 0 &&
					url.equals(episode.getCurrentUrl())) {
				// downloadProgress is looked up lazily and kept on the activity for later
				// broadcasts. If the layout has no such view it stays null and hiding is skipped.
				if (episode.downloadProgress == null)
					episode.downloadProgress =
						(ProgressBar)episode.findViewById(
							R.id.download_progress);
				if (episode.downloadProgress != null)
					episode.downloadProgress.setVisibility(View.GONE);
				
				episode.updateMenuItems();
					
				// Play right away if the download asked for it
				final boolean auto_play = intent.getBooleanExtra(
						"com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
				// AUTOPLAY defaults to false when the extra is missing. The episode's "download
				// and play" path sends true when it has to go through an intent.
				if (auto_play) {
					// Start playback
					Intent i = new Intent(
							"com.mivorio.dev232445.app329753.audio.action.PLAY",
							null,
							episode.getApplicationContext(),
							AudioService.class);
					// The status is shown as PLAYING before the play intent is sent, so the label
					// changes at once rather than waiting for the service's STATE_CHANGED
					// broadcast.
					episode.showStatus(CacheStatus.PLAYING);
					if (url != null && episode.audioCache != null &&
							episode.playlist != null) {
						// With no service, or one on another track, -1 marks an unknown position,
						// and only the status is updated so the stored progress is kept.
						int progress = episode.audioService != null && url.equals(episode.audioService.getCurrentItem().getUri()) ?
								episode.audioService.getPosition() : -1;
						if (progress != -1)
							episode.audioCache.setProgressStatus(url,
									progress, CacheStatus.PLAYING);
						else
							episode.audioCache.setStatus(url,
									CacheStatus.PLAYING);
					}
					// PLAYER_TYPE 2 is the same value the episode sends in startPlayback and
					// onStart. AudioServiceReceiver applies STATE_CHANGED broadcasts only for this
					// type.
					i.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX",
							episode.currentTrack);
					i.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE",
							2);
					// startAudioService sends the intent every time but binds only when no binding
					// exists or is pending.
					episode.startAudioService(i);
				} else {
					episode.showStatus(CacheStatus.DOWNLOADED);
					if (url != null && episode.audioCache != null &&
							episode.playlist != null) {
						// This uses the same position rule as the auto-play branch. For example,
						// if the service is at 42000 ms on this URL, both progress and DOWNLOADED
						// are stored. Otherwise only the status is changed.
						int progress = episode.audioService != null && url.equals(episode.audioService.getCurrentItem().getUri()) ?
								episode.audioService.getPosition() : -1;
						if (progress != -1)
							episode.audioCache.setProgressStatus(url,
									progress, CacheStatus.DOWNLOADED);
						else
							episode.audioCache.setStatus(url,
									CacheStatus.DOWNLOADED);
					}
				}
			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED".equals(action)) {
			String url = intent.getStringExtra(
					"com.mivorio.dev232445.app329753.extra.FROM_URI");
			if (url != null && url.length() > 0 &&
					url.equals(episode.getCurrentUrl())) {
				// The deleted notice is shown at once. The task posted below runs 4500 ms later on
				// the activity's handler and is given this receiver.
				episode.setStatusText(context.getString(
						R.string.status_deleted));
				if (episode.handler != null)
					episode.handler.postDelayed(new EpisodeCacheReceiverTask(
							this), 4500);
				
				Toast.makeText(episode,
						context.getString(R.string.downloaded_file_deleted),
						Toast.LENGTH_LONG).show();

			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED".equals(action)) {
			String url = intent.getStringExtra(
					"com.mivorio.dev232445.app329753.extra.FROM_URI");
			
			if (url != null && url.length() > 0 &&
					url.equals(episode.getCurrentUrl())) {
				episode.showStatus(CacheStatus.CANCELLED);
				episode.updateMenuItems();
			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR".equals(action)) {
			String url = intent.getStringExtra(
					"com.mivorio.dev232445.app329753.extra.FROM_URI");
			
			if (url != null && url.length() > 0 &&
					url.equals(episode.getCurrentUrl())) {
				String errMessage = intent.getStringExtra(
						"com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
				// A non-empty ERROR_MESSAGE is shown formatted through error_message. A missing or
				// empty message falls back to the generic ERROR label.
				if (errMessage != null && errMessage.length() > 0)
					episode.setStatusText(context.getString(
							R.string.error_message,
							errMessage));
				else
					episode.showStatus(CacheStatus.ERROR);
				episode.updateMenuItems();
			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE".equals(
				action)) {
			// STATUS_CHANGE carries its URL in the FILE extra, not FROM_URI like the other cache
			// actions.
			String uri = intent.getStringExtra(
					"com.mivorio.dev232445.app329753.extra.FILE");
			if (uri != null &&
					uri.length() > 0 &&
					uri.equals(episode.getCurrentUrl())) {
				String stateString = intent.getStringExtra(
						"com.mivorio.dev232445.app329753.extra.STATUS");
				if (stateString != null) {
					// valueOf throws IllegalArgumentException for a string that names no
					// CacheStatus.
					CacheStatus state = CacheStatus.valueOf(
							stateString);
					// The menu is refreshed after the status because download, cancel and delete
					// visibility all depend on the cache status of this URL.
					episode.showStatus(state);
					episode.updateMenuItems();
				}
			}
		}
	}
}
