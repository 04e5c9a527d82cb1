/*
 * Connects the playlist screen to the audio cache service. On connect it loads the podcast cache
 * file, tells the player the cache is available if it plays this playlist, hands the cache to the
 * adapter and refreshes now-playing. On disconnect it releases the service and detaches the cache
 * from the adapter.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PodcastCacheConnection2 implements ServiceConnection {
	final Podcast8634 podcast;

	PodcastCacheConnection2(Podcast8634 podcast) {
		this.podcast = podcast;
	}

	@Override
	public final void onServiceConnected(ComponentName component, IBinder service) {
		this.podcast.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		this.podcast.audioCacheBound = true;
		this.podcast.audioCacheService.loadCache("Podcast8634_cache.dat");
		// Handles the cache connecting after the player: only a player holding this screen's
		// playlist is told the cache is available.
		if(this.podcast.audioService != null && this.podcast.playlist != null && this.podcast.playlist.matches(this.podcast.audioService.getPlaylist())) {
			this.podcast.audioService.setCacheAvailable(true);
		}
	
		PlaylistAdapter adapter = (PlaylistAdapter) this.podcast.getListAdapter();
		if(adapter != null) {
			adapter.setAudioCache(this.podcast.audioCacheService);
		}
	
		Podcast8634.updateNowPlaying(this.podcast);
	}

	@Override
	public final void onServiceDisconnected(ComponentName component) {
		this.podcast.audioCacheBound = false;
		// The adapter is given a null cache after release; the cast selects the
		// CacheItemCollection overload.
		Podcast8634.releaseCacheService(this.podcast);
		PlaylistAdapter adapter = (PlaylistAdapter) this.podcast.getListAdapter();
		if(adapter != null) {
			adapter.setAudioCache((CacheItemCollection) null);
		}
	}
}
