/*
 * Background pass that reconciles the cache service's record for each track of the Podcast7628
 * playlist with storage and the player. It unflags stored tracks whose file is gone, starts
 * downloads for queued tracks and stops tracks the player is no longer on. It also writes the live
 * playing, streaming or paused status of the current track. onPostExecute refreshes the list
 * adapter only when something changed and the task was not cancelled.
 */
package com.mivorio.dev232445.app329753;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PodcastCacheUpdateTask extends AsyncTask {
	final Podcast7628 podcast;

	public PodcastCacheUpdateTask(Podcast7628 _podcast){
		super();
		podcast = _podcast;
	}
	
	// Brings the cached track states in line with the player; returns whether anything changed.
	@Override
	protected final Object doInBackground(Object[] params) {
		boolean result = false;
				
		if ((podcast.playlist != null) && (podcast.audioCacheService != null)){
			// Readable storage is needed to keep stored flags, and writable storage is needed to
			// start queued downloads.
			boolean autoDelete = StorageUtils.isExternalStorageReadable();
			boolean autoDownload = StorageUtils.isExternalStorageWritable();
			
			if (podcast.audioService != null){
				boolean match = podcast.playlist.matches(podcast.audioService.getPlaylist());
				AudioItem current;
				if (match){
					current = podcast.audioService.getCurrentItem();
				}else{
					// For a different service playlist, current is the empty item, and match being
					// false already blocks the live-status branch.
					current = AudioItem.empty();
				}
			
				int numTracks = podcast.playlist.size();
				for (int n=0; (n<numTracks) && !isCancelled(); n++){
					AudioItem item = podcast.playlist.getItem(n);
					if (item != null){
						String url = item.getUri();
						boolean trackMatch = item.isSameItem(current);
								
						if (podcast.audioCacheService.contains(url)){
							CacheItem track = podcast.audioCacheService.getItem(url);
							if (track.isStored()){
								// A stored track is unflagged when storage is unreadable or its
								// file is not on disk. For example, with readable storage and the
								// file missing, the flag is cleared.
								if (!autoDelete || !podcast.isCachedFileOnDisk(url)){
									podcast.audioCacheService.setFlag(url, false);
									result = true;
								}
							}
								
							CacheStatus state = track.getStatus();
							if (autoDownload && (state == CacheStatus.QUEUED)){
								if (item.isDownloadable() && !track.isStored()){
									podcast.audioCacheService.startDownload(item.getUri(), false, false);
								}
							}else if ((state == CacheStatus.PLAYING) || (state == CacheStatus.STREAMING)){
								// A track marked PLAYING or STREAMING is set to STOPPED unless it
								// is the service's current item on this same playlist.
								if (!match || !trackMatch){
									podcast.audioCacheService.setStatus(url, CacheStatus.STOPPED);
									result = true;
								}
							}
						}
							
						// This runs for the current track even when it has no cache record. Paused
						// playback writes PAUSED, while an idle player writes nothing.
						if (match && trackMatch){
							if (podcast.audioService.isPlaying()){
								if (podcast.audioService.isStreaming()){
									podcast.audioCacheService.setStatus(url, CacheStatus.STREAMING);
									result = true;
								}else{
									podcast.audioCacheService.setStatus(url, CacheStatus.PLAYING);
									result = true;
								}
							}else if (podcast.audioService.isPaused()){
								podcast.audioCacheService.setStatus(url, CacheStatus.PAUSED);
								result = true;
							}
						}
					}
				}
			}else{
				// Without a playback service, only the stored-flag check runs.
				int numTracks = podcast.playlist.size();
				for (int n=0; (n<numTracks) && !isCancelled(); n++){
					AudioItem item = podcast.playlist.getItem(n);
					if (item != null){
						String url = item.getUri();
								
						if (podcast.audioCacheService.contains(url)){
							CacheItem track = podcast.audioCacheService.getItem(url);
							if (track.isStored()){
								if (!autoDelete || !podcast.isCachedFileOnDisk(url)){
									podcast.audioCacheService.setFlag(url, false);
									result = true;
								}
							}
						}
					}
				}
			}
		}

		return new Boolean(result);
	}
	
	@Override
	protected final void onCancelled(){
	}
	
	@Override
	protected final void onPostExecute(Object param){
		boolean result = ((Boolean) param).booleanValue();
		if (!isCancelled() && result){
			BaseAdapter listAdapter = (BaseAdapter) podcast.getListAdapter();
			if (listAdapter != null){
				listAdapter.notifyDataSetChanged();
			}
		}
	}
}
