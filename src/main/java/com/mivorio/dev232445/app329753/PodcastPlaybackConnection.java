/*
 * Connects the Podcast7628 screen to the playback service and merges playlists. A matching
 * non-empty service list replaces the screen's list and goes to the adapter. An empty or null
 * service list is replaced by the screen's list. Both paths tell the service whether the cache is
 * bound, while a non-matching non-empty list is kept. On a first launch, the first track then
 * plays and the sync state is cleared.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PodcastPlaybackConnection implements ServiceConnection {
	final Podcast7628 podcast;
	
	PodcastPlaybackConnection(Podcast7628 _podcast){
		podcast = _podcast;
	}
	
	@Override
	public final void onServiceConnected(ComponentName comp, IBinder binder){
		podcast.audioService = (AudioService)((ServiceBinder) binder).getService();
    	podcast.serviceBound = true;

       	if ((podcast.playlist != null) && (podcast.audioService != null)){
    		Playlist serviceList = podcast.audioService.getPlaylist();
    		if ((serviceList != null) && (serviceList.size() != 0)){
    			// adopt the playlist the service already holds
        		if (podcast.playlist.matches(serviceList)){
        			podcast.playlist = serviceList;
        			podcast.audioService.refreshPlaylist();
        			podcast.audioService.setCacheAvailable(podcast.audioCacheService != null);
        			PlaylistAdapter listAdapter = (PlaylistAdapter) podcast.getListAdapter();
        			if (listAdapter != null){
        				listAdapter.setPlaylist(serviceList);
        			}
        		}
    		}else{
    			podcast.audioService.setPlaylist(podcast.playlist);
    			podcast.audioService.refreshPlaylist();
    			podcast.audioService.setCacheAvailable(podcast.audioCacheService != null);
    		}
    		podcast.updateNowPlaying();

    		if (podcast.firstLaunch){
    			podcast.playFirstTrack();
    			podcast.clearServiceSync();
    		}
    	}   	
    	
    	podcast.invalidateOptionsMenu();
    }

	@Override
    public final void onServiceDisconnected(ComponentName name){
    	// Only the bound flag is cleared; the audioService reference is kept.
    	podcast.serviceBound = false;
    }
}
