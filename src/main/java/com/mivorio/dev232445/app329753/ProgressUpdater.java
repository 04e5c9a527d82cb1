/*
 * Each run copies the audio service's position into podcast's seek bar and time text, then posts
 * podcast.progressUpdater again after 1000 ms while playing. No playlist or track check is made.
 */
package com.mivorio.dev232445.app329753;

/** Moves Podcast8618's seek bar and time along with playback, once a second. */
final class ProgressUpdater implements Runnable {
    final Podcast8618 podcast;

    ProgressUpdater(Podcast8618 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void run() {
        if (podcast.audioService != null && podcast.seekBar != null) {
            int progress = podcast.audioService.getPosition();
            podcast.seekBar.setProgress(progress);
            // A position of -1 shows 0:00; any other value is formatted as milliseconds.
            podcast.setCurrentTimeText(progress != -1 ? TimeFormatter.formatMillis(progress) : "0:00");
            if (podcast.audioService.isPlaying())
                podcast.seekBar.postDelayed(podcast.progressUpdater, 1000L);
        }
    }
}
