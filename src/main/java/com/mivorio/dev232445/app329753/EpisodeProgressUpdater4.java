/*
 * Copies the audio service's position onto the episode's seek bar and time text. It reposts
 * episode.progressUpdater every 1000 ms while playing and stops reposting once playback pauses or
 * stops.
 */
package com.mivorio.dev232445.app329753;

final class EpisodeProgressUpdater4 implements Runnable
{
	final Podcast8641_Episode episode;
	
	EpisodeProgressUpdater4(Podcast8641_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public final void run()
	{
		if ((episode.seekBar != null) && (episode.audioService != null) &&
			(episode.audioService.isPlaying() || episode.audioService.isPaused()))
		{
			// The position is shown only when the service is on this episode's playlist and index.
			boolean trackPlaying = (episode.playlist != null) && episode.playlist.matches(episode.audioService.getPlaylist()) &&
				(episode.audioService.getCurrentIndex() == episode.trackIndex);
			if (trackPlaying)
			{
				int currentPosition = episode.audioService.getPosition();

				// A zero or negative position shows as 0:00 instead of being formatted.
				if (currentPosition > 0)
				{
					episode.seekBar.setProgress(currentPosition);
					episode.setTimeCurrent(TimeFormatter.formatMillis(currentPosition));
				}
				else
				{
					episode.seekBar.setProgress(0);
					episode.setTimeCurrent("0:00");
				}
			}

			if (episode.audioService.isPlaying())
			{
				episode.seekBar.postDelayed(episode.progressUpdater, 1000);
			}
		}
	}
}
