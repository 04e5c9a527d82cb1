/*
 * Connects the episode screen to the audio cache service. The service is stored on the episode and
 * the episode's cache file is selected. For the track the episode shows, it then refreshes the
 * status and the saved progress, and finally the download menu.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeCacheConnection3 implements ServiceConnection
{
	final Podcast8634_Episode episode;
	
	EpisodeCacheConnection3(Podcast8634_Episode episodeActivity) {
		episode = episodeActivity;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		// Bound to AudioCacheService, cast the IBinder and get the service instance
		ServiceBinder binder = (ServiceBinder) service;
		// The episode keeps this reference until onServiceDisconnected clears it; other episode
		// helpers check it for null before use.
		episode.audioCacheService = (AudioCacheService) binder.getService();
		episode.cacheBound = true;
		if ( episode.audioCacheService != null )
		{
			episode.audioCacheService.selectFile( "Podcast8634_cache.dat" );
			if ( episode.playlist != null )
			{
				AudioItem item = episode.playlist.getItem( episode.currentTrackIndex );
				if ( item != null )
				{
					episode.updateStatus( item.getUri() );
					if ( episode.audioService != null )
					{
						boolean currentTrack = false;
						
						// The saved progress is restored only when the player service is not
						// already on this exact playlist index, because in that case the live
						// player position applies instead.
						if ( episode.playlist.matches( episode.audioService.getPlaylist() ) )
							currentTrack = episode.audioService.getCurrentIndex() == episode.currentTrackIndex;
						
						if ( !currentTrack )
							episode.updateProgress( item.getUri() );
					}
					else
						episode.updateProgress( item.getUri() );
				}
				episode.updateDownloadMenu();
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName arg0) {
		// The bound flag is cleared together with the reference, so the two always agree after a
		// disconnect.
		episode.cacheBound = false;
		episode.audioCacheService = null;
	}
}
