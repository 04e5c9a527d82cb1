package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On bind, loads the cache file and refreshes this episode's cache status and controls.
 */
final class EpisodeCacheServiceConnection implements ServiceConnection {

    final Podcast8618_Episode episode;

    EpisodeCacheServiceConnection(Podcast8618_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        episode.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        episode.cacheServiceBound = true;
        if (episode.cacheService != null) {
            // Loads this episode screen's cache file before any lookup.
            episode.cacheService.loadCache("Podcast8618_cache.dat");
            if (episode.playlist != null) {
                AudioItem item = episode.playlist.getItem(episode.trackIndex);
                if (item != null) {
                    episode.bindCacheItem(item.getUrl());
                    if (episode.audioService != null) {
                        boolean status = false;
                        if (episode.playlist.isSame(episode.audioService.getPlaylist())
                                && episode.audioService.getTrackIndex() == episode.trackIndex)
                            status = true;
                        else
                            status = false;
                        // When the player is on this track its state is shown instead, so the
                        // cache status is not refreshed.
                        if (!status)
                            episode.refreshCacheStatus(item.getUrl());
                    } else {
                        episode.refreshCacheStatus(item.getUrl());
                    }
                }
                episode.updateControls();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        episode.cacheServiceBound = false;
        episode.cacheService = null;
    }
}
