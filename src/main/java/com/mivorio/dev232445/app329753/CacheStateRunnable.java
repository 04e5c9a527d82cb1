/*
 * Runs through the outer receiver to refresh the episode's status display. The live player wins:
 * if it is playing or paused, PLAYING or PAUSED is shown. Otherwise the cache service's stored
 * status for the current URL is shown, and with neither source the display stays as it was. The
 * download menu is refreshed in every case.
 */
package com.mivorio.dev232445.app329753;

final class CacheStateRunnable
implements Runnable
{
  final Podcast7632_Episode$AudioCacheServiceReceiver receiver;

  CacheStateRunnable(final Podcast7632_Episode$AudioCacheServiceReceiver receiver)
  {
    this.receiver = receiver;
  }

  @Override
  public final void run()
  {
    if (this.receiver.episode.audioService != null)
    {
      if (this.receiver.episode.audioService.isPlaying()) {
        this.receiver.episode.showStatus(CacheStatus.PLAYING);
      } else if (this.receiver.episode.audioService.isPaused()) {
        this.receiver.episode.showStatus(CacheStatus.PAUSED);
      } else if (this.receiver.episode.cacheService != null) {
        // When the player is idle, the cache's stored status for the URL is shown instead.
        this.receiver.episode.showStatus(this.receiver.episode.cacheService.getStatus(this.receiver.episode.getCurrentUrl()));
      }
    }
    else if (this.receiver.episode.cacheService != null)
    {
      this.receiver.episode.showStatus(this.receiver.episode.cacheService.getStatus(this.receiver.episode.getCurrentUrl()));
    }
    this.receiver.episode.updateDownloadMenu();
  }
}
