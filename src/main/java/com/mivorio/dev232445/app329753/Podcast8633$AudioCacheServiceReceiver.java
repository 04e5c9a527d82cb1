/*
 * Reacts to broadcasts from the audio cache service on behalf of the list activity it is built
 * with. Status changes and a finished load of this activity's cache file make the list rows
 * redraw. A completed download or a cache hit for a track in the current playlist can start that
 * track in the audio service when the broadcast asks for autoplay. Deletion of a playlist track
 * and cache errors are shown as toasts. It reads and replaces the activity's package-level fields
 * directly, and the activity registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast8633$AudioCacheServiceReceiver extends BroadcastReceiver {

		final Podcast8633 activity;

		public Podcast8633$AudioCacheServiceReceiver(Podcast8633 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			// Only a redraw is needed, since the rows read cache status through the adapter; the
			// adapter is null until a playlist has been shown.
			if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
				final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED".equals(action)
					|| "com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
				final String uri;
				int index = -1;
				boolean autoplay = false;

				uri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");

				// An empty or missing uri skips the branch; index stays -1 without a playlist or
				// when the uri belongs to another playlist, so those broadcasts are ignored.
				if (uri != null && uri.length() > 0) {
					if (activity.playlist != null) {
						index = activity.playlist.indexOfUri(uri);
					}
					if (index != -1) {
						autoplay = intent.getBooleanExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
						if (autoplay) {
							int playToIndex = index;
							// The service gets this playlist before the PLAY intent, so
							// TRACK_INDEX points into it; bindAudioService does nothing if already
							// bound or binding.
							if (activity.audioService != null) {
								activity.audioService.setPlaylist(activity.playlist);
								activity.audioService.refreshPlaylist();
								activity.audioService.setManualControl(true);
							}
							final Intent playIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, activity, AudioService.class);
							playIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", playToIndex);
							playIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
							activity.startService(playIntent);
							activity.bindAudioService();
						}
					}
				}
			} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED".equals(action)) {
				final String uri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
				if (uri != null && uri.length() > 0) {
					if (activity.playlist != null && activity.playlist.indexOfUri(uri) != -1) {
						Toast.makeText(activity, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
					}
				}
			} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED".equals(action)) {
				final String fileName;
				fileName = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
				// Broadcasts for other cache files are ignored; a fresh task replaces the stored
				// reference, which onStop cancels.
				if (fileName != null && fileName.equals("Podcast8633_cache.dat")) {
					activity.cacheLoadTask = new CacheLoadTask(activity);

					if (activity.cacheLoadTask != null) {
						activity.cacheLoadTask.execute(new Void[0]);
					}

					final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED".equals(action)) {
				// Nothing to do when a download is cancelled.
			} else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR".equals(action)) {
				final String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
				if (errorMessage != null && errorMessage.length() > 0) {
					Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
				}
			}
		}

	}
