/*
 * Copies the playback service's position to the playlist screen's seek bar and time text. It
 * reposts positionUpdater after 1000 ms while the service is playing. No track match is checked
 * here.
 */
package com.mivorio.dev232445.app329753;

final class ProgressUpdateRunnable22
implements Runnable
{
  final Podcast7633 podcast;

  ProgressUpdateRunnable22(final Podcast7633 podcast)
  {
    this.podcast = podcast;
  }

  @Override
  public final void run()
  {
    if (this.podcast.audioService != null)
    {
      if (this.podcast.seekBar != null)
      {
        int position = this.podcast.audioService.getPosition();
        // Only -1 is treated as no position. The bar gets the raw value either way and only the
        // text changes, while 0 and other values are formatted.
        if (position != -1)
        {
          this.podcast.seekBar.setProgress(position);
          this.podcast.setTimeCurrentText(TimeFormatter.formatMillis(position));
        }
        else
        {
          this.podcast.seekBar.setProgress(position);
          this.podcast.setTimeCurrentText("0:00");
        }
        if (this.podcast.audioService.isPlaying()) {
          this.podcast.seekBar.postDelayed(this.podcast.positionUpdater, 1000L);
        }
      }
      else
      {
      }
    }
  }
}
