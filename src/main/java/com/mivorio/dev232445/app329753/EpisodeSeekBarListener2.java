/*
 * Seek bar listener that reacts only to user drags. It seeks the audio service when this episode's
 * track is current in the matching playlist. It always updates the time label and stores the
 * dragged position in the cache.
 */
package com.mivorio.dev232445.app329753;

import android.widget.SeekBar;

final class EpisodeSeekBarListener2 implements SeekBar.OnSeekBarChangeListener {

    final Podcast8618_Episode episode;

    EpisodeSeekBarListener2(Podcast8618_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        boolean status = false;
        // Progress set from code, as by setProgress, arrives with fromUser false and is ignored.
        if (fromUser && episode.audioService != null) {
            if (episode.playlist != null && episode.playlist.matches(episode.audioService.getPlaylist())
                    && episode.audioService.getCurrentIndex() == episode.trackIndex)
                status = true;
            else
                status = false;
            if (status)
                episode.audioService.seekTo(progress);
            // The label and the cached progress change even when no seek happens, for example when
            // another track is playing.
            episode.setCurrentTime(TimeFormatter.formatMillis(progress));
            if (episode.audioCache != null)
                episode.audioCache.setProgress(episode.getCurrentUri(), progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
