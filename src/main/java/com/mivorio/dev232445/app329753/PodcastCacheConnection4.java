/*
 * Binds the podcast list screen to the audio cache service. On connect it selects the podcast's
 * cache file, tells the audio service the cache is available if the service holds this playlist,
 * gives the cache to the list adapter and refreshes the now-playing state. On disconnect it
 * releases the cache reference and detaches the adapter from it.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PodcastCacheConnection4 implements ServiceConnection
{
	final Podcast8644 podcast;

	PodcastCacheConnection4(Podcast8644 podcast)
	{
		this.podcast = podcast;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		ServiceBinder binder = (ServiceBinder) service;
		podcast.audioCacheService = (AudioCacheService) binder.getService();
		podcast.cacheServiceBound = true;

		podcast.audioCacheService.selectFile("Podcast8644_cache.dat");
		// The audio service is told about the cache only when it holds this same playlist.
		if ((podcast.audioService != null) && (podcast.playlist != null) &&
			podcast.playlist.matches(podcast.audioService.getPlaylist()))
		{
			podcast.audioService.setCacheAvailable(true);
		}

		PlaylistAdapter adapter;
		adapter = (PlaylistAdapter) podcast.getListAdapter();
		if (adapter != null)
		{
			adapter.setAudioCache(podcast.audioCacheService);
		}

		Podcast8644.updateNowPlaying(podcast);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		podcast.cacheServiceBound = false;

		// The cache reference is released before the adapter is detached from it.
		Podcast8644.releaseCacheService(podcast);

		PlaylistAdapter adapter;
		Podcast8644 podcastFinal3 = podcast;
		podcastFinal3.getPlayOrder();
		adapter = (PlaylistAdapter) podcast.getListAdapter();
		if (adapter != null)
		{
			adapter.setAudioCache((CacheItemCollection) null);
		}
	}
}
