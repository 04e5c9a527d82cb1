/*
 * Moves the episode's seek bar and time text to the service's position, and reschedules
 * positionUpdater one second later while playing. It needs a seek bar and a service that is
 * playing or paused. The position is copied only when the service is on this episode's track,
 * though rescheduling happens either way.
 */
package com.mivorio.dev232445.app329753;

final class ProgressUpdateRunnable2
implements Runnable
{
  final Podcast7632_Episode episode;

  ProgressUpdateRunnable2(final Podcast7632_Episode episode)
  {
    this.episode = episode;
  }

  @Override
  public final void run()
  {
    if ((this.episode.seekBar != null) && (this.episode.audioService != null) && ((this.episode.audioService.isPlaying()) || (this.episode.audioService.isPaused())))
    {
      boolean isCurrentTrack = this.episode.playlist != null
          && this.episode.playlist.matches(this.episode.audioService.getPlaylist())
          && this.episode.audioService.getCurrentIndex() == this.episode.trackIndex;
      if (isCurrentTrack)
      {
        int position = this.episode.audioService.getPosition();
        // A zero or negative position shows as 0 and "0:00".
        if (position > 0)
        {
          this.episode.seekBar.setProgress(position);
          this.episode.setCurrentTime(TimeFormatter.formatMillis(position));
        }
        else
        {
          this.episode.seekBar.setProgress(0);
          this.episode.setCurrentTime("0:00");
        }
      }
      // A paused player gets one update and no repost, so the updates end.
      if (this.episode.audioService.isPlaying()) {
        this.episode.seekBar.postDelayed(this.episode.positionUpdater, 1000L);
      }
    }
  }
}
