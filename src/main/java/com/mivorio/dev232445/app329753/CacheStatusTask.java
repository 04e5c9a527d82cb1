/*
 * Walks every playlist item in the background and brings each item's cache entry in line with the
 * audio service's playback state, then returns whether any entry changed. doInBackground reads the
 * podcast's shared playlist and service fields and writes flags and statuses through the cache
 * service. onPostExecute runs afterwards on the UI thread and redraws the list only when that
 * result is true and the task was not cancelled. Cancellation is checked before each item, so a
 * cancelled run stops partway and leaves the remaining items unchanged.
 */
package com.mivorio.dev232445.app329753;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusTask extends AsyncTask {

    /**
     * Owner whose playlist, services, isDownloaded check and list adapter this task uses.
     */
    final Podcast8618 podcast;

    public CacheStatusTask(Podcast8618 podcast) {
        this.podcast = podcast;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean found;
        // Without both a playlist and a cache service, nothing is checked and the result is false.
        if (podcast.playlist != null && podcast.audioCacheService != null) {
            // Both flags come from the same storage check, so they are always equal during a run.
            boolean removeDeleted = StorageUtils.isExternalStorageWritable();
            boolean removeQueued = StorageUtils.isExternalStorageWritable();
            if (podcast.audioService != null) {
                // Playback state is copied only when the shown playlist matches the service's
                // playlist; otherwise activeItem is the empty item.
                boolean isSpecial = podcast.playlist.matches(podcast.audioService.getPlaylist());
                AudioItem activeItem = isSpecial ? podcast.audioService.getCurrentItem() : AudioItem.empty();
                int itemCount = podcast.playlist.size();
                found = false;
                // Cancellation is checked before each item, so a cancelled run leaves the later
                // items untouched.
                for (int i = 0; i < itemCount && !isCancelled(); i++) {
                    AudioItem item = podcast.playlist.getItem(i);
                    if (item != null) {
                        String uri = item.getUri();
                        boolean isPlaying = item.isSameItem(activeItem);
                        if (podcast.audioCacheService.contains(uri)) {
                            CacheItem cacheItem = podcast.audioCacheService.getItem(uri);
                            // A stored item has its flag cleared unless storage is writable and
                            // isDownloaded is true for it; when storage is not writable, every
                            // stored item is cleared.
                            if (cacheItem.isStored() && !(removeDeleted && podcast.isDownloaded(uri))) {
                                podcast.audioCacheService.setFlag(uri, false);
                                found = true;
                            }
                            CacheStatus cacheStatus = cacheItem.getStatus();
                            // Queued items restart their download only if the item is downloadable
                            // and not yet stored.
                            if (removeQueued && cacheStatus == CacheStatus.QUEUED) {
                                if (item.isDownloadable() && !podcast.audioCacheService.isStored(item.getUri())) {
                                    podcast.audioCacheService.startDownload(item.getUri(), false, false);
                                }
                            } else if ((cacheStatus == CacheStatus.PLAYING || cacheStatus == CacheStatus.STREAMING)
                                    && (!isSpecial || !isPlaying)) {
                                // An entry still marked PLAYING or STREAMING that is not the
                                // current item of the matching playlist is reset to STOPPED.
                                podcast.audioCacheService.setStatus(uri, CacheStatus.STOPPED);
                                found = true;
                            }
                        }
                        // The current item gets a live status even if the cache has no entry for
                        // it; this runs after the STOPPED step, which never touches this item.
                        if (isSpecial && isPlaying) {
                            if (podcast.audioService.isPlaying()) {
                                if (podcast.audioService.isStreaming()) {
                                    podcast.audioCacheService.setStatus(uri, CacheStatus.STREAMING);
                                    found = true;
                                } else {
                                    podcast.audioCacheService.setStatus(uri, CacheStatus.PLAYING);
                                    found = true;
                                }
                            } else if (podcast.audioService.isPaused()) {
                                podcast.audioCacheService.setStatus(uri, CacheStatus.PAUSED);
                                found = true;
                            }
                        }
                    }
                }
            } else {
                // With no audio service bound, only the flag clearing is done and no statuses
                // change.
                int itemCount = podcast.playlist.size();
                found = false;
                for (int i = 0; i < itemCount && !isCancelled(); i++) {
                    AudioItem item = podcast.playlist.getItem(i);
                    if (item != null) {
                        String uri = item.getUri();
                        if (podcast.audioCacheService.contains(uri) && podcast.audioCacheService.getItem(uri).isStored()
                                && !(removeDeleted && podcast.isDownloaded(uri))) {
                            podcast.audioCacheService.setFlag(uri, false);
                            found = true;
                        }
                    }
                }
            }
        } else {
            found = false;
        }
        // Boxed so that onPostExecute can unbox it after the cast.
        return new Boolean(found);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean update = (Boolean) result;
        // The unboxing depends on doInBackground always returning a non-null Boolean.
        if (!isCancelled() && update) {
            // The adapter can be null when no list has been set, so the redraw is skipped.
            BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
