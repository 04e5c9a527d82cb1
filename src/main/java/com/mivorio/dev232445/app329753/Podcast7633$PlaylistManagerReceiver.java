/*
 * Applies PlaylistManager broadcasts to the podcast list activity. LOADED or EXPANDED takes the
 * manager's current playlist, resets repeat to OFF and the play order to the activity's setting,
 * hands it to the service and list adapter, and refreshes the options menu; LOADED also saves it,
 * and EXPANDED also hides the refresh spinner. NOT_LOADED falls back to expanding from resources.
 * An ERROR whose status is ERROR_EXPANDING hides the spinner, and SAVED changes nothing.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast7633$PlaylistManagerReceiver extends BroadcastReceiver {
    final Podcast7633 podcast;

    public Podcast7633$PlaylistManagerReceiver(Podcast7633 podcast) {
        super();
        this.podcast = podcast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean updateService = true;
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app329753.Podcast7633.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Decided before the playlist field is replaced. Because && binds tighter than ||,
            // updateService stays true only when a service is bound and its playlist is null or
            // matches the activity's current one. With no service it is false, so the audioService
            // calls below never run on null.
            if (this.podcast.audioService == null || this.podcast.audioService.getPlaylist() != null
                    && !this.podcast.audioService.getPlaylist().matches(this.podcast.playlist)) {
                updateService = false;
            }
            RepeatMode repeatMode = RepeatMode.OFF;
            PlayOrder playOrder = this.podcast.getShuffleMode();
            Playlist loaded = Podcast7633_PlaylistManager.getCurrentPlaylist();
            if (loaded != null) {
                this.podcast.playlist = loaded;
                this.podcast.playlist.setRepeatMode(repeatMode);
                this.podcast.playlist.setPlayOrder(playOrder);
                this.podcast.syncServicePlaylist(this.podcast.playlist);
                this.podcast.refreshListAdapter(this.podcast.getListView());
                this.podcast.savePlaylist();
                if (updateService) {
                    this.podcast.audioService.setPlaylist(this.podcast.playlist);
                    this.podcast.audioService.refreshPlaylist();
                }
                this.podcast.invalidateOptionsMenu();
            }
        } else if ("com.mivorio.dev232445.app329753.Podcast7633.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            this.podcast.expandPlaylist();
        } else if ("com.mivorio.dev232445.app329753.Podcast7633.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            if (this.podcast.audioService == null || this.podcast.audioService.getPlaylist() != null
                    && !this.podcast.audioService.getPlaylist().matches(this.podcast.playlist)) {
                updateService = false;
            }
            RepeatMode repeatMode = RepeatMode.OFF;
            PlayOrder playOrder = this.podcast.getShuffleMode();
            Playlist expanded = Podcast7633_PlaylistManager.getCurrentPlaylist();
            if (expanded != null) {
                this.podcast.playlist = expanded;
                this.podcast.playlist.setRepeatMode(repeatMode);
                this.podcast.playlist.setPlayOrder(playOrder);
                this.podcast.syncServicePlaylist(this.podcast.playlist);
                this.podcast.refreshListAdapter(this.podcast.getListView());
                if (updateService) {
                    this.podcast.audioService.setPlaylist(this.podcast.playlist);
                    this.podcast.audioService.refreshPlaylist();
                }
                this.podcast.invalidateOptionsMenu();
            }
            // Runs even when the manager holds no playlist, so the spinner started by
            // expandPlaylist stops on every EXPANDED broadcast.
            this.podcast.hideRefreshProgress();
        } else if (!"com.mivorio.dev232445.app329753.Podcast7633.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)
                && "com.mivorio.dev232445.app329753.Podcast7633.PlaylistManager.broadcast.ERROR".equals(action)) {
            // The STATUS extra must name a CacheEntryState constant, since Enum.valueOf throws
            // IllegalArgumentException for any other string.
            String status = intent.getStringExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.STATUS");
            if (status != null) {
                CacheEntryState state = CacheEntryState.valueOf(status);
                switch (state) {
                    case ERROR_EXPANDING:
                        this.podcast.hideRefreshProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
