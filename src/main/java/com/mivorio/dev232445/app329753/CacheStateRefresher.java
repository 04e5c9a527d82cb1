/*
 * Updates the episode screen's status display, preferring the player's live state and falling back
 * to the status the cache holds for the current URI. Whichever branch runs, the menu items are
 * refreshed at the end.
 */
package com.mivorio.dev232445.app329753;

final class CacheStateRefresher implements Runnable {
	final Podcast8633_Episode$AudioCacheServiceReceiver receiver;

	CacheStateRefresher(Podcast8633_Episode$AudioCacheServiceReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		// Priority order: playing, then paused, then the cache's stored status. A bound player
		// that is idle still defers to the cache.
		if(this.receiver.activity.audioService != null) {
			if(this.receiver.activity.audioService.isPlaying()) {
				Podcast8633_Episode.displayStatus(this.receiver.activity, CacheStatus.PLAYING);
			}
			else if(this.receiver.activity.audioService.isPaused()) {
				Podcast8633_Episode.displayStatus(this.receiver.activity, CacheStatus.PAUSED);
			}
			else if(this.receiver.activity.audioCache != null) {
				CacheStatus status = this.receiver.activity.audioCache.getStatus(this.receiver.activity.getCurrentUri());
				Podcast8633_Episode.displayStatus(this.receiver.activity, status);
			}
		}
		else if(this.receiver.activity.audioCache != null) {
			CacheStatus status = this.receiver.activity.audioCache.getStatus(this.receiver.activity.getCurrentUri());
			Podcast8633_Episode.displayStatus(this.receiver.activity, status);
		}
	
		// Runs in every branch, even when neither service is available.
		this.receiver.activity.updateMenuItems();
	}
}
