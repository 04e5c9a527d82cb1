package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On bind, shares or installs the playlist, then refreshes views and runs any pending sync.
 */
final class PodcastAudioServiceConnection implements ServiceConnection {

    final Podcast8626 podcast;

    PodcastAudioServiceConnection(Podcast8626 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        podcast.audioService = (AudioService) ((ServiceBinder) binder).getService();
        podcast.audioServiceBound = true;
        Podcast8626.refreshServiceState();
        if (podcast.playlist != null && podcast.audioService != null) {
            Playlist service = podcast.audioService.getPlaylist();
            if (service != null && service.size() != 0) {
                // An equivalent service playlist is adopted and also passed to the list adapter.
                if (podcast.playlist.isEquivalent(service)) {
                    podcast.playlist = service;
                    podcast.audioService.loadPlaylist();
                    podcast.audioService.setCacheAware(Podcast8626.getPlayOrder());
                    Podcast8626.getPlayOrder();
                    PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
                    if (adapter != null)
                        adapter.setPlaylist(service);
                }
            } else {
                podcast.audioService.setPlaylist(podcast.playlist);
                podcast.audioService.loadPlaylist();
                podcast.audioService.setCacheAware(Podcast8626.getPlayOrder());
            }
            Podcast8626.getPlayOrder();
            Podcast8626.updateViews(podcast);
            // A sync waiting on the service runs once it is bound.
            if (podcast.syncPending) {
                Podcast8626.startPlaylistSync(podcast);
                Podcast8626.finishPlaylistSync(podcast);
            }
        }
        // The menu is refreshed even if no playlist was set.
        podcast.invalidateOptionsMenu();
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        podcast.audioServiceBound = false;
    }
}
