/*
 * Links the playlist screen to the playback service. When the service's non-empty playlist
 * matches, the screen adopts it, refreshes it and gives it to the adapter. When the service's
 * playlist is missing or empty, the screen pushes its own, and a different non-empty one is left
 * alone. When synced, the service learns whether the cache service is bound. With a playlist and a
 * service in place, the now-playing display is updated and, on first load, playback starts.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistServiceConnection2
implements ServiceConnection
{
  final Podcast7633 podcast;

  PlaylistServiceConnection2(final Podcast7633 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    this.podcast.audioService = (AudioService) ((ServiceBinder) binder).getService();
    // The bound flag is set before the null check, so it can be true with a null service.
    this.podcast.serviceBound = true;
    if ((this.podcast.playlist != null) && (this.podcast.audioService != null))
    {
      Playlist playlist = this.podcast.audioService.getPlaylist();
      if ((playlist != null) && (playlist.size() != 0))
      {
        if (this.podcast.playlist.matches(playlist))
        {
          this.podcast.playlist = playlist;
          this.podcast.audioService.refreshPlaylist();
          // Cache availability follows whether the cache service is already bound. If the cache
          // service binds later, CacheServiceConnection22 sets it.
          this.podcast.audioService.setCacheAvailable(this.podcast.audioCacheService != null);
          PlaylistAdapter listAdapter = (PlaylistAdapter) this.podcast.getListAdapter();
          if (listAdapter != null) {
            listAdapter.setPlaylist(playlist);
          }
        }
      }
      else
      {
        this.podcast.audioService.setPlaylist(this.podcast.playlist);
        this.podcast.audioService.refreshPlaylist();
        this.podcast.audioService.setCacheAvailable(this.podcast.audioCacheService != null);
      }
      this.podcast.updateNowPlaying();
      if (this.podcast.firstLoad)
      {
        // Runs only while firstLoad is set, and clearServiceSync follows the first play.
        this.podcast.playFirstTrack();
        this.podcast.clearServiceSync();
      }
    }
    // The menu is refreshed even when no playlist or service is present.
    this.podcast.invalidateOptionsMenu();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.podcast.serviceBound = false;
  }
}
