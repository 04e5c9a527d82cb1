/*
 * Connects the episode screen to the audio cache service. On connect it stores the service,
 * selects the episode cache file, and refreshes the current track's cache status, cached progress
 * and menu. On disconnect it clears the reference and the bound flag.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeCacheConnection2 implements ServiceConnection {
	final Podcast8633_Episode episode;

	EpisodeCacheConnection2(Podcast8633_Episode episode) {
		this.episode = episode;
	}

	@Override
	public final void onServiceConnected(ComponentName component, IBinder service) {
		this.episode.audioCache = (AudioCacheService) ((ServiceBinder) service).getService();
		// The bound flag is set even if getService returned null; the null check below guards all
		// further use.
		this.episode.cacheServiceBound = true;
		if(this.episode.audioCache != null) {
			this.episode.audioCache.selectFile("Podcast8633_cache.dat");
			if(this.episode.playlist != null) {
				AudioItem item = this.episode.playlist.getItem(this.episode.currentTrack);
				if(item != null) {
					this.episode.updateCacheStatus(item.getUri());
					if(this.episode.audioService != null) {
						boolean isCurrentTrack;
						// True only when the player holds this same playlist and its current index
						// equals this screen's track.
						if(this.episode.playlist.matches(this.episode.audioService.getPlaylist()) && this.episode.audioService.getCurrentIndex() == this.episode.currentTrack) {
							isCurrentTrack = true;
						}
						else {
							isCurrentTrack = false;
						}
					
						// Cached progress is loaded only when the player is not on this track;
						// when it is, the live position drives the seek bar instead.
						if(!isCurrentTrack) {
							this.episode.updateCacheProgress(item.getUri());
						}
					}
					else {
						this.episode.updateCacheProgress(item.getUri());
					}
				}
			
				// Runs whenever a playlist exists, even if no item was found at currentTrack.
				this.episode.updateMenuItems();
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName component) {
		this.episode.cacheServiceBound = false;
		this.episode.audioCache = null;
	}
}
