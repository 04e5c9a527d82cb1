/*
 * Handles drags on the episode's seek bar. Changes with fromUser false are ignored, so progress
 * set by code never seeks. A drag seeks the service only when the service is on this track. The
 * time text and the cached progress for the current URL are still updated.
 */
package com.mivorio.dev232445.app329753;

import android.widget.SeekBar;

final class SeekBarListener
implements SeekBar.OnSeekBarChangeListener
{
  final Podcast7632_Episode episode;

  SeekBarListener(final Podcast7632_Episode episode)
  {
    this.episode = episode;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    if (fromUser && this.episode.audioService != null)
    {
      // only seek the service when it is playing this episode's track
      boolean isCurrentTrack = this.episode.playlist != null
          && this.episode.playlist.matches(this.episode.audioService.getPlaylist())
          && this.episode.audioService.getCurrentIndex() == this.episode.trackIndex;
      if (isCurrentTrack) {
        this.episode.audioService.seekTo(progress);
      }
      // Runs whether or not this track is playing, so a position can be chosen and stored before
      // playback. A drag with no bound service changes nothing.
      this.episode.setCurrentTime(TimeFormatter.formatMillis(progress));
      if (this.episode.cacheService != null) {
        this.episode.cacheService.setProgress(this.episode.getCurrentUrl(), progress);
      }
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {}

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {}
}
