/*
 * Runs off the UI thread to bring the cache service's records for each playlist URL into line with
 * the files on storage and with what the playback service is doing. When anything was rewritten,
 * the list is redrawn on the UI thread. doInBackground walks the playlist item by item, clears the
 * stored flag of entries whose file can't be reached and rewrites PLAYING, STREAMING and PAUSED
 * statuses. It returns a Boolean that onPostExecute reads. It reads playlist, audioCacheService
 * and audioService from the shared Podcast7632 object and does not copy them.
 */
package com.mivorio.dev232445.app329753;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask
extends AsyncTask
{
  final Podcast7632 podcast;

  public CacheRefreshTask(final Podcast7632 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    boolean changed;
    // Both a playlist and a cache service are needed. Without either, the task reports no change.
    if (this.podcast.playlist != null && this.podcast.audioCacheService != null)
    {
      boolean storageAvailable = StorageUtils.isExternalStorageWritable();
      boolean downloadBlocked = StorageUtils.isExternalStorageWritable();
      if (this.podcast.audioService != null)
      {
        // Live statuses apply only when the service holds this same playlist. Otherwise
        // currentItem is the empty item, so no entry counts as current.
        boolean samePlaylist = this.podcast.playlist.matches(this.podcast.audioService.getPlaylist());
        AudioItem currentItem = samePlaylist ? this.podcast.audioService.getCurrentItem() : AudioItem.empty();
        int count = this.podcast.playlist.size();
        changed = false;
        // Cancellation is checked before each item, so a cancelled run stops early. onPostExecute
        // then drops its result.
        for (int i = 0; i < count && !isCancelled(); i++)
        {
          AudioItem item = this.podcast.playlist.getItem(i);
          if (item != null)
          {
            String url = item.getUri();
            boolean isCurrent = item.isSameItem(currentItem);
            if (this.podcast.audioCacheService.contains(url))
            {
              CacheItem cacheItem = this.podcast.audioCacheService.getItem(url);
              // a cached entry whose file can no longer be reached is marked as not cached
              if (cacheItem.isStored() && !(storageAvailable && this.podcast.isCachedFileOnDisk(url)))
              {
                this.podcast.audioCacheService.setFlag(url, false);
                changed = true;
              }
              CacheStatus status = cacheItem.getStatus();
              // A QUEUED entry starts downloading only when its item is remote and is not a local
              // file.
              if (downloadBlocked && status == CacheStatus.QUEUED)
              {
                if (item.isRemote() && !item.isLocalFile())
                {
                  this.podcast.audioCacheService.startDownload(item.getUri(), false, false);
                }
              }
              else if ((status == CacheStatus.PLAYING || status == CacheStatus.STREAMING) && (!samePlaylist || !isCurrent))
              {
                // An entry still marked PLAYING or STREAMING after the service has moved off it is
                // reset. Example: track 2 was streaming and the service is now on track 3, so
                // track 2 becomes STOPPED.
                this.podcast.audioCacheService.setStatus(url, CacheStatus.STOPPED);
                changed = true;
              }
            }
            // The item the service is on takes its status from the live player. Streaming wins
            // over playing, a paused player gives PAUSED, and a stopped player leaves the status
            // as it was.
            if (samePlaylist && isCurrent)
            {
              if (this.podcast.audioService.isPlaying())
              {
                if (this.podcast.audioService.isStreaming())
                {
                  this.podcast.audioCacheService.setStatus(url, CacheStatus.STREAMING);
                  changed = true;
                }
                else
                {
                  this.podcast.audioCacheService.setStatus(url, CacheStatus.PLAYING);
                  changed = true;
                }
              }
              else if (this.podcast.audioService.isPaused())
              {
                this.podcast.audioCacheService.setStatus(url, CacheStatus.PAUSED);
                changed = true;
              }
            }
          }
        }
      }
      else
      {
        // Without a playback service only the stored-file check runs, and statuses stay untouched.
        int count = this.podcast.playlist.size();
        changed = false;
        for (int i = 0; i < count && !isCancelled(); i++)
        {
          AudioItem item = this.podcast.playlist.getItem(i);
          if (item != null)
          {
            String url = item.getUri();
            if (this.podcast.audioCacheService.contains(url) && this.podcast.audioCacheService.getItem(url).isStored() && !(storageAvailable && this.podcast.isCachedFileOnDisk(url)))
            {
              this.podcast.audioCacheService.setFlag(url, false);
              changed = true;
            }
          }
        }
      }
    }
    else
    {
      if (this.podcast.playlist != null)
      {
        AudioCacheService service = this.podcast.audioCacheService;
      }
      changed = false;
    }
    // The flag is boxed because the untyped AsyncTask hands its result to onPostExecute as an
    // Object.
    return new Boolean(changed);
  }

  @Override
  protected final void onCancelled()
  {
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    Boolean changed = (Boolean) result;
    // The list is redrawn only for an uncancelled run that changed something.
    if (!isCancelled() && changed)
    {
      // The adapter can still be null before the list has been set up.
      BaseAdapter listAdapter = (BaseAdapter) this.podcast.getListAdapter();
      if (listAdapter != null) {
        listAdapter.notifyDataSetChanged();
      }
    }
  }
}
