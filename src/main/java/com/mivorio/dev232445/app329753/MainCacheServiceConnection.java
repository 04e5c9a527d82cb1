/*
 * Gives the audio cache service to the main podcast screen. On connect it stores the service,
 * selects the screen's cache file, tells the audio service a cache exists when both use the same
 * playlist, hands the cache to the list adapter and refreshes now-playing. On disconnect it clears
 * the bound flag, releases the cache reference and detaches the cache from the adapter.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class MainCacheServiceConnection implements ServiceConnection {
    final Podcast8633 podcast;

    MainCacheServiceConnection(Podcast8633 podcast8633) {
        this.podcast = podcast8633;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.podcast.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.podcast.audioCacheBound = true;
        this.podcast.audioCacheService.selectFile("Podcast8633_cache.dat");
        if (this.podcast.audioService != null && this.podcast.playlist != null && this.podcast.playlist.matches(this.podcast.audioService.getPlaylist())) {
            // Cache availability is flagged only when the audio service is playing this screen's
            // playlist.
            this.podcast.audioService.setCacheAvailable(true);
        }
        PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.podcast.getListAdapter();
        if (playlistAdapter != null) {
            playlistAdapter.setAudioCache(this.podcast.audioCacheService);
        }
        Podcast8633.updateNowPlaying(this.podcast);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.podcast.audioCacheBound = false;
        Podcast8633.releaseCacheService(this.podcast);
        PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.podcast.getListAdapter();
        if (playlistAdapter != null) {
            // The cast gives the null argument the CacheItemCollection type for the setAudioCache
            // call.
            playlistAdapter.setAudioCache((CacheItemCollection) null);
        }
    }
}
