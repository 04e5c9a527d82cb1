/*
 * Copies the audio service's playback position into the episode's seek bar and time label. While
 * playing, it reposts the episode's progressUpdater every 1000 ms.
 */
package com.mivorio.dev232445.app329753;

final class EpisodeProgressUpdater2 implements Runnable {

    final Podcast8618_Episode episode;

    EpisodeProgressUpdater2(Podcast8618_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void run() {
        boolean status = true;
        // Does nothing unless a seek bar exists and the service is playing or paused, so no
        // further repost is scheduled.
        if (episode.seekBar != null && episode.audioService != null
                && (episode.audioService.isPlaying() || episode.audioService.isPaused())) {
            // The position is shown only when the service is on this episode's track in a matching
            // playlist.
            if (episode.playlist == null || !episode.playlist.matches(episode.audioService.getPlaylist())
                    || episode.audioService.getCurrentIndex() != episode.trackIndex)
                status = false;
            if (status) {
                int positionMs = episode.audioService.getPosition();
                // A zero or negative position shows as 0 and 0:00.
                if (positionMs > 0) {
                    episode.seekBar.setProgress(positionMs);
                    episode.setCurrentTime(TimeFormatter.formatMillis(positionMs));
                } else {
                    episode.seekBar.setProgress(0);
                    episode.setCurrentTime("0:00");
                }
            }
            // The repost happens whenever the service is playing, even if this track's position
            // was not shown; pausing ends the cycle.
            if (episode.audioService.isPlaying())
                episode.seekBar.postDelayed(episode.progressUpdater, 1000L);
        }
    }
}
