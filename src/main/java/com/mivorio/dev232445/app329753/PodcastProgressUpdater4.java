/*
 * Copies the audio service's position onto the podcast screen's seek bar and current-time text,
 * and reposts podcast.pendingRunnable after 1000 ms while playing. It returns at once when there
 * is no seek bar.
 */
package com.mivorio.dev232445.app329753;

final class PodcastProgressUpdater4 implements Runnable
{
	final Podcast8644 podcast;
	
	PodcastProgressUpdater4(Podcast8644 podcast)
	{
		this.podcast = podcast;
	}
	
	@Override
	public final void run()
	{
		if (podcast.audioService != null)
		{
			if (podcast.seekBar == null)
			{
				return;
			}

			int currentPosition = podcast.audioService.getPosition();

			// A position of -1 makes the time text read 0:00 instead of being formatted.
			if (currentPosition != -1)
			{
				podcast.seekBar.setProgress(currentPosition);
				podcast.setCurrentTimeText(TimeFormatter.formatMillis(currentPosition));
			}
			else
			{
				podcast.seekBar.setProgress(currentPosition);
				podcast.setCurrentTimeText("0:00");
			}

			if (podcast.audioService.isPlaying())
			{
				podcast.seekBar.postDelayed(podcast.pendingRunnable, 1000);
			}
		}
	}
}
