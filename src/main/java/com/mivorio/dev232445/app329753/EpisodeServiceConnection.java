/*
 * Binds the episode screen to the audio player service and reconciles playlists. If the episode
 * has a playlist, the service adopts it when empty or idle, or the episode shares the service's
 * matching instance. If the episode has none, it takes over the service's list when that list
 * belongs to this screen. Blinking starts when the shown track is paused.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Defines callbacks for service binding, passed to bindService() */
final class EpisodeServiceConnection implements ServiceConnection {
	final Podcast8634_Episode episode;
	
	EpisodeServiceConnection(Podcast8634_Episode episodeActivity) {
		episode = episodeActivity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		// Bound to AudioService, cast the IBinder and get the service instance
		ServiceBinder binder = (ServiceBinder) service;
		episode.audioService = (AudioService) binder.getService();
		if ( episode.audioService != null )
		{
			episode.serviceBound = true;
			
			episode.updateSeekBar();
			
			if ( episode.playlist != null )
			{
				Playlist serviceList = episode.audioService.getPlaylist();
				// An empty or missing service playlist is replaced with the episode's, then
				// refreshed.
				if ( serviceList == null || serviceList.size() == 0 )
				{
					episode.audioService.setPlaylist( episode.playlist );
					episode.audioService.refreshPlaylist();
				}
				else
				{
					if ( episode.playlist.matches( serviceList ) )
					{
						// The service's instance is shared, so index and state changes made by the
						// service are seen directly.
						episode.playlist = serviceList;
					}
					else
					{
						// service has different list set; replace it unless it is active
						PlayerState state = serviceList.getPlayerState();
						// Only a list that is preparing, playing or paused is kept; any other
						// state lets the episode's list replace it.
						if ( state != PlayerState.Preparing && state != PlayerState.Playing && state != PlayerState.Paused )
						{
							episode.audioService.setPlaylist( episode.playlist );
							episode.audioService.refreshPlaylist();
						}
					}
				}
				
				// The options menu is rebuilt because its items depend on the service being bound.
				episode.invalidateOptionsMenu();
				
				// When the shown track is paused on the service, the time text blinks.
				if ( episode.audioService != null && episode.playlist.getCurrentIndex() == episode.currentTrackIndex )
				{
					if ( episode.audioService.playerState == PlayerState.Paused )
					{
						AudioItem item = episode.playlist.getCurrentItem();
						if ( item != null && item.isSameItem( episode.audioService.getCurrentItem() ) )
						{
							episode.startBlinking();
						}
					}
				}
			}
			else
			{
				Playlist serviceList = episode.audioService.getPlaylist();
				// Playback mode 2 with a non-empty list is required before the episode adopts the
				// service's list.
				if ( serviceList != null && serviceList.size() > 0 && episode.audioService.getPlaybackMode() == 2 )
				{
					String className2 = episode.getClass().getName();
					// Ownership matches either by the exact class name or by the class name
					// containing the owner name.
					if ( className2.equals( serviceList.getOwnerClassName() ) || className2.contains( serviceList.getOwnerName() ) )
					{
						episode.playlist = serviceList;
	
						episode.showTrack( episode.playlist.getCurrentIndex() );
					}
				}
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName arg0) {
		episode.serviceBound = false;
		// The reference is nulled so callers' null checks treat the player as unavailable.
		episode.audioService = null;
	}
}
