package com.mivorio.dev232445.app329753;

/**
 * Updates the episode's status text and menu. Playing or paused state from the audio service comes
 * first. Otherwise the cache's status for the current URI is used. If neither service is bound,
 * only the menu is updated.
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
                receiver.episode.setStatusText(CacheStatus.PLAYING);
            } else if (receiver.episode.audioService.isPaused()) {
                receiver.episode.setStatusText(CacheStatus.PAUSED);
            } else if (receiver.episode.audioCache != null) {
                receiver.episode.setStatusText(receiver.episode.audioCache.getStatus(receiver.episode.getCurrentUri()));
            }
        } else if (receiver.episode.audioCache != null) {
            receiver.episode.setStatusText(receiver.episode.audioCache.getStatus(receiver.episode.getCurrentUri()));
        }
        // The menu refresh runs in every branch, including when no status was set.
        receiver.episode.updateMenuItems();
    }
}
