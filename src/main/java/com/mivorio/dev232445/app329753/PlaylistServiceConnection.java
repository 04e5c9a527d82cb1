/*
 * Connects the playlist screen to the playback service and syncs their playlists. An empty service
 * receives the screen's playlist; a matching one replaces the screen's object and is pushed into
 * the list adapter; a different non-empty one is left alone. In both handover cases the service
 * learns whether the cache service is bound. Afterwards order and the now-playing display are
 * refreshed, and a pending sync plays the first track once.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistServiceConnection implements ServiceConnection {
	final Podcast7632 activity;

	PlaylistServiceConnection(Podcast7632 activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder binderObject) {
		this.activity.audioService = (AudioService) ((ServiceBinder) binderObject).getService();
		this.activity.serviceBound = true;

		if ((this.activity.playlist != null) && (this.activity.audioService != null)) {
			Playlist servicePlaylist = this.activity.audioService.getPlaylist();
			if ((servicePlaylist == null) || (servicePlaylist.size() == 0)) {
				/** set the playlist */
				this.activity.audioService.setPlaylist(this.activity.playlist);
				this.activity.audioService.refreshPlaylist();
				this.activity.audioService.setCacheAvailable(this.activity.audioCacheService != null);
			} else if (this.activity.playlist.matches(servicePlaylist)) {
				this.activity.playlist = servicePlaylist;
				this.activity.audioService.refreshPlaylist();
				this.activity.audioService.setCacheAvailable(this.activity.audioCacheService != null);
				this.activity.getPlaylistOrder();
	            
				PlaylistAdapter adapter = (PlaylistAdapter) this.activity.getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(servicePlaylist);
				}
			}

			this.activity.getPlaylistOrder();
			this.activity.updateNowPlaying();
			if (this.activity.needsPlaybackSync) {
				activity.playFirstTrack();
				// Clearing the sync after playing keeps a later connect from starting playback
				// again.
				activity.clearServiceSync();
			}
		}
		this.activity.invalidateOptionsMenu();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		// Only the flag is reset; the audioService reference stays set.
		this.activity.serviceBound = false;
	}
}
