/*
 * Picks the status from the service first, playing before paused, and falls back to the cache's
 * status for the current URI. With neither service nor cache the status is left as it is, but the
 * download menu is still refreshed.
 */
package com.mivorio.dev232445.app329753;

/** After the "deleted" notice, Podcast7633_Episode's status shows the track's state again. */
final class ClearStatusRunnable implements Runnable {
	final Podcast7633_Episode$AudioCacheServiceReceiver receiver;

	ClearStatusRunnable(Podcast7633_Episode$AudioCacheServiceReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		Podcast7633_Episode episode = this.receiver.episode;
		if(episode.audioService != null && episode.audioService.isPlaying()) {
			episode.updateStatus(CacheStatus.PLAYING);
		} else if(episode.audioService != null && episode.audioService.isPaused()) {
			episode.updateStatus(CacheStatus.PAUSED);
		} else if(episode.audioCache != null) {
			episode.updateStatus(episode.audioCache.getStatus(episode.getCurrentUri()));
		}
		episode.updateDownloadMenu();
	}
}
