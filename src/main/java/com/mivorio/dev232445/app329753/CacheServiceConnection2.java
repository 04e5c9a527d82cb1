/*
 * Links the episode screen to the cache service. On connect it stores the service, selects the
 * screen's cache file and shows the stored status and progress for the episode's track. On
 * disconnect it clears the bound flag and the reference.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2
implements ServiceConnection
{
  final Podcast7632_Episode episode;

  CacheServiceConnection2(final Podcast7632_Episode episode)
  {
    this.episode = episode;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    // The binder must be a ServiceBinder, or this cast throws.
    this.episode.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
    // The bound flag is set even when getService returns null, and the rest of the setup is then
    // skipped.
    this.episode.cacheBound = true;
    if (this.episode.cacheService != null)
    {
      this.episode.cacheService.selectFile("Podcast7632_cache.dat");
      if (this.episode.playlist != null)
      {
        AudioItem item = this.episode.playlist.getItem(this.episode.trackIndex);
        if (item != null)
        {
          this.episode.updateStatus(item.getUri());
          if (this.episode.audioService != null)
          {
            // the service's position wins while it plays this track
            if (!(this.episode.playlist.matches(this.episode.audioService.getPlaylist()) && this.episode.audioService.getCurrentIndex() == this.episode.trackIndex)) {
              this.episode.updateProgressFromCache(item.getUri());
            }
          }
          else
          {
            // With no playback service, the cached progress is the only source for the position.
            this.episode.updateProgressFromCache(item.getUri());
          }
        }
        // The download menu is refreshed even when trackIndex resolves to no item.
        this.episode.updateDownloadMenu();
      }
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.episode.cacheBound = false;
    this.episode.cacheService = null;
  }
}
