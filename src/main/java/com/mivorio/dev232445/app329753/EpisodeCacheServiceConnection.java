/*
 * On connect, stores the cache service and marks it bound, then loads the episode's cache file. It
 * then refreshes the status text for the shown track and loads that track's cached progress unless
 * the audio service is on this same track. Finally it updates the menu items. Disconnect clears
 * both the reference and the bound flag.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeCacheServiceConnection implements ServiceConnection {

    final Podcast8618_Episode episode;

    EpisodeCacheServiceConnection(Podcast8618_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        episode.audioCache = (AudioCacheService) ((ServiceBinder) binder).getService();
        // The bound flag is set even when getService returned null.
        episode.cacheServiceBound = true;
        if (episode.audioCache != null) {
            // The cache is loaded before any status or progress lookup so that those lookups read
            // it.
            episode.audioCache.loadCache("Podcast8618_cache.dat");
            if (episode.playlist != null) {
                AudioItem item = episode.playlist.getItem(episode.trackIndex);
                if (item != null) {
                    episode.updateStatusFor(item.getUri());
                    if (episode.audioService != null) {
                        boolean status = false;
                        // Cached progress is applied only when the service is not on this track in
                        // a matching playlist; otherwise live playback already drives the
                        // position.
                        if (episode.playlist.matches(episode.audioService.getPlaylist())
                                && episode.audioService.getCurrentIndex() == episode.trackIndex)
                            status = true;
                        else
                            status = false;
                        if (!status)
                            episode.updateProgressFor(item.getUri());
                    } else {
                        episode.updateProgressFor(item.getUri());
                    }
                }
                episode.updateMenuItems();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        episode.cacheServiceBound = false;
        episode.audioCache = null;
    }
}
