package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service using this podcast's own cache file.
 */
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
		Podcast7629.startPlay();
		
    	// The cache is marked ready only when the service holds this same playlist.
    	if ((podcast.audioService != null) && (podcast.playlist != null)){
    		if (podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist())){
    			podcast.audioService.setCacheReady(true);
    		}
    	}
		
		PlaylistAdapter listAdapter = (PlaylistAdapter) podcast.getListAdapter();
		if (listAdapter != null){
			listAdapter.setCacheListener(podcast.audioCacheService);
		}
		podcast.setProgressBar();
    }

	@Override
    public final void onServiceDisconnected(ComponentName name){
    	podcast.cacheServiceBound = false;
    	podcast.stopCacheUpdates();
    	Podcast7629.startPlay();

    	PlaylistAdapter listAdapter = (PlaylistAdapter) podcast.getListAdapter();
    	if (listAdapter != null){
    		listAdapter.setCacheListener((AdapterListener)null);
    	}
    }
}
