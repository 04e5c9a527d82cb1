/*
 * Sets the episode's displayed cache status from the player and the cache, then refreshes the
 * download menu; it reaches the episode through the receiver's episode field.
 */
package com.mivorio.dev232445.app329753;

final class ReceiverStateRunnable implements Runnable {
    final Podcast8626_Episode$AudioCacheServiceReceiver receiver;

    ReceiverStateRunnable(Podcast8626_Episode$AudioCacheServiceReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        if (this.receiver.episode.audioService != null) {
            // Live player state comes first: playing or paused is shown directly, and only an idle
            // player falls back to the cache status of the current file.
            if (this.receiver.episode.audioService.isPlaying()) {
                this.receiver.episode.updateStatus(CacheStatus.PLAYING);
            } else if (this.receiver.episode.audioService.isPaused()) {
                this.receiver.episode.updateStatus(CacheStatus.PAUSED);
            } else if (this.receiver.episode.audioCache != null) {
                this.receiver.episode.updateStatus(this.receiver.episode.audioCache.getStatus(this.receiver.episode.getCurrentFile()));
            }
        } else if (this.receiver.episode.audioCache != null) {
            // Without an audio service the cache status is used; with neither service, only the
            // menu is refreshed.
            this.receiver.episode.updateStatus(this.receiver.episode.audioCache.getStatus(this.receiver.episode.getCurrentFile()));
        }
        this.receiver.episode.updateDownloadMenu();
    }
}
