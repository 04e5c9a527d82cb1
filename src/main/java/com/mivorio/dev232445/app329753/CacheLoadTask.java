/*
 * Runs in the background to bring each playlist item's cache entry in line with storage
 * availability and the player's state, then refreshes the list on the UI thread if anything
 * changed. doInBackground walks the podcast's playlist and, through the cache service, clears
 * stored flags on files that are not kept, starts queued downloads, and sets PLAYING, STREAMING,
 * PAUSED or STOPPED statuses. It returns a Boolean saying whether any entry was altered, and
 * onPostExecute reads it to decide whether to redraw. Nothing is touched unless both the playlist
 * and the cache service are present.
 */
package com.mivorio.dev232445.app329753;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheLoadTask extends AsyncTask {
	/**
	 * Activity whose playlist, services, downloaded set and list adapter are all read from the
	 * background thread.
	 */
	final Podcast8633 podcast;

	public CacheLoadTask(Podcast8633 podcast) {
		this.podcast = podcast;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		boolean changed;
		if(this.podcast.playlist != null && this.podcast.audioCacheService != null) {
			// Storage state is sampled once per run: readable storage allows downloaded files to
			// stay stored, and writable storage allows queued items to start downloading.
			boolean keepDownloads = StorageUtils.isExternalStorageReadable();
			boolean autoDownload = StorageUtils.isExternalStorageWritable();
			if(this.podcast.audioService != null) {
				// The service's current item only counts when the service plays this same
				// playlist; otherwise the empty item is used, and the mirroring branch below is
				// skipped because isActivePlaylist is false.
				boolean isActivePlaylist = this.podcast.playlist.matches(this.podcast.audioService.getPlaylist());
				AudioItem currentItem = isActivePlaylist ? this.podcast.audioService.getCurrentItem() : AudioItem.empty();
				int count = this.podcast.playlist.size();
				changed = false;
				// Cancellation is checked on every pass, so a cancelled run stops part-way with
				// changed reflecting only the items already handled.
				for(int i = 0; i < count && !this.isCancelled(); i++) {
					AudioItem item = this.podcast.playlist.getItem(i);
					if(item != null) {
						String uri = item.getUri();
						boolean isCurrent = item.isSameItem(currentItem);
						if(this.podcast.audioCacheService.contains(uri)) {
							CacheItem cacheItem = this.podcast.audioCacheService.getItem(uri);
							// Cached files are dropped unless downloads are kept and this file is marked as kept
							if(cacheItem.isStored() && !(keepDownloads && this.podcast.isDownloaded(uri))) {
								this.podcast.audioCacheService.setFlag(uri, false);
								changed = true;
							}

							CacheStatus status = cacheItem.getStatus();
							// A queued entry starts downloading only when storage is writable, the
							// item is cacheable and it is not already a local file.
							if(autoDownload && status == CacheStatus.QUEUED) {
								if(item.isCacheable() && !item.isLocalFile()) {
									this.podcast.audioCacheService.startDownload(item.getUri(), false, false);
								}
							}
							else if((status == CacheStatus.PLAYING || status == CacheStatus.STREAMING) && (!isActivePlaylist || !isCurrent)) {
								// An entry left showing PLAYING or STREAMING that is not the
								// service's current item in this playlist is reset to STOPPED.
								this.podcast.audioCacheService.setStatus(uri, CacheStatus.STOPPED);
								changed = true;
							}
						}

						// Mirror the player's state on the item that is currently loaded in the service
						if(isActivePlaylist && isCurrent) {
							// This branch runs whether or not the cache already contained the URI.
							// A player that is neither playing nor paused leaves the status as it
							// was.
							if(this.podcast.audioService.isPlaying()) {
								if(this.podcast.audioService.isStreaming()) {
									this.podcast.audioCacheService.setStatus(uri, CacheStatus.STREAMING);
									changed = true;
								}
								else {
									this.podcast.audioCacheService.setStatus(uri, CacheStatus.PLAYING);
									changed = true;
								}
							}
							else if(this.podcast.audioService.isPaused()) {
								this.podcast.audioCacheService.setStatus(uri, CacheStatus.PAUSED);
								changed = true;
							}
						}
					}
				}
			}
			else {
				// Without a player service only the stored-flag pruning runs, and no statuses are
				// rewritten.
				int count = this.podcast.playlist.size();
				changed = false;
				for(int i = 0; i < count && !this.isCancelled(); i++) {
					AudioItem item = this.podcast.playlist.getItem(i);
					if(item != null) {
						String uri = item.getUri();
						if(this.podcast.audioCacheService.contains(uri) && this.podcast.audioCacheService.getItem(uri).isStored() && !(keepDownloads && this.podcast.isDownloaded(uri))) {
							this.podcast.audioCacheService.setFlag(uri, false);
							changed = true;
						}
					}
				}
			}
		}
		else {
			if(this.podcast.playlist != null) {
				AudioCacheService cache = this.podcast.audioCacheService;
			}

			// With no playlist or no cache service, the run reports no change and the list is not
			// redrawn.
			changed = false;
		}

		return new Boolean(changed);
	}

	@Override
	protected final void onCancelled() {
	
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean changed = (Boolean) result;
		// The adapter is notified only when some entry changed, which avoids redrawing the list
		// when nothing happened.
		if(!this.isCancelled() && changed.booleanValue()) {
			// The list adapter may not be set yet, so null is checked before notifying it.
			BaseAdapter adapter = (BaseAdapter) this.podcast.getListAdapter();
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	
	}
}
