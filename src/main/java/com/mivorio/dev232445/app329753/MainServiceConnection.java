/*
 * Connects the main podcast screen to the audio service and reconciles playlists. An empty service
 * takes the screen's list, a matching service list replaces the screen's own list and the
 * adapter's, and a different non-empty service list is left alone. It then refreshes now-playing
 * and, on the first load, plays the first track.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class MainServiceConnection implements ServiceConnection {
    final Podcast8633 podcast;

    MainServiceConnection(Podcast8633 podcast8633) {
        this.podcast = podcast8633;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.podcast.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.podcast.serviceBound = true;
        if (this.podcast.playlist != null && this.podcast.audioService != null) {
            Playlist servicePlaylist = this.podcast.audioService.getPlaylist();
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                this.podcast.audioService.setPlaylist(this.podcast.playlist);
                this.podcast.audioService.refreshPlaylist();
                // The flag records whether the cache service is already connected; if the cache
                // connects later, its own callback sets the flag.
                this.podcast.audioService.setCacheAvailable(this.podcast.audioCacheService != null);
            } else if (this.podcast.playlist.matches(servicePlaylist)) {
                // The adapter is pointed at the same instance, so the rows show the service's
                // list.
                this.podcast.playlist = servicePlaylist;
                this.podcast.audioService.refreshPlaylist();
                this.podcast.audioService.setCacheAvailable(this.podcast.audioCacheService != null);
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.podcast.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(servicePlaylist);
                }
            }
            Podcast8633.updateNowPlaying(this.podcast);
            // First-load playback happens here because it needs both a playlist and a bound
            // service, which this block guarantees.
            if (this.podcast.initialLoad) {
                Podcast8633.playFirstTrack(this.podcast);
                Podcast8633.clearServiceSync(this.podcast);
            }
        }
        // The menu is rebuilt on every connect, even when no playlist was reconciled.
        this.podcast.invalidateOptionsMenu();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.podcast.serviceBound = false;
    }
}
