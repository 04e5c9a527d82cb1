/*
 * Connects the episode screen to the playback service and reconciles playlists. When the screen
 * has a playlist, it either adopts the service's matching list or loads its own list into the
 * service. A paused current track then starts the time display blinking. When the screen has no
 * playlist, it takes the service's list if that list is owned by this screen class and the
 * service's playback mode is 2. On disconnect, the service reference and the bound flag are
 * cleared.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodePlaybackConnection implements ServiceConnection {
	final Podcast7628_Episode episode;
	
	EpisodePlaybackConnection(Podcast7628_Episode _episode){
		episode = _episode;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder){
		episode.audioService = (AudioService)((ServiceBinder) binder).getService();
		
    	if (episode.audioService != null){
    		episode.serviceBound = true;
    		episode.updateSeekBar();
    		
        	if (episode.playlist != null){
        		Playlist serviceList = episode.audioService.getPlaylist();
        		if ((serviceList != null) && (serviceList.size() != 0)){
            		// With matching lists, the screen switches to the service's own instance, so
            		// the later getCurrentIndex check reads the service's list.
            		if (episode.playlist.matches(serviceList)){
            			episode.playlist = serviceList;
            		}else if ((serviceList.getPlayerState() != PlayerState.Preparing)
            		        && (serviceList.getPlayerState() != PlayerState.Playing)
            		        && (serviceList.getPlayerState() != PlayerState.Paused)){
            			// A non-matching service list that is preparing, playing or paused is left
            			// in place. Otherwise the screen's list is loaded and refreshed in the
            			// service, as it also is when the service list is empty or null.
            			episode.audioService.setPlaylist(episode.playlist);
            			episode.audioService.refreshPlaylist();
            		}
        		}else{
        			episode.audioService.setPlaylist(episode.playlist);
        			episode.audioService.refreshPlaylist();
        		}
    
        		episode.invalidateOptionsMenu();
        		if (episode.audioService != null){
        			// When the shown episode is paused in the service, the time display blinks.
        			if (episode.playlist.getCurrentIndex() == episode.currentTrack){
            			if (episode.audioService.playerState == PlayerState.Paused){
                			AudioItem item = episode.playlist.getCurrentItem();
                			if ((item != null) && item.isSameItem(episode.audioService.getCurrentItem())){
                	    		episode.startBlinking();
                			}
            			}
        			}
        		}
        	}else{
        		Playlist serviceList = episode.audioService.getPlaylist();
        		
        		// take over the service's playlist when it belongs to this screen
        		if ((serviceList != null) && (serviceList.size() > 0) && (episode.audioService.getPlaybackMode() == 2)){
        			String className = episode.getClass().getName();
        			// Ownership holds when the owner class name equals this screen's class name,
        			// or when the owner name appears within it. The adopted list's current index
        			// is then shown.
        			if (className.equals(serviceList.getOwnerClassName()) || className.contains(serviceList.getOwnerName())){
            			episode.playlist = serviceList;
        				episode.showTrack(episode.playlist.getCurrentIndex());
        			}
        		}
        	}
    	}
    }

	@Override
    public final void onServiceDisconnected(ComponentName name){
    	episode.serviceBound = false;
    	episode.audioService = null;
    }    
}
