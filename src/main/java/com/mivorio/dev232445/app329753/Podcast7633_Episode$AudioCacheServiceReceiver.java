/*
 * Turns the audio cache service's broadcasts into updates on the episode screen it was built with.
 * Each action is matched by its string. LOADED checks a cache file name, and every other handled
 * branch acts only when the intent's URI extra equals the episode's current URI. A match updates
 * the status line, the download menu entries and the progress bar. A finished download with the
 * autoplay flag also records a playing status in the cache and starts the audio service. The
 * receiver keeps no state of its own and reads and writes the episode's package-visible fields
 * directly.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.Toast;

public class Podcast7633_Episode$AudioCacheServiceReceiver extends BroadcastReceiver {
	/**
	 * Screen whose views, fields and helpers every branch reads and updates; set once in the
	 * constructor and never replaced.
	 */
	final Podcast7633_Episode episode;
	
	public Podcast7633_Episode$AudioCacheServiceReceiver(Podcast7633_Episode episode) {
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// LOADED carries a file name, not a URI. Only the name the episode saves its cache under
		// in onStop leads to a menu refresh.
		if("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED".equals(action)) {
			String db = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
			if(db != null && db.equals("Podcast7633_cache.dat")) {
				this.episode.updateDownloadMenu();
			}
		} else if("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADING".equals(action)) {
			String currentUri1 = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if(currentUri1 != null && currentUri1.length() > 0 && currentUri1.equals(this.episode.getCurrentUri())) {
				this.episode.updateDownloadMenu();
			}
		} else if(!"com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED".equals(action) && !"com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
			if("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED".equals(action)) {
				String currentUri2 = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
				if(currentUri2 != null && currentUri2.length() > 0 && currentUri2.equals(this.episode.getCurrentUri())) {
					this.episode.setStatusText(context.getString(R.string.status_deleted));
					if(this.episode.handler != null) {
						// The deleted text is shown first, then ClearStatusRunnable is posted on
						// the episode's handler to run 4500 ms later.
						this.episode.handler.postDelayed(new ClearStatusRunnable(this), 4500L);
					}

					Toast.makeText(this.episode, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
				}
			} else if("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED".equals(action)) {
				String currentUri3 = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
				if(currentUri3 != null && currentUri3.length() > 0 && currentUri3.equals(this.episode.getCurrentUri())) {
					this.episode.updateStatus(CacheStatus.CANCELLED);
					this.episode.updateDownloadMenu();
				}
			} else if("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR".equals(action)) {
				String currentUri4 = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
				if(currentUri4 != null && currentUri4.length() > 0 && currentUri4.equals(this.episode.getCurrentUri())) {
					String statusName = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
					// A non-empty service message is formatted into the status line. A null or
					// empty one falls back to the ERROR status label.
					if(statusName != null && statusName.length() > 0) {
						this.episode.setStatusText(context.getString(R.string.error_message, new Object[]{statusName}));
					} else {
						this.episode.updateStatus(CacheStatus.ERROR);
					}

					this.episode.updateDownloadMenu();
				}
			} else if("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
				// STATUS_CHANGE names its file under the FILE extra, while the other cache actions
				// use FROM_URI.
				String currentUri5 = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILE");
				if(currentUri5 != null && currentUri5.length() > 0 && currentUri5.equals(this.episode.getCurrentUri())) {
					String stateName = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.STATUS");
					if(stateName != null) {
						// valueOf throws IllegalArgumentException when the STATUS extra is not the
						// exact name of a CacheStatus constant.
						CacheStatus newState = CacheStatus.valueOf(stateName);
						this.episode.updateStatus(newState);
						this.episode.updateDownloadMenu();
					}
				}
			}
		} else {
			String itemUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if(itemUri != null && itemUri.length() > 0 && itemUri.equals(this.episode.getCurrentUri())) {
				// The progress bar is looked up lazily, as in the downloader receiver, and set to
				// GONE (8) once the file is in the cache.
				if(this.episode.downloadProgress == null) {
					this.episode.downloadProgress = (ProgressBar)this.episode.findViewById(R.id.download_progress);
				}

				if(this.episode.downloadProgress != null) {
					this.episode.downloadProgress.setVisibility(8);
				}

				this.episode.updateDownloadMenu();
				// AUTOPLAY defaults to false, so a broadcast without it only marks the item
				// DOWNLOADED.
				boolean newState1 = intent.getBooleanExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
				if(newState1) {
					Intent playIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, this.episode.getApplicationContext(), AudioService.class);
					this.episode.updateStatus(CacheStatus.PLAYING);
					if(this.episode.audioCache != null && this.episode.playlist != null) {
						int trackPos = 0;
						// The bound player's position is kept only when the player is on this very
						// file. The result of getCurrentItem is used without a null check.
						if(this.episode.audioService != null && itemUri.equals(this.episode.audioService.getCurrentItem().getUri())) {
							trackPos = this.episode.audioService.getPosition();
						} else {
							// -1 marks no bound player on this file, so only the status is stored and
							// the saved position is kept.
							trackPos = -1;
						}

						if(trackPos != -1) {
							this.episode.audioCache.setProgressStatus(itemUri, trackPos, CacheStatus.PLAYING);
						} else {
							this.episode.audioCache.setStatus(itemUri, CacheStatus.PLAYING);
						}
					}

					// Player type 2 is the value the episode puts on every play and start intent.
					// The audio receiver also requires it before applying a state change to this
					// screen.
					playIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", this.episode.trackIndex);
					playIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
					this.episode.startAudioService(playIntent);
				} else {
					// Without autoplay the same position bookkeeping runs, but the stored status
					// becomes DOWNLOADED and no play intent is sent.
					this.episode.updateStatus(CacheStatus.DOWNLOADED);
					if(this.episode.audioCache != null && this.episode.playlist != null) {
						int trackPos2 = 0;
						if(this.episode.audioService != null && itemUri.equals(this.episode.audioService.getCurrentItem().getUri())) {
							trackPos2 = this.episode.audioService.getPosition();
						} else {
							trackPos2 = -1;
						}

						if(trackPos2 != -1) {
							this.episode.audioCache.setProgressStatus(itemUri, trackPos2, CacheStatus.DOWNLOADED);
						} else {
							this.episode.audioCache.setStatus(itemUri, CacheStatus.DOWNLOADED);
						}
					}
				}
			}
		}

	}
}
