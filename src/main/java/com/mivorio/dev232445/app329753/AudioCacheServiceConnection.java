/*
 * When the cache service binds, it is stored on the Podcast7633 episode screen and pointed at that
 * screen's cache file. The current track's cache status is refreshed, then its saved position,
 * unless the audio service is already playing that very track. The download menu is refreshed
 * last. On disconnect the bound flag and the reference are cleared.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheServiceConnection implements ServiceConnection {
	final Podcast7633_Episode episode;

	AudioCacheServiceConnection(Podcast7633_Episode episode) {
		this.episode = episode;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		this.episode.audioCache = (AudioCacheService) ((ServiceBinder) binder).getService();
		this.episode.cacheBound = true;
		// A binder that yields no service leaves the flag set but skips all refreshing.
		if(this.episode.audioCache != null) {
			this.episode.audioCache.selectFile("Podcast7633_cache.dat");
			if(this.episode.playlist != null) {
				AudioItem item = this.episode.playlist.getItem(this.episode.trackIndex);
				if(item != null) {
					this.episode.refreshStatus(item.getUri());
					// The saved position is shown unless the service plays this very track.
					if(this.episode.audioService == null || !this.episode.playlist.matches(this.episode.audioService.getPlaylist())
							|| this.episode.audioService.getCurrentIndex() != this.episode.trackIndex) {
						this.episode.refreshProgress(item.getUri());
					}
				}
				// Runs whenever there is a playlist, even when the current index has no item.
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
