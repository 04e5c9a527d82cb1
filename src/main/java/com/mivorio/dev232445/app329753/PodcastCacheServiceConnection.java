/*
 * On connect, stores the cache service, marks it bound and selects the podcast's cache file. It
 * tells the audio service that a cache is available when it plays this podcast's playlist. It also
 * gives the cache to the list adapter and refreshes now playing. Disconnect undoes the binding and
 * detaches the cache from the adapter.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PodcastCacheServiceConnection implements ServiceConnection {

    final Podcast8626 podcast;

    PodcastCacheServiceConnection(Podcast8626 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        podcast.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        podcast.audioCacheBound = true;
        podcast.audioCacheService.selectFile("Podcast8626_cache.dat");
        // Cache availability is set only when the service is playing this podcast's own playlist.
        if (podcast.audioService != null && podcast.playlist != null
                && podcast.playlist.matches(podcast.audioService.getPlaylist()))
            podcast.audioService.setCacheAvailable(true);
        PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
        if (adapter != null)
            adapter.setAudioCache(podcast.audioCacheService);
        Podcast8626.updateNowPlaying(podcast);
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        podcast.audioCacheBound = false;
        Podcast8626.releaseCacheService(podcast);
        PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
        if (adapter != null)
            adapter.setAudioCache((CacheItemCollection) null);
    }
}
