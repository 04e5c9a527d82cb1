/*
 * Recomputes the episode's status indicator, then refreshes its download menu items. A playing or
 * paused audio service takes precedence. Otherwise, including when no service is bound, the
 * cache's stored status for the current URI is used. If neither source applies, the status is left
 * unchanged but the menu still refreshes.
 */
package com.mivorio.dev232445.app329753;

final class EpisodeStateUpdater implements Runnable
{
	final Podcast8641_Episode$AudioCacheServiceReceiver receiver;
	
	EpisodeStateUpdater(Podcast8641_Episode$AudioCacheServiceReceiver receiver)
	{
		this.receiver = receiver;
	}
	
	@Override
    public final void run()
	{
		if (receiver.episode.audioService != null)
		{
			if (receiver.episode.audioService.isPlaying())
			{
				receiver.episode.setStatusState(CacheStatus.PLAYING);
			}
			else if (receiver.episode.audioService.isPaused())
			{
				receiver.episode.setStatusState(CacheStatus.PAUSED);
			}
			else if (receiver.episode.audioCache != null)
			{
				receiver.episode.setStatusState(receiver.episode.audioCache.getStatus(receiver.episode.getCurrentUri()));
			}
		}
		else if (receiver.episode.audioCache != null)
		{
			receiver.episode.setStatusState(receiver.episode.audioCache.getStatus(receiver.episode.getCurrentUri()));
		}

		receiver.episode.updateDownloadMenuItems();
	}
}
