package com.mivorio.dev232445.app329753;

/**
 * Keeps the progress bar current, reposting once a second while playing.
 */
final class PlaybackProgressRunnable implements Runnable {
    final Podcast8633 podcast;

    PlaybackProgressRunnable(Podcast8633 podcast8633) {
        this.podcast = podcast8633;
    }

    @Override
    public final void run() {
        if (this.podcast.audioService != null) {
            if (this.podcast.progressBar != null) {
                int position = this.podcast.audioService.getPosition();
                // -1 means no position; the bar is set to -1 and the label shows 0:00.
                if (position != -1) {
                    this.podcast.progressBar.setProgress(position);
                    Podcast8633.setCurrentTime(this.podcast, Podcast8633.formatTime(position));
                } else {
                    this.podcast.progressBar.setProgress(position);
                    Podcast8633.setCurrentTime(this.podcast, "0:00");
                }
                if (this.podcast.audioService.isPlaying()) {
                    this.podcast.progressBar.postDelayed(this.podcast.progressRunnable, 1000);
                    return;
                }
                return;
            }
            // With no progress bar, only the playback state is refreshed and nothing is reposted.
            Podcast8633.refreshPlaybackState();
        }
    }
}
