/*
 * Applies the replies of the playlist manager service to the activity. LOADED and EXPANDED both
 * take the manager's current playlist, force repeat off and the activity's play order, sync it
 * into the audio service and the list, and rebuild the menu; LOADED also saves it, while EXPANDED
 * ends the refresh spinner. NOT_LOADED falls back to expanding the playlist from resources, and an
 * ERROR with status ERROR_EXPANDING ends the spinner too.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast8633$PlaylistManagerReceiver extends BroadcastReceiver {

		final Podcast8633 activity;

		public Podcast8633$PlaylistManagerReceiver(Podcast8633 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(final Context context, final Intent intent) {

			final String action = intent.getAction();

			if ("com.mivorio.dev232445.app329753.Podcast8633.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				// Worked out before activity.playlist is replaced, because it must compare the
				// service's playlist with the old one; a service with no playlist at all also gets
				// the new one.
				boolean adjustingPlayingPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));

				final RepeatMode repeatMode = RepeatMode.OFF;
				final PlayOrder playOrder = activity.getPlayOrder();
				final Playlist playlist = Podcast8633_PlaylistManager.getCurrentPlaylist();
				if (playlist != null) {
					activity.playlist = playlist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayOrder(playOrder);
					activity.syncServicePlaylist(activity.playlist);
					activity.updateListAdapter(activity.getListView());

					// Only the loaded path saves here; the expand request already carries
					// SAVE_AFTER_EXPANDING.
					activity.savePlaylist();

					if (adjustingPlayingPlaylist) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.refreshPlaylist();
					}
					activity.invalidateOptionsMenu();
				}
			} else if ("com.mivorio.dev232445.app329753.Podcast8633.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				// A failed load rebuilds the list from the resource arrays; the reply comes back
				// as PLAYLIST_EXPANDED.
				activity.expandPlaylist();
			} else if ("com.mivorio.dev232445.app329753.Podcast8633.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				boolean adjustingPlayingPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));

				final RepeatMode repeatMode = RepeatMode.OFF;
				final PlayOrder playOrder = activity.getPlayOrder();
				final Playlist playlist = Podcast8633_PlaylistManager.getCurrentPlaylist();
				if (playlist != null) {
					activity.playlist = playlist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayOrder(playOrder);
					activity.syncServicePlaylist(activity.playlist);
					activity.updateListAdapter(activity.getListView());

					if (adjustingPlayingPlaylist) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.refreshPlaylist();
					}
					activity.invalidateOptionsMenu();
				}
				// Runs even when no playlist came back, so the spinner never outlives an
				// expansion.
				activity.hideRefreshProgress();
			} else if ("com.mivorio.dev232445.app329753.Podcast8633.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
				// Nothing to do once the playlist has been saved.
			} else if ("com.mivorio.dev232445.app329753.Podcast8633.PlaylistManager.broadcast.ERROR".equals(action)) {
				String status = intent.getStringExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.STATUS");
				if (status != null) {
					// valueOf throws IllegalArgumentException for a status name the enum does not
					// have.
					final CacheEntryState state = CacheEntryState.valueOf(status);
					switch (state) {
						case ERROR_EXPANDING:
							activity.hideRefreshProgress();
							break;
						default:
							break;
					}
				}
			}
		}
		
	}
