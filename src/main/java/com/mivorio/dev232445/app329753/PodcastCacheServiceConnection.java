package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On bind, loads the cache and gives it to the list adapter.
 */
final class PodcastCacheServiceConnection implements ServiceConnection {

    final Podcast8626 podcast;

    PodcastCacheServiceConnection(Podcast8626 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        podcast.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        podcast.cacheServiceBound = true;
        podcast.cacheService.loadCache("Podcast8626_cache.dat");
        Podcast8626.getPlayOrder();
        // Turns on cache awareness only when the service plays this same playlist.
        if (podcast.audioService != null && podcast.playlist != null
                && podcast.playlist.isSame(podcast.audioService.getPlaylist()))
            podcast.audioService.setCacheAware(true);
        PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
        if (adapter != null)
            adapter.setCacheProvider(podcast.cacheService);
        Podcast8626.updateViews(podcast);
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        podcast.cacheServiceBound = false;
        Podcast8626.releaseCacheService(podcast);
        Podcast8626.getPlayOrder();
        // On disconnect the adapter loses its cache provider so it no longer reads from the
        // service.
        PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
        if (adapter != null)
            adapter.setCacheProvider((CacheStatusProvider) null);
    }
}
