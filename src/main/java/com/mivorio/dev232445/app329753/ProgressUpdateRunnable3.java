/*
 * Refreshes an episode's seek bar and time text from the audio service while it plays or is
 * paused, and posts itself again every second during playback.
 */
package com.mivorio.dev232445.app329753;

final class ProgressUpdateRunnable3 implements Runnable {
    final Podcast8626_Episode episode;

    ProgressUpdateRunnable3(Podcast8626_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void run() {
        if (this.episode.seekBar != null && this.episode.audioService != null && (this.episode.audioService.isPlaying() || this.episode.audioService.isPaused())) {
            boolean isCurrentPlaylist = this.episode.playlist != null && this.episode.playlist.matches(this.episode.audioService.getPlaylist());
            // A position is shown only when the service holds this screen's playlist at this
            // screen's track, so another track's position never moves this bar.
            if ((isCurrentPlaylist && this.episode.audioService.getCurrentIndex() == this.episode.currentTrack ? 1 : 0) != 0) {
                int position = this.episode.audioService.getPosition();
                // A zero or negative position, such as -1, is shown as 0:00.
                if (position > 0) {
                    this.episode.seekBar.setProgress(position);
                    this.episode.setCurrentTime(TimeFormatter.formatMillis(position));
                } else {
                    this.episode.seekBar.setProgress(0);
                    this.episode.setCurrentTime("0:00");
                }
            }
            // The repost also happens while another track plays, so the loop keeps running and
            // updates this bar once this track becomes current.
            if (this.episode.audioService.isPlaying()) {
                this.episode.seekBar.postDelayed(this.episode.progressUpdater, 1000);
            }
        }
    }
}
