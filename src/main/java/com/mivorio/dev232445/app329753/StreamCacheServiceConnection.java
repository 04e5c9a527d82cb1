/*
 * Attaches the cache service to the playlist screen on connect and detaches it on disconnect.
 * Connecting selects the cache data file, refreshes playlist order, tells the playback service a
 * cache exists only when it plays this playlist, and gives the adapter the cache; disconnecting
 * releases the cache, refreshes order and gives the adapter null.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class StreamCacheServiceConnection implements ServiceConnection {
	final Podcast7632 activity;

	StreamCacheServiceConnection(Podcast7632 activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder binderObject) {
		this.activity.audioCacheService = (AudioCacheService) ((ServiceBinder) binderObject).getService();
		this.activity.cacheServiceBound = true;

		this.activity.audioCacheService.selectFile("Podcast7632_cache.dat");
		this.activity.getPlaylistOrder();
		// Skipped when the service plays a different playlist, whose cache setting is left
		// untouched.
		if ((this.activity.audioService != null) && (this.activity.playlist != null) && (this.activity.playlist.matches(this.activity.audioService.getPlaylist()))) {
			this.activity.audioService.setCacheAvailable(true);
		}

		PlaylistAdapter adapter = (PlaylistAdapter) this.activity.getListAdapter();
		if (adapter != null) {
			adapter.setAudioCache(this.activity.audioCacheService);
		}

		this.activity.updateNowPlaying();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		this.activity.cacheServiceBound = false;
		this.activity.releaseCacheService();

		this.activity.getPlaylistOrder();
		PlaylistAdapter adapter = (PlaylistAdapter) this.activity.getListAdapter();
		if (adapter != null) {
			adapter.setAudioCache((CacheItemCollection)null);
		}
	}
}
