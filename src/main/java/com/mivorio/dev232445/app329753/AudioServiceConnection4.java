/*
 * Binds Podcast8618 to the AudioService and brings the two playlists into line. A matching service
 * list is adopted, by the list adapter too. An empty one is replaced by the podcast's. A
 * different, non-empty one is left alone on both sides. Afterwards the now-playing view is
 * updated, and a pending sync plays the first track.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection4 implements ServiceConnection {
    final Podcast8618 podcast;

    AudioServiceConnection4(Podcast8618 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        podcast.audioService = (AudioService) ((ServiceBinder) binder).getService();
        // serviceBound is set before the null check, so it is true even when getService returned
        // null.
        podcast.serviceBound = true;
        if (podcast.playlist != null && podcast.audioService != null) {
            Playlist service = podcast.audioService.getPlaylist();
            if (service != null && service.size() != 0) {
                if (podcast.playlist.matches(service)) {
                    podcast.playlist = service;
                    podcast.audioService.refreshPlaylist();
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
            Podcast8618.updateNowPlaying(podcast);
            if (podcast.playlistSyncPending) {
                Podcast8618.playFirstTrack(podcast);
                Podcast8618.clearServiceSync(podcast);
            }
        }
        podcast.invalidateOptionsMenu();
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        // Only the flag is cleared; audioService keeps its last value.
        podcast.serviceBound = false;
    }
}
