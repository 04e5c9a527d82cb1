/*
 * Reconciles a podcast's playlist with its audio cache service on a background thread, then
 * refreshes the list on the UI thread if anything changed. doInBackground walks the tracks in
 * order. It clears the stored flag of entries whose cached file can't be read, and starts
 * downloads for queued entries. When the audio service is bound, it also adjusts play statuses so
 * that only the service's current track shows as playing, streaming or paused. The Boolean it
 * returns tells onPostExecute whether to call notifyDataSetChanged. Cancelling stops the loop
 * before the next track and suppresses the refresh.
 */
package com.mivorio.dev232445.app329753;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask
{
	final Podcast8644 podcast;
	
	public CacheSyncTask(Podcast8644 podcast)
	{
		this.podcast = podcast;
	}
	
	@Override
	protected final Object doInBackground(Object[] params)
	{
		// Set by every cache change below, then returned as the task result that decides whether
		// the list is refreshed.
		boolean invalidate = false;
		if ((podcast.playlist != null) && (podcast.audioCacheService != null))
		{
			// Read access decides whether stored entries may keep their flag; write access decides
			// whether queued downloads may start.
			boolean allowCache = StorageUtils.isExternalStorageReadable();
			boolean checkCache = StorageUtils.isExternalStorageWritable();
			if (podcast.audioService != null)
			{
				// True only when the service holds this same playlist; otherwise an empty item is
				// used so that no track below counts as current.
				boolean playlistActive = podcast.playlist.matches(podcast.audioService.getPlaylist());
				AudioItem item;
				if (playlistActive)
				{
					item = podcast.audioService.getCurrentItem();
				}
				else
				{
					item = AudioItem.empty();
				}

				int numTracks = podcast.playlist.size();
				for (int index = 0; index < numTracks; index++)
				{
					// Checked once per track, so a cancel takes effect before the next cache
					// lookup.
					if (isCancelled()) break;

					boolean currentTrack;
					AudioItem playlistItem = podcast.playlist.getItem(index);
					if (playlistItem != null)
					{
						String trackUri = playlistItem.getUri();
						currentTrack = playlistItem.isSameItem(item);
						if (podcast.audioCacheService.contains(trackUri))
						{
							CacheItem cacheItem = podcast.audioCacheService.getItem(trackUri);
							if (cacheItem.isStored())
							{
								// A stored entry loses its flag when storage isn't readable or the
								// cached file isn't available.
								if (!allowCache || !podcast.isCachedFileAvailable(trackUri))
								{
									podcast.audioCacheService.setFlag(trackUri, false);
									invalidate = true;
								}
							}
							
							CacheStatus cacheState = cacheItem.getStatus();
							// Queued downloads start only with writable storage, and only for
							// downloadable tracks that aren't already stored.
							if (checkCache && (cacheState == CacheStatus.QUEUED))
							{
								if (playlistItem.isDownloadable() && !podcast.audioCacheService.isStored(playlistItem.getUri()))
								{
									podcast.audioCacheService.startDownload(playlistItem.getUri(), false, false);
								}
							}
							else if (((cacheState == CacheStatus.PLAYING) || (cacheState == CacheStatus.STREAMING)) &&
									(!playlistActive || !currentTrack))
							{
								// A track still marked playing or streaming is reset to stopped
								// unless it is the current track of the active playlist.
								podcast.audioCacheService.setStatus(trackUri,
									CacheStatus.STOPPED);
								invalidate = true;
							}
						}

						// Runs after the reset above, so the current track's status is overwritten
						// with the live state; if the service is neither playing nor paused, the
						// cached status stays.
						if (playlistActive && currentTrack)
						{
							if (podcast.audioService.isPlaying())
							{
								if (podcast.audioService.isStreaming())
								{
									podcast.audioCacheService.setStatus(trackUri,
										CacheStatus.STREAMING);
									invalidate = true;
								}
								else
								{
									podcast.audioCacheService.setStatus(trackUri,
										CacheStatus.PLAYING);
									invalidate = true;
								}
							}
							else if (podcast.audioService.isPaused())
							{
								podcast.audioCacheService.setStatus(trackUri,
									CacheStatus.PAUSED);
								invalidate = true;
							}
						}
					}
				}
			}
			else
			{
				// Without a bound audio service only the stored-file check runs, and play statuses
				// are left untouched.
				int numTracks = podcast.playlist.size();
				for (int index = 0; index < numTracks; index++)
				{
					if (isCancelled()) break;

					AudioItem playlistItem = podcast.playlist.getItem(index);
					if (playlistItem != null)
					{
						String trackUri = playlistItem.getUri();
						if (podcast.audioCacheService.contains(trackUri))
						{
							CacheItem cacheItem = podcast.audioCacheService.getItem(trackUri);
							if (cacheItem.isStored())
							{
								if (!allowCache || !podcast.isCachedFileAvailable(trackUri))
								{
									podcast.audioCacheService.setFlag(trackUri, false);
									invalidate = true;
								}
							}
						}
					}
				}
			}
		}
		else
		{
			if ((podcast.playlist != null))
			{
				AudioCacheService cacheService = podcast.audioCacheService;
			}
		}

		return new Boolean(invalidate);
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		boolean invalidate = ((Boolean) result).booleanValue();
		// A cancelled task never refreshes the list, even when entries changed.
		if (!isCancelled() && invalidate)
		{
			BaseAdapter adapter;
			adapter = (BaseAdapter) podcast.getListAdapter();
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected final void onCancelled()
	{
	}
}
