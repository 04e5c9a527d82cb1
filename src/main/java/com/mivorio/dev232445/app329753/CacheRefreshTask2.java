/*
 * Runs in the background to bring each playlist item's cache entry in line with storage and the
 * player, then refreshes the list on the UI thread if anything changed. For each item, the stored
 * flag is cleared when its file is no longer readable, queued downloads start when storage is
 * writable, and playing, streaming or paused status is moved onto the item the service is playing.
 * Without a bound audio service only the stored flag is checked. onPostExecute uses the Boolean
 * result to decide whether to call notifyDataSetChanged.
 */
package com.mivorio.dev232445.app329753;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask2 extends AsyncTask {
    final Podcast8626 podcast;

    public CacheRefreshTask2(Podcast8626 podcast) {
        this.podcast = podcast;
    }

    // Brings the cache state of every playlist item in line with the player; returns whether anything changed
    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed;
        if (this.podcast.playlist != null && this.podcast.audioCacheService != null) {
            boolean storageReadable = StorageUtils.isExternalStorageReadable();
            boolean storageWritable = StorageUtils.isExternalStorageWritable();
            if (this.podcast.audioService != null) {
                // Status changes apply only when the screen's playlist is the one loaded in the
                // service; otherwise AudioItem.empty() is used as the current item.
                boolean isCurrentPlaylist = this.podcast.playlist.matches(this.podcast.audioService.getPlaylist());
                AudioItem currentItem = isCurrentPlaylist ? this.podcast.audioService.getCurrentItem() : AudioItem.empty();
                int count = this.podcast.playlist.size();
                changed = false;
                // isCancelled is checked on every pass so a cancelled task stops early, and
                // onPostExecute then ignores the partial result.
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = this.podcast.playlist.getItem(i);
                    if (item != null) {
                        String uri = item.getUri();
                        boolean isCurrentItem = item.isSameItem(currentItem);
                        if (this.podcast.audioCacheService.contains(uri)) {
                            CacheItem cacheItem = this.podcast.audioCacheService.getItem(uri);
                            // A stored entry loses its stored flag unless storage is readable and
                            // the file is downloaded; for example, with storage unmounted every
                            // stored entry is cleared.
                            if (cacheItem.isStored() && !(storageReadable && this.podcast.isDownloaded(uri))) {
                                this.podcast.audioCacheService.setFlag(uri, false);
                                changed = true;
                            }
                            CacheStatus state = cacheItem.getStatus();
                            // A queued item starts downloading only when storage is writable, the
                            // item is downloadable and it is not already stored.
                            if (storageWritable && state == CacheStatus.QUEUED) {
                                if (item.isDownloadable() && !this.podcast.audioCacheService.isStored(item.getUri())) {
                                    this.podcast.audioCacheService.startDownload(item.getUri(), false, false);
                                }
                            } else if ((state == CacheStatus.PLAYING || state == CacheStatus.STREAMING) && (!isCurrentPlaylist || !isCurrentItem)) {
                                this.podcast.audioCacheService.setStatus(uri, CacheStatus.STOPPED);
                                changed = true;
                            }
                        }
                        // The current item takes its status from the live player; a player that is
                        // neither playing nor paused leaves the entry as it was.
                        if (isCurrentPlaylist && isCurrentItem) {
                            if (this.podcast.audioService.isPlaying()) {
                                if (this.podcast.audioService.isStreaming()) {
                                    this.podcast.audioCacheService.setStatus(uri, CacheStatus.STREAMING);
                                    changed = true;
                                } else {
                                    this.podcast.audioCacheService.setStatus(uri, CacheStatus.PLAYING);
                                    changed = true;
                                }
                            } else if (this.podcast.audioService.isPaused()) {
                                this.podcast.audioCacheService.setStatus(uri, CacheStatus.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // With no audio service no item can be current, so only the stored flag is
                // checked.
                int count = this.podcast.playlist.size();
                changed = false;
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = this.podcast.playlist.getItem(i);
                    if (item != null) {
                        String uri = item.getUri();
                        if (this.podcast.audioCacheService.contains(uri) && this.podcast.audioCacheService.getItem(uri).isStored() && !(storageReadable && this.podcast.isDownloaded(uri))) {
                            this.podcast.audioCacheService.setFlag(uri, false);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            if (this.podcast.playlist != null) {
                AudioCacheService cacheService = this.podcast.audioCacheService;
            }
            changed = false;
        }
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean bool = (Boolean) obj;
        // A cancelled task or an unchanged result skips the redraw.
        if (!isCancelled() && bool.booleanValue()) {
            BaseAdapter baseAdapter = (BaseAdapter) this.podcast.getListAdapter();
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }
    }
}
