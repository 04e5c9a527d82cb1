/*
 * Connects the Podcast7629 screen to the audio cache service. On connect, it stores the service
 * and selects "Podcast7629_cache.dat". It tells the player a cache is available when the player
 * holds the same playlist. It then gives the cache to the list adapter and refreshes the
 * now-playing view. On disconnect, it releases the cache and detaches it from the adapter.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Podcast7629CacheConnection implements ServiceConnection {
	final Podcast7629 podcast;
	
	Podcast7629CacheConnection(Podcast7629 _podcast){
		podcast = _podcast;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder){
		podcast.audioCacheService = (AudioCacheService)((ServiceBinder) binder).getService();
    	podcast.cacheServiceBound = true;
		podcast.audioCacheService.selectFile("Podcast7629_cache.dat");
		
    	if ((podcast.audioService != null) && (podcast.playlist != null)){
    		if (podcast.playlist.matches(podcast.audioService.getPlaylist())){
    			podcast.audioService.setCacheAvailable(true);
    		}
    	}
		
		PlaylistAdapter listAdapter = (PlaylistAdapter) podcast.getListAdapter();
		if (listAdapter != null){
			listAdapter.setAudioCache(podcast.audioCacheService);
		}
		Podcast7629.updateNowPlaying();
    }

	@Override
    public final void onServiceDisconnected(ComponentName name){
    	podcast.cacheServiceBound = false;
    	Podcast7629.releaseCacheService(podcast);

    	PlaylistAdapter listAdapter = (PlaylistAdapter) podcast.getListAdapter();
    	if (listAdapter != null){
    		// The cast decides which setAudioCache overload receives the null.
    		listAdapter.setAudioCache((CacheItemCollection)null);
    	}
    }
}
