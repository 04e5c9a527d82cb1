/*
 * Installs playlists produced by the playlist manager into the Podcast7628 screen and keeps the
 * audio service in step. A loaded or expanded playlist replaces activity.playlist and gets the
 * screen's play order with repeat off. When the service holds a matching playlist, it also takes
 * over the service's current track and player state; it is then handed to the service, and the
 * list and options menu are redrawn. A failed load falls back to expandPlaylist, and the end of an
 * expansion or an expansion error hides the refresh spinner. The loaded and expanded branches run
 * the same steps, except that the loaded one saves the playlist afterwards and the expanded one
 * hides the spinner.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives playlist load, expand and error broadcasts from the playlist manager.
 */
public class Podcast7628$PlaylistManagerReceiver extends BroadcastReceiver {
	
	final Podcast7628 activity;

	public Podcast7628$PlaylistManagerReceiver(Podcast7628 activity) {
		super();
		this.activity = activity;
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			
	        boolean previousCurrentPlaylist = false;
			RepeatMode repeatMode;
			PlayOrder playOrder;
			Playlist previousPlaylist;

	        if(activity.audioService != null) {
		        // Computed before activity.playlist is replaced, so it tells whether the service
		        // held no playlist or one matching the old list. It can be true only when
		        // audioService was non-null at this check, which is what makes the later unguarded
		        // calls reach a service.
		        previousCurrentPlaylist = activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist);
			}
			repeatMode = RepeatMode.OFF;
			playOrder = activity.getPlayOrder();

			// The manager hands its result through this static holder; when it is null, nothing is
			// replaced or redrawn.
			previousPlaylist = Podcast7628_PlaylistManager.getLoadedPlaylist();
    		if(previousPlaylist != null) {
    			activity.playlist = previousPlaylist;
                // Repeat mode is set to OFF for each playlist installed here, whatever mode the
                // service was using.
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
    	        if(activity.audioService != null && activity.playlist != null) {
    	        	// The service is left alone when it plays a playlist that does not match this one.
    	        	boolean updateService = true;
    		        Playlist currentPlaylist = activity.audioService.getPlaylist();
    		        if(currentPlaylist != null) {
    		        	Playlist.prepare();
        		        // The same object needs no syncing. A different but matching list has the
        		        // service's current track located in the new list. A list that does not
        		        // match means the service plays something else, so it is left untouched.
        		        if(!currentPlaylist.equals((Object)activity.playlist)) {
        			        if(currentPlaylist.matches(activity.playlist)) {
        			        	int index = currentPlaylist.getCurrentIndex();
        			        	// The old current index is kept when it still points at the
        			        	// service's current item; otherwise the item is searched by
        			        	// identity, then by URI. Example: the service list has index -1
        			        	// and its current track sits at position 5 of the new list, so
        			        	// index becomes 5. With no current track, index is -1.
        			        	if(index == -1 || !AudioItem.isSameItem(currentPlaylist.getItem(index), activity.audioService.getCurrentItem())) {
                                    AudioItem currentTrack = activity.audioService.getCurrentItem();
                                    if(currentTrack != null) {
                                        index = activity.playlist.indexOf(currentTrack);
                                        if(index == -1)
                                            index = activity.playlist.indexOfUri(currentTrack.getUri());
                                    } else
                                        index = -1;
        			        	}
    				        	// An index outside the new list leaves the new list's current
    				        	// index as it was.
    				        	if(activity.playlist.isValidIndex(index))
    						        activity.playlist.setCurrentIndex(index);
    			        	} else
    			        		updateService = false;
        		        }
        		        // The player state is copied so the rows show the same state the service
        		        // reports.
        		        if(updateService)
    		        	    activity.playlist.setPlayerState(activity.audioService.getPlayerState());
    		        }
    		        // With no service playlist at all, updateService stays true and the new
    		        // playlist is handed over directly.
    		        if(updateService) {
        			    activity.audioService.setPlaylist(activity.playlist);
    	        	    activity.audioService.refreshPlaylist();
    		        }
    			}
	            activity.refreshList(activity.getListView());
            
            	// Writes the newly loaded list back through the manager's SAVE action.
            	activity.savePlaylist();

            	// The service gets the playlist again when it held no playlist or the old one,
            	// even if the block above already did so.
            	if(previousCurrentPlaylist) {
                	activity.audioService.setPlaylist(activity.playlist);
                	activity.audioService.refreshPlaylist();
            	}
            	
            	activity.invalidateOptionsMenu();
			}
		} else if("com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// A failed load falls back to building the list from the resource arrays.
			activity.expandPlaylist();
		} else if("com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			
	        // Same steps as the PLAYLIST_LOADED branch, without the save afterwards.
	        boolean previousCurrentPlaylist = false;
			RepeatMode repeatMode;
			PlayOrder playOrder;
			Playlist previousPlaylist;

	        if(activity.audioService != null) {
		        previousCurrentPlaylist = activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist);
			}
			repeatMode = RepeatMode.OFF;
			playOrder = activity.getPlayOrder();

			previousPlaylist = Podcast7628_PlaylistManager.getLoadedPlaylist();
    		if(previousPlaylist != null) {
    			activity.playlist = previousPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
    	        if(activity.audioService != null && activity.playlist != null) {
    	        	// The service is left alone when it plays a playlist that does not match this one.
    	        	boolean updateService = true;
    		        Playlist currentPlaylist = activity.audioService.getPlaylist();
    		        if(currentPlaylist != null) {
    		        	Playlist.prepare();
        		        if(!currentPlaylist.equals((Object)activity.playlist)) {
        			        if(currentPlaylist.matches(activity.playlist)) {
        			        	int index = currentPlaylist.getCurrentIndex();
        			        	if(index == -1 || !AudioItem.isSameItem(currentPlaylist.getItem(index), activity.audioService.getCurrentItem())) {
                                    AudioItem currentTrack = activity.audioService.getCurrentItem();
                                    if(currentTrack != null) {
                                        index = activity.playlist.indexOf(currentTrack);
                                        if(index == -1)
                                            index = activity.playlist.indexOfUri(currentTrack.getUri());
                                    } else
                                        index = -1;
        			        	}
    				        	if(activity.playlist.isValidIndex(index))
    						        activity.playlist.setCurrentIndex(index);
    			        	} else
    			        		updateService = false;
        		        }
        		        if(updateService)
    		        	    activity.playlist.setPlayerState(activity.audioService.getPlayerState());
    		        }
    		        if(updateService) {
        			    activity.audioService.setPlaylist(activity.playlist);
    	        	    activity.audioService.refreshPlaylist();
    		        }
    			}
	            activity.refreshList(activity.getListView());
            
            	if(previousCurrentPlaylist) {
                	activity.audioService.setPlaylist(activity.playlist);
                	activity.audioService.refreshPlaylist();
            	}
            	
            	activity.invalidateOptionsMenu();
    		}
    		// Runs even when no playlist came back, so the spinner started by expandPlaylist is
    		// cleared either way.
    		activity.hideRefreshProgress();
		} else if("com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		} else if("com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.broadcast.ERROR".equals(action)) {
			String state = intent.getStringExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.STATUS");
			if(state != null) {
	            // valueOf throws IllegalArgumentException for a name that is not a CacheEntryState
	            // constant; of the valid states, only ERROR_EXPANDING has an effect.
	            CacheEntryState cacheState = CacheEntryState.valueOf(state);
		        switch(cacheState) {
		        case ERROR_EXPANDING:
		            activity.hideRefreshProgress();
		            break;

		        default:
		            break;
		        }
			}
		}
	}
}
