/*
 * Connects the podcast list screen to the audio cache service. It selects the podcast's cache
 * file, tells a player on the same playlist that the cache is available, and hands the cache to
 * the list adapter. On disconnect, the cache reference is released and the adapter's cache is
 * cleared.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PodcastCacheConnection3 implements ServiceConnection
{
	final Podcast8641 podcast;

	PodcastCacheConnection3(Podcast8641 podcastActivity) {
		podcast = podcastActivity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		// Bound to AudioCacheService, cast the IBinder and get the service instance
		ServiceBinder binder = (ServiceBinder) service;
		podcast.audioCacheService = (AudioCacheService) binder.getService();
		podcast.cacheServiceBound = true;

		podcast.audioCacheService.selectFile( "Podcast8641_cache.dat" );
		// The player is told about the cache only when it plays this screen's playlist.
		if ( podcast.audioService != null && podcast.playlist != null && podcast.playlist.matches( podcast.audioService.getPlaylist() ) )
			podcast.audioService.setCacheAvailable( true );
		
		PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
		if ( adapter != null )
			adapter.setAudioCache( podcast.audioCacheService );
			
		// The now-playing display is refreshed last, once the cache is in place.
		Podcast8641.updateNowPlaying( podcast );
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName arg0) {
		podcast.cacheServiceBound = false;

		// The cache reference is released before the adapter is detached, so later refreshes see
		// no cache.
		Podcast8641.releaseCacheService( podcast );
		PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
		if ( adapter != null )
			adapter.setAudioCache( (CacheItemCollection) null );
	}
}
