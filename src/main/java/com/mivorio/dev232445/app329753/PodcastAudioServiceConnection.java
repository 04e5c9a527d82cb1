/*
 * On connect, stores the audio service, marks it bound and reconciles playlists when the podcast
 * has one. A matching service playlist is adopted and handed to the list adapter. An empty or null
 * one is overwritten with the podcast's playlist. A different non-empty one is left in place.
 * Afterwards the now-playing display is updated, and a pending sync plays the first track. The
 * menu is invalidated in every case, and disconnect clears only the bound flag.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PodcastAudioServiceConnection implements ServiceConnection {

    final Podcast8626 podcast;

    PodcastAudioServiceConnection(Podcast8626 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        podcast.audioService = (AudioService) ((ServiceBinder) binder).getService();
        podcast.serviceBound = true;
        if (podcast.playlist != null && podcast.audioService != null) {
            Playlist service = podcast.audioService.getPlaylist();
            if (service != null && service.size() != 0) {
                if (podcast.playlist.matches(service)) {
                    podcast.playlist = service;
                    podcast.audioService.refreshPlaylist();
                    // Tells the service whether a cache service is currently bound.
                    podcast.audioService.setCacheAvailable(podcast.audioCacheService != null);
                    PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
                    if (adapter != null)
                        adapter.setPlaylist(service);
                }
            } else {
                podcast.audioService.setPlaylist(podcast.playlist);
                podcast.audioService.refreshPlaylist();
                podcast.audioService.setCacheAvailable(podcast.audioCacheService != null);
            }
            Podcast8626.updateNowPlaying(podcast);
            // The pending start runs only after the playlist above has been settled.
            if (podcast.playlistSyncPending) {
                Podcast8626.playFirstTrack(podcast);
                Podcast8626.clearServiceSync(podcast);
            }
        }
        podcast.invalidateOptionsMenu();
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        // The audioService reference is kept; only the bound flag drops.
        podcast.serviceBound = false;
    }
}
