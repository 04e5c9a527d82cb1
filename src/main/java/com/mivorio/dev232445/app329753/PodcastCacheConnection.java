/*
 * Connects the Podcast7628 screen to the audio cache service. On connect, it selects
 * "Podcast7628_cache.dat" and marks the cache available to a player that holds the same playlist.
 * It then gives the cache to the list adapter and refreshes now-playing. On disconnect, it
 * releases the cache and detaches it from the adapter.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PodcastCacheConnection implements ServiceConnection {
	final Podcast7628 podcast;
	
	PodcastCacheConnection(Podcast7628 _podcast){
		podcast = _podcast;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder){
		podcast.audioCacheService = (AudioCacheService)((ServiceBinder) binder).getService();
    	podcast.audioBound = true;
		podcast.audioCacheService.selectFile("Podcast7628_cache.dat");

    	if ((podcast.audioService != null) && (podcast.playlist != null)){
    		if (podcast.playlist.matches(podcast.audioService.getPlaylist())){
    			podcast.audioService.setCacheAvailable(true);
    		}
    	}
		
		PlaylistAdapter listAdapter = (PlaylistAdapter) podcast.getListAdapter();
		if (listAdapter != null){
			listAdapter.setAudioCache(podcast.audioCacheService);
		}
		podcast.updateNowPlaying();
    }

	@Override
    public final void onServiceDisconnected(ComponentName name){
    	podcast.audioBound = false;
    	podcast.releaseCacheService();

    	PlaylistAdapter listAdapter = (PlaylistAdapter) podcast.getListAdapter();
    	if (listAdapter != null){
    		// The cast decides which setAudioCache overload receives the null.
    		listAdapter.setAudioCache((CacheItemCollection)null);
    	}
    }
}
