/*
 * Updates the main screen's seek bar and current-time text from the audio service, then posts the
 * screen's pending runnable again one second later while playback continues.
 */
package com.mivorio.dev232445.app329753;

final class PlaybackProgressRunnable implements Runnable {
    final Podcast8633 podcast;

    PlaybackProgressRunnable(Podcast8633 podcast8633) {
        this.podcast = podcast8633;
    }

    @Override
    public final void run() {
        if (this.podcast.audioService != null) {
            if (this.podcast.seekBar != null) {
                int position = this.podcast.audioService.getPosition();
                // A position of -1 is shown as 0:00 instead of being formatted.
                if (position != -1) {
                    this.podcast.seekBar.setProgress(position);
                    Podcast8633.setCurrentTimeText(this.podcast, TimeFormatter.formatMillis(position));
                } else {
                    this.podcast.seekBar.setProgress(position);
                    Podcast8633.setCurrentTimeText(this.podcast, "0:00");
                }
                // When the player is not playing, nothing is reposted and the loop ends until
                // something posts it again.
                if (this.podcast.audioService.isPlaying()) {
                    this.podcast.seekBar.postDelayed(this.podcast.pendingRunnable, 1000);
                    return;
                }
                return;
            }
        }
    }
}
