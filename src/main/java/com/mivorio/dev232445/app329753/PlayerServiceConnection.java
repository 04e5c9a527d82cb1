/*
 * Connects the playlist screen to the player service and syncs playlists. A matching service
 * playlist is adopted and the adapter is pointed at it; an empty service playlist is replaced with
 * this screen's. Then now-playing is refreshed, and on an initial load the first track is played.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection implements ServiceConnection {
	final Podcast8634 podcast;

	PlayerServiceConnection(Podcast8634 podcast) {
		this.podcast = podcast;
	}

	@Override
	public final void onServiceConnected(ComponentName component, IBinder service) {
		this.podcast.audioService = (AudioService) ((ServiceBinder) service).getService();
		this.podcast.serviceBound = true;
		if(this.podcast.playlist != null && this.podcast.audioService != null) {
			Playlist servicePlaylist = this.podcast.audioService.getPlaylist();
			// A different, non-empty playlist in the service is left untouched and is not adopted.
			if(servicePlaylist != null && servicePlaylist.size() != 0) {
				if(this.podcast.playlist.matches(servicePlaylist)) {
					this.podcast.playlist = servicePlaylist;
					this.podcast.audioService.refreshPlaylist();
					// Cache availability reflects whether the cache service is bound yet;
					// PodcastCacheConnection2 sets it to true if the cache connects later.
					this.podcast.audioService.setCacheAvailable(podcast.audioCacheService != null);
					PlaylistAdapter adapter = (PlaylistAdapter) this.podcast.getListAdapter();
					if(adapter != null) {
						adapter.setPlaylist(servicePlaylist);
					}
				}
			}
			else {
				this.podcast.audioService.setPlaylist(this.podcast.playlist);
				this.podcast.audioService.refreshPlaylist();
				this.podcast.audioService.setCacheAvailable(podcast.audioCacheService != null);
			}
			Podcast8634.updateNowPlaying(this.podcast);
			// On an initial load the first track is auto-played, then clearServiceSync is called.
			if(this.podcast.initialLoad) {
				Podcast8634.playFirstTrack(this.podcast);
				Podcast8634.clearServiceSync(this.podcast);
			}
		}
	
		// The menu is invalidated even when the service or the playlist is missing.
		this.podcast.invalidateOptionsMenu();
	}

	@Override
	public final void onServiceDisconnected(ComponentName component) {
		this.podcast.serviceBound = false;
	}
}
