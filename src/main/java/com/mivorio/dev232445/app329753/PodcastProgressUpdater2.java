package com.mivorio.dev232445.app329753;

/**
 * Copies the audio service's position into the seek bar and time label, and reposts the
 * progressUpdater every 1000 ms while playing.
 */
final class PodcastProgressUpdater2 implements Runnable {

    final Podcast8626 podcast;

    PodcastProgressUpdater2(Podcast8626 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void run() {
        if (podcast.audioService != null) {
            if (podcast.seekBar != null) {
                int progress = podcast.audioService.getPosition();
                // Only -1 takes this branch, and the label shows 0:00 for it; every other value,
                // including 0, is formatted.
                if (progress != -1) {
                    podcast.seekBar.setProgress(progress);
                    podcast.setCurrentTimeText(TimeFormatter.formatMillis(progress));
                } else {
                    podcast.seekBar.setProgress(progress);
                    podcast.setCurrentTimeText("0:00");
                }
                // Pausing or stopping ends the repost cycle.
                if (podcast.audioService.isPlaying())
                    podcast.seekBar.postDelayed(podcast.progressUpdater, 1000L);
            } else {
            }
        }
    }
}
