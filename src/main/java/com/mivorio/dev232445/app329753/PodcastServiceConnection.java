/*
 * Binds the podcast list screen to the audio service. If the screen has a playlist, an empty
 * service receives it, while a matching service playlist is adopted and passed to the adapter. In
 * both cases the service learns whether the cache is bound, and a different non-empty service
 * playlist is left untouched. After that the now-playing state is updated, and when
 * initialListSetup is set the first track plays and the sync flag is cleared. The options menu is
 * rebuilt on every connect.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PodcastServiceConnection implements ServiceConnection
{
	final Podcast8644 podcast;

	PodcastServiceConnection(Podcast8644 podcast)
	{
		this.podcast = podcast;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		ServiceBinder binder = (ServiceBinder) service;
		podcast.audioService = (AudioService) binder.getService();
		podcast.serviceBound = true;
		if ((podcast.playlist != null) && (podcast.audioService != null))
		{
			Playlist serviceList = podcast.audioService.getPlaylist();
			if ((serviceList == null) || (serviceList.size() == 0))
			{
				podcast.audioService.setPlaylist(podcast.playlist);
				podcast.audioService.refreshPlaylist();
				podcast.audioService.setCacheAvailable(podcast.audioCacheService != null);
			}
			else if (podcast.playlist.matches(serviceList))
			{
				// Adopting the service's instance keeps the screen, the adapter and the service on
				// one shared playlist.
				podcast.playlist = serviceList;
				podcast.audioService.refreshPlaylist();
				podcast.audioService.setCacheAvailable(podcast.audioCacheService != null);

				PlaylistAdapter adapter;
				adapter = (PlaylistAdapter) podcast.getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(serviceList);
				}
			}
			Podcast8644.updateNowPlaying(podcast);
			if (podcast.initialListSetup)
			{
				Podcast8644.playFirstTrack(podcast);
				Podcast8644.clearServiceSync(podcast);
			}
		}

		podcast.invalidateOptionsMenu();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		podcast.serviceBound = false;
	}
}
