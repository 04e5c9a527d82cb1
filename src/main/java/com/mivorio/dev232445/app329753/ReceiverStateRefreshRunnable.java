/*
 * Refreshes an episode's displayed cache status and download menu. A playing or paused service
 * decides the status; otherwise the cache's status for the episode's current file is used, and
 * with neither service bound only the menu changes.
 */
package com.mivorio.dev232445.app329753;

final class ReceiverStateRefreshRunnable implements Runnable {
	final Podcast7629_Episode$AudioCacheServiceReceiver receiver;

	ReceiverStateRefreshRunnable(Podcast7629_Episode$AudioCacheServiceReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		if (this.receiver.episode.audioService != null) {
			if (this.receiver.episode.audioService.isPlaying()) {
				this.receiver.episode.updateStatus(CacheStatus.PLAYING);
			} else if (this.receiver.episode.audioService.isPaused()) {
				this.receiver.episode.updateStatus(CacheStatus.PAUSED);
			} else if (this.receiver.episode.audioCache != null) {
				this.receiver.episode.updateStatus(this.receiver.episode.audioCache.getStatus(this.receiver.episode.getCurrentFile()));
			}
		} else if (this.receiver.episode.audioCache != null) {
			this.receiver.episode.updateStatus(this.receiver.episode.audioCache.getStatus(this.receiver.episode.getCurrentFile()));
		}

		this.receiver.episode.updateDownloadMenu();
	}
}
