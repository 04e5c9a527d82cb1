/*
 * Refreshes the episode's displayed status on the UI path after a cache service broadcast, then
 * updates the download menu. When the player service is bound, its live playing or paused state
 * wins over the cache record. Otherwise the cache status for the current URI is used.
 */
package com.mivorio.dev232445.app329753;

final class EpisodeCacheStateUpdater implements Runnable
{
	final Podcast8634_Episode$AudioCacheServiceReceiver receiver;
	
	EpisodeCacheStateUpdater(Podcast8634_Episode$AudioCacheServiceReceiver _receiver) {
		receiver = _receiver;
	}

	@Override
	public final void run() {
		// If neither service is bound, the status is left as it is, but the download menu is still
		// refreshed.
		if ( receiver.episode.audioService == null )
		{
			if ( receiver.episode.audioCacheService != null )
				receiver.episode.setStatus( receiver.episode.audioCacheService.getStatus( receiver.episode.getCurrentUri() ) );
		}
		else
		{
			// force state update based on observed service state			
			if ( receiver.episode.audioService.isPlaying() )
				receiver.episode.setStatus( CacheStatus.PLAYING );
			else if ( receiver.episode.audioService.isPaused() )
				receiver.episode.setStatus( CacheStatus.PAUSED );
			else if ( receiver.episode.audioCacheService != null )
				receiver.episode.setStatus( receiver.episode.audioCacheService.getStatus( receiver.episode.getCurrentUri() ) );
		}
		
		receiver.episode.updateDownloadMenu();
	}
}
