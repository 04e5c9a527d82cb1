/*
 * Binds an episode screen to the audio cache service, then points the cache at its data file and
 * refreshes the current track's cache status, saved progress and download menu.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
	final Podcast7629_Episode episode;

	CacheServiceConnection(Podcast7629_Episode episode) {
		this.episode = episode;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder binderObject) {
		this.episode.audioCache = (AudioCacheService) ((ServiceBinder) binderObject).getService();
		// The bound flag is set even when getService returned null.
		this.episode.cacheBound = true;
		if (this.episode.audioCache != null) {
			this.episode.audioCache.selectFile("Podcast7629_cache.dat");
			if (this.episode.playlist != null) {
				AudioItem item = this.episode.playlist.getItem(this.episode.currentTrack);
				if (item != null) {
					this.episode.updateStatusFor(item.getUri());
					if (this.episode.audioService != null) {
						// Saved progress is loaded only when the service is not already on this
						// track of a matching playlist, so a live position is not overwritten.
						boolean current = ((this.episode.playlist.matches(this.episode.audioService.getPlaylist())) && (this.episode.audioService.getCurrentIndex() == this.episode.currentTrack)) ? true : false;
						if (!current) this.episode.updateProgressFor(item.getUri());
					} else {
						this.episode.updateProgressFor(item.getUri());
					}
				}
				this.episode.updateDownloadMenu();
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		this.episode.cacheBound = false;
		this.episode.audioCache = null;
	}
}
