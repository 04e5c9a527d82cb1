/*
 * Links the playlist screen to the cache service. On connect it selects this screen's cache file
 * and tells the playback service that caching is available, but only if that service holds this
 * playlist. It then hands the cache to the list adapter and refreshes the now-playing display. On
 * disconnect it clears the flag, releases the service and detaches the cache from the adapter.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection22
implements ServiceConnection
{
  final Podcast7633 podcast;

  CacheServiceConnection22(final Podcast7633 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    this.podcast.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
    this.podcast.audioCacheBound = true;
    // The file name selected here differs from the one the episode screen selects.
    this.podcast.audioCacheService.selectFile("Podcast7633_cache.dat");
    // Cache availability is reported only when the service holds this screen's playlist. When the
    // playback service binds later, PlaylistServiceConnection2 reports it instead.
    if ((this.podcast.audioService != null) && (this.podcast.playlist != null) && (this.podcast.playlist.matches(this.podcast.audioService.getPlaylist()))) {
      this.podcast.audioService.setCacheAvailable(true);
    }
    PlaylistAdapter listAdapter = (PlaylistAdapter) this.podcast.getListAdapter();
    if (listAdapter != null) {
      listAdapter.setAudioCache(this.podcast.audioCacheService);
    }
    this.podcast.updateNowPlaying();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.podcast.audioCacheBound = false;
    this.podcast.releaseCacheService();
    PlaylistAdapter listAdapter = (PlaylistAdapter) this.podcast.getListAdapter();
    if (listAdapter != null) {
      // Passing null makes the adapter stop using the disconnected cache.
      listAdapter.setAudioCache((CacheItemCollection) null);
    }
  }
}
