/*
 * Links the episode screen to the playback service and aligns their playlists. When the screen has
 * a playlist, it adopts the service's playlist if the two match. Otherwise it pushes its own,
 * unless the service is preparing, playing or paused on another playlist. It then refreshes the
 * menu and starts the time blinking when the service is paused on this track. Without a playlist
 * of its own, the screen takes the service's playlist when playback mode is 2 and the owner names
 * this class.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection
implements ServiceConnection
{
  final Podcast7632_Episode episode;

  PlaybackServiceConnection(final Podcast7632_Episode episode)
  {
    this.episode = episode;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    this.episode.audioService = (AudioService) ((ServiceBinder) binder).getService();
    if (this.episode.audioService != null)
    {
      // audioBound is set only when the service is non-null.
      this.episode.audioBound = true;
      this.episode.updateProgress();
      if (this.episode.playlist != null)
      {
        Playlist playlist = this.episode.audioService.getPlaylist();
        if (playlist != null && playlist.size() != 0)
        {
          if (this.episode.playlist.matches(playlist))
          {
            // Taking the service's instance means later index and state reads here see the
            // service's own object.
            this.episode.playlist = playlist;
          }
          else if (playlist.getPlayerState() != PlayerState.Preparing && playlist.getPlayerState() != PlayerState.Playing && playlist.getPlayerState() != PlayerState.Paused)
          {
            // A different playlist replaces the service's only while it is not preparing, playing
            // or paused. This keeps another screen's active playback running.
            this.episode.audioService.setPlaylist(this.episode.playlist);
            this.episode.audioService.refreshPlaylist();
          }
        }
        else
        {
          // A missing or empty service playlist is always replaced, then refreshed.
          this.episode.audioService.setPlaylist(this.episode.playlist);
          this.episode.audioService.refreshPlaylist();
        }
        this.episode.invalidateOptionsMenu();
        // Paused on this very track means the time blinks.
        if (this.episode.audioService != null && this.episode.playlist.getCurrentIndex() == this.episode.trackIndex && this.episode.audioService.playerState == PlayerState.Paused)
        {
          AudioItem item = this.episode.playlist.getCurrentItem();
          // Both index and item are compared, since the same index could hold a different item.
          if (item != null && item.isSameItem(this.episode.audioService.getCurrentItem())) {
            this.episode.startBlinking();
          }
        }
      }
      else
      {
        Playlist playlist = this.episode.audioService.getPlaylist();
        if (playlist != null && playlist.size() > 0 && this.episode.audioService.getPlaybackMode() == 2)
        {
          String className = this.episode.getClass().getName();
          // Ownership matches either on the exact class name or when the class name contains the
          // stored owner name.
          if (className.equals(playlist.getOwnerClassName()) || className.contains(playlist.getOwnerName()))
          {
            this.episode.playlist = playlist;
            // Jumps the screen to the track the service is on.
            this.episode.showTrack(this.episode.playlist.getCurrentIndex());
          }
        }
      }
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.episode.audioBound = false;
    this.episode.audioService = null;
  }
}
