/*
 * Turns broadcasts from the audio cache service into screen updates for the episode activity.
 * onStart registers it and onStop unregisters it. Each branch reads the file's URI from the intent
 * and acts only when it equals the episode's getCurrentUri(), so news about other episodes is
 * dropped. A finished download can start playback itself by sending a PLAY intent to AudioService.
 * State changes are written both to the screen (setStatus, setStatusText) and to the cache
 * (updateCacheStatus), so the cache keeps the same status the screen shows.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Podcast8634_Episode$AudioCacheServiceReceiver extends BroadcastReceiver {
    /**
     * The activity that owns this receiver; every branch reads or changes its views and services
     * through it.
     */
    final Podcast8634_Episode episode;

    public Podcast8634_Episode$AudioCacheServiceReceiver(Podcast8634_Episode episode) {
        super();
        this.episode = episode;
    }

    @Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// LOADED names a cache file and not an episode, so it matches on the same file name that
		// the activity's onStop passes to saveCache.
		if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED".equals(action)) {
			String cacheFile = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
			if (cacheFile != null && cacheFile.equals("Podcast8634_cache.dat"))
				episode.updateDownloadMenu();
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADING".equals(action)) {
			String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
		    // Non-empty is required because getCurrentUri() returns an empty string when no track
		    // is shown, and an empty extra must not match that.
		    if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUri()))
				episode.updateDownloadMenu();
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED".equals(action) || "com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
			String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUri())) {
				// The download is finished, so the progress bar is hidden before the menu is
				// rebuilt for a stored file.
				episode.hideDownloadProgress();
				episode.updateDownloadMenu();
				// AUTOPLAY is the flag set by "download and play" (context item 11, or
				// startPlayback's download branch); a plain download leaves it false.
				boolean autoplay = intent.getBooleanExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
				if (autoplay) {
                    // The play intent matches the one startPlayback builds, with the shown track
                    // index and player type 2. The audio service receiver also checks for type 2
                    // before it treats a state change as this screen's.
                    final Intent playIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, episode.getApplicationContext(), AudioService.class);
                    // The status is set to PLAYING before the service starts, so the label does
                    // not briefly read DOWNLOADED.
                    episode.setStatus(CacheStatus.PLAYING);
					episode.updateCacheStatus(fromUri, CacheStatus.PLAYING);
					playIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", episode.currentTrackIndex);
					playIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
					episode.startAudioService(playIntent);
				} else {
                    // Without autoplay the screen and the cache both record DOWNLOADED.
                    episode.setStatus(CacheStatus.DOWNLOADED);
					episode.updateCacheStatus(fromUri, CacheStatus.DOWNLOADED);
				}
			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED".equals(action)) {
			String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUri())) {
				episode.setStatusText(context.getString(R.string.status_deleted));
				// Schedules an EpisodeCacheStateUpdater built on this receiver to run 4500 ms
				// later; until then the "deleted" text set above stays on screen.
				if (episode.handler != null)
					episode.handler.postDelayed(new EpisodeCacheStateUpdater(this), 4500);
				// The toast uses the activity as its context, so it shows in that activity's
				// window.
				Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED".equals(action)) {
			String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUri())) {
                // A cancel clears the progress state through the CANCELLED label and refreshes the
                // menu, so Download can show again.
                episode.setStatus(CacheStatus.CANCELLED);
                episode.updateDownloadMenu();
			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR".equals(action)) {
			String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUri())) {
				String message = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
				// A non-empty message is formatted into the error_message string. For example, the
				// message "timeout" becomes that template with "timeout" filled in. Without a
				// message the plain ERROR label is shown.
				if (message != null && message.length() > 0)
					episode.setStatusText(context.getString(R.string.error_message, message));
				else
                    episode.setStatus(CacheStatus.ERROR);
                episode.updateDownloadMenu();
			}
		} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
			// STATUS_CHANGE carries the URI in the FILE extra, not FROM_URI, but it is matched
			// against the current URI in the same way.
			String uri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILE");
			if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
				String sStatus = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.STATUS");
				if (sStatus != null) {
					CacheStatus status;
					try {
						// valueOf needs the exact constant name: "DOWNLOADING" is accepted, while
						// "downloading" or an unknown name throws and the broadcast is ignored.
						status = CacheStatus.valueOf(sStatus);
					} catch (IllegalArgumentException ex) {
						return;
					}
                    episode.setStatus(status);
                    episode.updateDownloadMenu();
				}
			}
		}
	}
}
