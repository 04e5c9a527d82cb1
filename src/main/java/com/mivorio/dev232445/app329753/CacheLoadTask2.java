/*
 * Walks Podcast7633's playlist in the background and corrects each track's cache entry. It reports
 * whether any status or flag changed, so the list is redrawn only then. The service's current item
 * counts only when the service plays this same playlist. Cancelling stops the loop and skips the
 * redraw.
 */
package com.mivorio.dev232445.app329753;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Brings Podcast7633's cache in line with its tracks: a stored file that is gone is unmarked, queued
 * downloads start again, and the played track shows as playing, streaming or paused.
 */
final class CacheLoadTask2 extends AsyncTask<Void, Void, Boolean>
{
  final Podcast7633 podcast;

  CacheLoadTask2(Podcast7633 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  protected final Boolean doInBackground(Void... params)
  {
    boolean changed = false;
    if ((this.podcast.playlist == null) || (this.podcast.audioCacheService == null))
      return Boolean.FALSE;
    boolean readable = StorageUtils.isExternalStorageReadable();
    boolean writable = StorageUtils.isExternalStorageWritable();
    AudioService player = this.podcast.audioService;
    boolean usesPlaylist = (player != null) && this.podcast.playlist.matches(player.getPlaylist());
    // When the service has another playlist or none, each track is compared with AudioItem.empty()
    // instead of the service's item.
    AudioItem current = usesPlaylist ? player.getCurrentItem() : AudioItem.empty();
    for (int i = 0; (i < this.podcast.playlist.size()) && !isCancelled(); i++)
    {
      AudioItem item = this.podcast.playlist.getItem(i);
      String uri = item.getUri();
      boolean selected = item.isSameItem(current);
      if (this.podcast.audioCacheService.contains(uri))
      {
        CacheItem cached = this.podcast.audioCacheService.getItem(uri);
        // The flag is also dropped when external storage can't be read at all, since the file
        // can't be checked.
        if (cached.isStored() && (!readable || !this.podcast.isCachedFileOnDisk(uri)))
        {
          this.podcast.audioCacheService.setFlag(uri, false);
          changed = true;
        }
        CacheStatus status = cached.getStatus();
        if (writable && (status == CacheStatus.QUEUED))
        {
          // Restarting a queued download doesn't count as a change, and a track that can't be
          // downloaded stays QUEUED.
          if (item.isDownloadable())
            this.podcast.audioCacheService.startDownload(uri, false, false);
        }
        else if (((status == CacheStatus.PLAYING) || (status == CacheStatus.STREAMING)) && !selected)
        {
          this.podcast.audioCacheService.setStatus(uri, CacheStatus.STOPPED);
          changed = true;
        }
      }
      // This runs whether or not the track is in the cache, so the played track gets a status even
      // without an entry. The service's isStreaming tells STREAMING from PLAYING.
      if (selected && player.isPlaying())
      {
        this.podcast.audioCacheService.setStatus(uri, player.isStreaming() ? CacheStatus.STREAMING : CacheStatus.PLAYING);
        changed = true;
      }
      else if (selected && player.isPaused())
      {
        this.podcast.audioCacheService.setStatus(uri, CacheStatus.PAUSED);
        changed = true;
      }
    }
    return Boolean.valueOf(changed);
  }

  @Override
  protected final void onPostExecute(Boolean changed)
  {
    if (!isCancelled() && changed.booleanValue())
    {
      BaseAdapter adapter = (BaseAdapter) this.podcast.getListAdapter();
      if (adapter != null)
        adapter.notifyDataSetChanged();
    }
  }
}
