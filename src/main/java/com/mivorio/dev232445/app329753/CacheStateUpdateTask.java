package com.mivorio.dev232445.app329753;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that brings cache entries in line with storage and player state; returns true
 * when any entry changed.
 */
final class CacheStateUpdateTask extends AsyncTask {
	final Podcast7629 activity;

	public CacheStateUpdateTask(Podcast7629 activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		boolean changed = false;

		// Missing playlist or cache service means nothing can be compared, so the result is false.
		if ((this.activity.playlist == null) || (this.activity.audioCacheService == null)) {
			return new Boolean(changed);
		}

		boolean sdState = StorageUtils.isExternalStorageReadable();
		boolean storageAvailable = StorageUtils.isExternalStorageWritable();
		if (this.activity.audioService != null) {
			boolean usesPlaylist = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
			// When the service plays another playlist, AudioItem.empty() makes every selected
			// check fail.
			AudioItem currentItem = usesPlaylist ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
			int count = this.activity.playlist.size();
			// The loop stops early if the task is cancelled.
			for (int i = 0; (i < count) && (!isCancelled()); i++) {
				AudioItem item = this.activity.playlist.getItem(i);
				if (item != null) {
					String file = item.getUrl();
					boolean selected = item.isSame(currentItem);
					if (this.activity.audioCacheService.contains(file)) {
						CacheState state;
						CacheItem cacheItem = this.activity.audioCacheService.getItem(file);
						// A cached file is unmarked when storage is unreadable or the file is not
						// streamable.
						if ((cacheItem.isCached()) && (!sdState || !this.activity.isStreamable(file))) {
							this.activity.audioCacheService.setCached(file, false);
							changed = true;
						}

						state = cacheItem.getState();
						// Queued items are re-queued only with writable storage, and never for
						// stream sources.
						if (storageAvailable && (state == CacheState.QUEUED)) {
							if (item.isCacheable() && !item.getSource().isStream()) {
								this.activity.audioCacheService.queueDownload(item.getUrl(), false, false);
							}
						} else if ((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) {
							// Only the item the service is playing may stay PLAYING or STREAMING;
							// others are set to STOPPED.
							if (!(usesPlaylist && (selected))) {
								this.activity.audioCacheService.setState(file, CacheState.STOPPED);
								changed = true;
							}
						}
					}

					// The current item is set from the live service state; when neither playing
					// nor paused it is left unchanged.
					if (usesPlaylist && selected) {
						if (this.activity.audioService.isPlaying()) {
							if (this.activity.audioService.isStreaming()) {
								this.activity.audioCacheService.setState(file, CacheState.STREAMING);
								changed = true;
							} else {
								this.activity.audioCacheService.setState(file, CacheState.PLAYING);
								changed = true;
							}
						} else if (this.activity.audioService.isPaused()) {
							this.activity.audioCacheService.setState(file, CacheState.PAUSED);
							changed = true;
						}
					}
				}
			}

		} else {
			// Without an audio service only the cached flag is checked.
			int count = this.activity.playlist.size();
			for (int i = 0; (i < count) && (!isCancelled()); i++) {
				AudioItem item = this.activity.playlist.getItem(i);
				if (item != null) {
					String file = item.getUrl();
					if ((this.activity.audioCacheService.contains(file)) && (this.activity.audioCacheService.getItem(file).isCached()) && (!sdState || !this.activity.isStreamable(file))) {
						this.activity.audioCacheService.setCached(file, false);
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
		// The list is refreshed only when something changed and the task was not cancelled.
		if ((!isCancelled()) && (changed)) {
			BaseAdapter listAdapter = (BaseAdapter) this.activity.getListAdapter();
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		}
	}
}
