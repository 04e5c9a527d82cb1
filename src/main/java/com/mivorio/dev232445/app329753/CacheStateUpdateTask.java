/*
 * Reconciles each playlist item's cache entry with storage and playback state on a background
 * thread, then refreshes the list when anything changed. doInBackground returns a Boolean that
 * onPostExecute reads. Stored entries whose file can no longer be read are unflagged, queued
 * downloads start when storage is writable, and the service's current item gets a PLAYING,
 * STREAMING or PAUSED status. Without a playback service only the unflagging runs.
 */
package com.mivorio.dev232445.app329753;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateUpdateTask extends AsyncTask {
	final Podcast7629 activity;

	public CacheStateUpdateTask(Podcast7629 activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		boolean changed = false;

		// Nothing to reconcile without a playlist or cache service, so the task reports false.
		if ((this.activity.playlist == null) || (this.activity.audioCacheService == null)) {
			return new Boolean(changed);
		}

		boolean sdState = StorageUtils.isExternalStorageReadable();
		boolean storageAvailable = StorageUtils.isExternalStorageWritable();
		if (this.activity.audioService != null) {
			boolean usesPlaylist = this.activity.playlist.matches(this.activity.audioService.getPlaylist());
			// When the service plays another playlist, usesPlaylist is false and the status
			// updates for the current item below are skipped.
			AudioItem currentItem = usesPlaylist ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
			int count = this.activity.playlist.size();
			// Checking isCancelled each pass lets a cancelled task stop between items.
			for (int i = 0; (i < count) && (!isCancelled()); i++) {
				AudioItem item = this.activity.playlist.getItem(i);
				if (item != null) {
					String file = item.getUri();
					boolean selected = item.isSameItem(currentItem);
					if (this.activity.audioCacheService.contains(file)) {
						CacheStatus state;
						// contains(file) was checked just above, so getItem is expected to return
						// an entry here.
						CacheItem cacheItem = this.activity.audioCacheService.getItem(file);
						// A stored flag is cleared when external storage is unreadable or the file
						// is no longer found in the cache.
						if ((cacheItem.isStored()) && (!sdState || !Podcast7629.isFileCached(this.activity, file))) {
							this.activity.audioCacheService.setFlag(file, false);
							changed = true;
						}

						state = cacheItem.getStatus();
						if (storageAvailable && (state == CacheStatus.QUEUED)) {
							if (item.isCacheable() && !item.isLiveStream()) {
								this.activity.audioCacheService.startDownload(item.getUri(), false, false);
							}
						} else if ((state == CacheStatus.PLAYING) || (state == CacheStatus.STREAMING)) {
							// A PLAYING or STREAMING status on any item other than the service's
							// current one is stale and is reset to STOPPED.
							if (!(usesPlaylist && (selected))) {
								this.activity.audioCacheService.setStatus(file, CacheStatus.STOPPED);
								changed = true;
							}
						}
					}

					if (usesPlaylist && selected) {
						if (this.activity.audioService.isPlaying()) {
							if (this.activity.audioService.isStreaming()) {
								this.activity.audioCacheService.setStatus(file, CacheStatus.STREAMING);
								changed = true;
							} else {
								this.activity.audioCacheService.setStatus(file, CacheStatus.PLAYING);
								changed = true;
							}
						} else if (this.activity.audioService.isPaused()) {
							this.activity.audioCacheService.setStatus(file, CacheStatus.PAUSED);
							changed = true;
						}
					}
				}
			}

		} else {
			int count = this.activity.playlist.size();
			for (int i = 0; (i < count) && (!isCancelled()); i++) {
				AudioItem item = this.activity.playlist.getItem(i);
				if (item != null) {
					String file = item.getUri();
					if ((this.activity.audioCacheService.contains(file)) && (this.activity.audioCacheService.getItem(file).isStored()) && (!sdState || !Podcast7629.isFileCached(this.activity, file))) {
						this.activity.audioCacheService.setFlag(file, false);
						changed = true;
					}
				}
			}
		}

		return new Boolean(changed);
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object result) {
		boolean changed = ((Boolean) result).booleanValue();
		// A cancelled task skips the refresh even if it changed entries.
		if ((!isCancelled()) && (changed)) {
			BaseAdapter listAdapter = (BaseAdapter) this.activity.getListAdapter();
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		}
	}
}
