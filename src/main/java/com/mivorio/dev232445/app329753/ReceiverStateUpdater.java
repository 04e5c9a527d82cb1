package com.mivorio.dev232445.app329753;

/**
 * Sets the status text, preferring the player state over the cache status.
 */
final class ReceiverStateUpdater implements Runnable {

    final Podcast8618_Episode.AudioCacheServiceReceiver receiver;

    ReceiverStateUpdater(Podcast8618_Episode.AudioCacheServiceReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        if (receiver.episode.audioService != null) {
            if (receiver.episode.audioService.isPlaying()) {
                Podcast8618_Episode.setStatusText(receiver.episode, CacheStatus.PLAYING);
            } else if (receiver.episode.audioService.isPaused()) {
                Podcast8618_Episode.setStatusText(receiver.episode, CacheStatus.PAUSED);
            } else if (receiver.episode.cacheService != null) {
                // With the player neither playing nor paused, the cache status for the track URL
                // is shown.
                Podcast8618_Episode.setStatusText(receiver.episode,
                        receiver.episode.cacheService.getStatus(receiver.episode.getTrackUrl()));
            }
        } else if (receiver.episode.cacheService != null) {
            Podcast8618_Episode.setStatusText(receiver.episode,
                    receiver.episode.cacheService.getStatus(receiver.episode.getTrackUrl()));
        }
        // Controls refresh on every run, even when no status was set.
        receiver.episode.updateControls();
    }
}
