package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PodcastPlayerConnection implements ServiceConnection
{
	final Podcast8641 podcast;
	
	PodcastPlayerConnection(Podcast8641 podcastActivity) {
		podcast = podcastActivity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		// Bound to AudioService, cast the IBinder and get the service instance
		ServiceBinder binder = (ServiceBinder) service;
		podcast.audioService = (AudioService) binder.getService();
		podcast.serviceBound = true;

		if ( podcast.playlist != null && podcast.audioService != null )
		{
			Playlist serviceList = podcast.audioService.getPlaylist();
			// An empty service gets our playlist and current index.
			if ( serviceList == null || serviceList.size() == 0 )
			{
				// service has no playlist yet, hand it ours
				podcast.audioService.setPlaylist( podcast.playlist );
				podcast.audioService.refreshPlaylist();
				podcast.audioService.setCacheAvailable( podcast.audioCacheService != null );
			}
			else
			{
				// shared state exists, make sure the current playlist is in sync
				if ( podcast.playlist.matches( serviceList ) )
				{
					// An equivalent list is shared, so the adapter is pointed at the service copy
					// to show its live changes.
					podcast.playlist = serviceList;
					
					podcast.audioService.refreshPlaylist();
					podcast.audioService.setCacheAvailable( podcast.audioCacheService != null );
					
					// update items if playlist has changed
					PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
					if ( adapter != null )
						adapter.setPlaylist( podcast.playlist );
				}
			}

			Podcast8641.updateNowPlaying( podcast );
		
			// Track info and list position are restored only during the first list setup.
			if ( podcast.initialListSetup )
			{					
				Podcast8641.playFirstTrack( podcast );
				
				Podcast8641.clearServiceSync( podcast );
			}
		}

		// Runs even when no playlist is set, so the menu still updates after binding.
		podcast.invalidateOptionsMenu();		
	}

	@Override
	public final void onServiceDisconnected(ComponentName arg0) {
		podcast.serviceBound = false;
	}
}
