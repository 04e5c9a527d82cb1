/*
 * Handles user drags on the episode seek bar: it seeks the player when the player is on this
 * track, updates the time text and saves the position to the cache.
 */
package com.mivorio.dev232445.app329753;

import android.widget.SeekBar;

final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    final Podcast8626_Episode episode;

    SeekBarListener2(Podcast8626_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code (fromUser false) are ignored, so the progress updater's setProgress
        // calls never cause a seek.
        if (fromUser && this.episode.audioService != null) {
            boolean isCurrentPlaylist = this.episode.playlist != null && this.episode.playlist.matches(this.episode.audioService.getPlaylist());
            // The service seeks only when it holds this playlist at this track; otherwise only the
            // shown time and the saved position change.
            if ((isCurrentPlaylist && this.episode.audioService.getCurrentIndex() == this.episode.currentTrack ? 1 : 0) != 0) {
                this.episode.audioService.seekTo(progress);
            }
            this.episode.setCurrentTime(TimeFormatter.formatMillis(progress));
            if (this.episode.audioCache != null) {
                this.episode.audioCache.setProgress(this.episode.getCurrentFile(), progress);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
