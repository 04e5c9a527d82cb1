/*
 * A background task that reconciles each playlist item's cache entry with storage and the player
 * service for the podcast list. With a player bound, it clears stale stored flags, starts
 * downloads for queued items, resets leftover play states to STOPPED, and marks the current item
 * as STREAMING, PLAYING or PAUSED. Without one, only stored flags are checked. It returns whether
 * anything changed, so onPostExecute can redraw the list.
 */
package com.mivorio.dev232445.app329753;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

@SuppressWarnings("rawtypes")
final class PodcastCacheRefreshTask extends AsyncTask
{
	final Podcast8641 podcast;
	
	public PodcastCacheRefreshTask(Podcast8641 podcastActivity)
	{
		super();
		podcast = podcastActivity;
	}

	@Override
	protected final void onCancelled()
	{
		
	}

	@SuppressWarnings("unused")
	@Override
	protected final Object doInBackground(Object[] params) 
	{
		// Any cache write sets this, so the adapter is notified only after real changes.
		boolean modified = false;
		
		if ( podcast.playlist != null && podcast.audioCacheService != null )
		{
			// Readable storage allows checking cached files; writable storage allows starting
			// queued downloads.
			boolean cleanup = StorageUtils.isExternalStorageReadable();			
			boolean autoQueue = StorageUtils.isExternalStorageWritable();
			
			if ( podcast.audioService != null )
			{
				boolean hasCurrentPlaylist = podcast.playlist.matches( podcast.audioService.getPlaylist() );
				// For another playlist, an empty item makes isSameItem false for every entry.
				AudioItem currentItem = hasCurrentPlaylist ? podcast.audioService.getCurrentItem() : AudioItem.empty();
				
				int count = podcast.playlist.size();
				// Cancelling stops the walk at the next item, leaving the rest untouched.
				for ( int i = 0; i < count && !isCancelled(); i++ )
				{
					AudioItem item = podcast.playlist.getItem( i );
					if ( item != null )
					{
						String uri = item.getUri();
						boolean isCurrent = item.isSameItem( currentItem );
						if ( podcast.audioCacheService.contains( uri ) )
						{
							CacheItem cacheItem = podcast.audioCacheService.getItem( uri ); 
							// The flag is cleared when storage is unreadable or the cached file is
							// missing. For example, with readable storage and the file present, it
							// is kept.
							if ( cacheItem.isStored() && ( !cleanup || !podcast.isCachedFileAvailable(uri ) ) )
							{
								podcast.audioCacheService.setFlag( uri, false );
								modified = true;
							}
							
							CacheStatus status = cacheItem.getStatus();
							if ( autoQueue && status == CacheStatus.QUEUED )
							{
								if ( item.isDownloadable() && !podcast.audioCacheService.isStored(item.getUri()) )
								{
									podcast.audioCacheService.startDownload( item.getUri(), false, false );
								}
							}
							else if ( status == CacheStatus.PLAYING || status == CacheStatus.STREAMING )
							{
								// Stale PLAYING or STREAMING marks from another item or playlist
								// are reset to STOPPED.
								if ( !hasCurrentPlaylist || !isCurrent )
								{
									// current playlist has changed or this item is not the current track in this playlist -- reset state
									podcast.audioCacheService.setStatus( uri, CacheStatus.STOPPED );
									modified = true;
								}
							}
						}
						
						// The current item's status is written even if it had no prior cache
						// entry; with the player neither playing nor paused, nothing is written.
						if ( hasCurrentPlaylist && isCurrent )
						{
							if ( podcast.audioService.isPlaying() )
							{
								if ( podcast.audioService.isStreaming() )
								{
									podcast.audioCacheService.setStatus( uri, CacheStatus.STREAMING );
									modified = true;
								}
								else
								{
									podcast.audioCacheService.setStatus( uri, CacheStatus.PLAYING );
									modified = true;
								}
							}
							else if ( podcast.audioService.isPaused() )
							{
								podcast.audioCacheService.setStatus( uri, CacheStatus.PAUSED );
								modified = true;
							}
						}
					}
				}
			}
			else
			{
				// Without a player service, no item counts as current, so only stored flags are
				// checked.
				int count = podcast.playlist.size();
				for ( int i = 0; i < count && !isCancelled(); i++ )
				{
					AudioItem item = podcast.playlist.getItem( i );
					if ( item != null )
					{
						String uri = item.getUri();
						if ( podcast.audioCacheService.contains( uri ) )
						{
							CacheItem cacheItem = podcast.audioCacheService.getItem( uri ); 
							if ( cacheItem.isStored() && ( !cleanup || !podcast.isCachedFileAvailable(uri ) ) )
							{
								podcast.audioCacheService.setFlag( uri, false );
								modified = true;
							}
						}
					}
				}
			}
		}
		else
		{
			if ( podcast.playlist != null )
			{
				AudioCacheService service = podcast.audioCacheService;
			}
		}

		Boolean result = new Boolean( modified );
		return result;
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		Boolean modified = (Boolean) result;
		// The redraw happens only after an uncancelled run that changed something.
		if ( !isCancelled() && modified == true )
		{
			BaseAdapter listAdapter = (BaseAdapter) podcast.getListAdapter();
			if ( listAdapter != null )
				listAdapter.notifyDataSetChanged();
		}
	}
}
