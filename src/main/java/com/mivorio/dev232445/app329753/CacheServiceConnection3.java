/*
 * Receives the audio cache service for an episode screen, selects the cache file, and refreshes
 * the shown track's status, stored progress and download menu. On disconnect it clears the bound
 * flag and the reference.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3 implements ServiceConnection {
    final Podcast8626_Episode episode;

    CacheServiceConnection3(Podcast8626_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.episode.audioCache = (AudioCacheService) ((ServiceBinder) service).getService();
        // The bound flag is set before the null check; the work below runs only with a non-null
        // cache.
        this.episode.cacheBound = true;
        if (this.episode.audioCache != null) {
            // The file is selected before the status and progress lookups below.
            this.episode.audioCache.selectFile("Podcast8626_cache.dat");
            if (this.episode.playlist != null) {
                AudioItem item = this.episode.playlist.getItem(this.episode.currentTrack);
                if (item != null) {
                    this.episode.updateStatusFor(item.getUri());
                    if (this.episode.audioService != null) {
                        boolean isCurrentPlaylist = this.episode.playlist != null && this.episode.playlist.matches(this.episode.audioService.getPlaylist());
                        // Stored progress is loaded only when the service is not on this playlist
                        // at this track; otherwise the position from the player is kept.
                        if (!isCurrentPlaylist || this.episode.audioService.getCurrentIndex() != this.episode.currentTrack) {
                            this.episode.updateProgressFor(item.getUri());
                        }
                    } else {
                        this.episode.updateProgressFor(item.getUri());
                    }
                }
                this.episode.updateDownloadMenu();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.episode.cacheBound = false;
        this.episode.audioCache = null;
    }
}
