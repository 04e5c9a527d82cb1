/*
 * Ties the episode screen to the audio cache service. On connect, it stores the service and
 * selects the "Podcast7628_cache.dat" file. For the current track it then refreshes the shown
 * status and restores the cached progress, and finally it updates the menu items. On disconnect,
 * it clears the cache reference and the bound flag.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeCacheConnection implements ServiceConnection {
	final Podcast7628_Episode episode;
	
	EpisodeCacheConnection(Podcast7628_Episode _episode){
		episode = _episode;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder){
		episode.audioCache = (AudioCacheService)((ServiceBinder) binder).getService();
		episode.cacheServiceBound = true;

    	if (episode.audioCache != null){
    		episode.audioCache.selectFile("Podcast7628_cache.dat");
        	if (episode.playlist != null){
        		AudioItem item = episode.playlist.getItem(episode.currentTrack);
            	if (item != null){
            		episode.refreshStatus(item.getUri());
            		
                	if (episode.audioService != null){
                		boolean playlistLoaded = episode.playlist.matches(episode.audioService.getPlaylist());
                		boolean itemSelected = (playlistLoaded && (episode.audioService.getCurrentIndex() == episode.currentTrack));
                		// Progress is restored unless the playback service holds a matching
                		// playlist with this track as its current index. With no playback service
                		// bound, it is always restored.
                		if (!itemSelected){
                			episode.restoreCachedProgress(item.getUri());
                		}
                	}else{
                		episode.restoreCachedProgress(item.getUri());
                	}
            	}
            	episode.updateMenuItems();
        	}
    	}
    }

	@Override
    public final void onServiceDisconnected(ComponentName name){
    	episode.cacheServiceBound = false;
    	episode.audioCache = null;
    }
}
