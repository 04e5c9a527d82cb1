/*
 * Binds an episode screen to the audio cache service. Once connected, it selects the episode's
 * cache file and refreshes the shown track's status, its saved progress and the download menu
 * items. On disconnect it clears the reference and the bound flag, so later code sees no cache.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeCacheConnection4 implements ServiceConnection
{
	final Podcast8641_Episode episode;
	
	EpisodeCacheConnection4(Podcast8641_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		ServiceBinder binder = (ServiceBinder) service;
		episode.audioCache = (AudioCacheService) binder.getService();
		episode.cacheServiceBound = true;
		if (episode.audioCache != null)
		{
			// The file is selected first because the status and progress lookups below read from
			// it.
			episode.audioCache.selectFile("Podcast8641_cache.dat");

			if (episode.playlist != null)
			{
				AudioItem track = episode.playlist.getItem(episode.trackIndex);
				if (track != null)
				{
					String trackUri = track.getUri();
					episode.updateStatusFor(trackUri);
					
					if (episode.audioService != null)
					{
						boolean trackPlaying = episode.playlist.matches(episode.audioService.getPlaylist()) &&
							(episode.audioService.getCurrentIndex() == episode.trackIndex);
						// Saved progress is loaded only when the service isn't on this track;
						// otherwise the progress updater shows the live position.
						if (!trackPlaying)
						{
							episode.updateProgressFor(trackUri);
						}
					}
					else
					{
						episode.updateProgressFor(trackUri);
					}
				}
				
				episode.updateDownloadMenuItems();
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		episode.cacheServiceBound = false;
		episode.audioCache = null;
	}
}
