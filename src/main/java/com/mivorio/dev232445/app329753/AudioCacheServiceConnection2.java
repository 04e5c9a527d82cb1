/*
 * When the cache service binds, it is stored on the Podcast8644 episode screen and pointed at that
 * screen's cache file. The current track's status is updated, then its saved position, unless the
 * audio service already plays that very track, whose live position must not be overwritten. The
 * menu items are updated last. On disconnect the bound flag and the reference are cleared.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheServiceConnection2 implements ServiceConnection
{
	final Podcast8644_Episode episode;

	AudioCacheServiceConnection2(Podcast8644_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder)
	{
		episode.audioCache = (AudioCacheService) ((ServiceBinder) binder).getService();
		episode.cacheServiceBound = true;
		// With no service from the binder, nothing is refreshed although the bound flag was set.
		if (episode.audioCache != null)
		{
			episode.audioCache.selectFile("Podcast8644_cache.dat");
			if (episode.playlist != null)
			{
				AudioItem item = episode.playlist.getItem(episode.currentTrackIndex);
				if (item != null)
				{
					episode.updateStatusFor(item.getUri());
					// The saved position is shown unless the service plays this very track.
					if ((episode.audioService == null) || !episode.playlist.matches(episode.audioService.getPlaylist())
						|| (episode.audioService.getCurrentIndex() != episode.currentTrackIndex))
					{
						episode.updateProgressFor(item.getUri());
					}
				}
				// Updated for any playlist, including an index that has no item.
				episode.updateMenuItems();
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
