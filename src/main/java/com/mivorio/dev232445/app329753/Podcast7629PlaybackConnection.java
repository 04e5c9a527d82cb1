/*
 * Connects the Podcast7629 screen to the playback service and merges playlists. A matching
 * non-empty service list replaces the screen's list and is handed to the adapter. An empty or null
 * service list is replaced by the screen's list. In both cases the service learns whether the
 * cache is bound. A non-empty service list that doesn't match is left as it is. A set
 * needsServiceSync flag then starts the first track and is cleared.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Podcast7629PlaybackConnection implements ServiceConnection {
	final Podcast7629 podcast;
	
	Podcast7629PlaybackConnection(Podcast7629 _podcast){
		podcast = _podcast;
	}
	
	@Override
	public final void onServiceConnected(ComponentName comp, IBinder binder){
		podcast.audioService = (AudioService)((ServiceBinder) binder).getService();
    	podcast.audioServiceBound = true;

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
    		Podcast7629.updateNowPlaying();
    		
    		if (podcast.needsServiceSync){
    			Podcast7629.playFirstTrack(podcast);
    			Podcast7629.clearServiceSync(podcast);
    		}
    	}

		podcast.invalidateOptionsMenu();
    }

	@Override
    public final void onServiceDisconnected(ComponentName name){
    	// Only the bound flag is cleared; the audioService reference is kept.
    	podcast.audioServiceBound = false;
    }
}
