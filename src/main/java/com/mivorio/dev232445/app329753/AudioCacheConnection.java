/*
 * When AudioCacheService binds, the service is stored on the Podcast8618 screen and pointed at
 * that screen's own cache file. The audio service is told the cache is available, but only if it
 * plays this screen's playlist. The list adapter then gets the cache and the now-playing view is
 * refreshed. On disconnect the bound flag is cleared, the screen releases its reference, and the
 * adapter is detached from the cache.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection implements ServiceConnection {
    final Podcast8618 podcast;

    AudioCacheConnection(Podcast8618 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        podcast.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        podcast.audioCacheBound = true;
        podcast.audioCacheService.selectFile("Podcast8618_cache.dat");
        // The match check keeps a service playing another screen's playlist from being switched to
        // this cache.
        if (podcast.audioService != null && podcast.playlist != null
                && podcast.playlist.matches(podcast.audioService.getPlaylist()))
            podcast.audioService.setCacheAvailable(true);
        PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
        if (adapter != null)
            adapter.setAudioCache(podcast.audioCacheService);
        Podcast8618.updateNowPlaying(podcast);
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        podcast.audioCacheBound = false;
        Podcast8618.releaseCacheService(podcast);
        PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
        if (adapter != null)
            adapter.setAudioCache((CacheItemCollection) null);
    }
}
