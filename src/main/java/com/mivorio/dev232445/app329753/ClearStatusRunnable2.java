/*
 * Service state wins over the cache: PLAYING, then PAUSED, else the cached status of the current
 * URI. When the service and the cache are both missing, only the menu items are updated.
 */
package com.mivorio.dev232445.app329753;

/** After the "deleted" notice, Podcast8644_Episode's status shows the track's state again. */
final class ClearStatusRunnable2 implements Runnable
{
	final Podcast8644_Episode$AudioCacheServiceReceiver receiver;

	ClearStatusRunnable2(Podcast8644_Episode$AudioCacheServiceReceiver receiver)
	{
		this.receiver = receiver;
	}

	@Override
	public final void run()
	{
		Podcast8644_Episode episode = receiver.activity;
		if ((episode.audioService != null) && episode.audioService.isPlaying())
		{
			episode.setStatusText(CacheStatus.PLAYING);
		}
		else if ((episode.audioService != null) && episode.audioService.isPaused())
		{
			episode.setStatusText(CacheStatus.PAUSED);
		}
		else if (episode.audioCache != null)
		{
			episode.setStatusText(episode.audioCache.getStatus(episode.getCurrentUri()));
		}
		episode.updateMenuItems();
	}
}
