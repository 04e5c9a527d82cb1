/*
 * Each run copies the audio service's position into episode's seek bar and time text while the
 * service plays or is paused. The chain continues by posting episode.progressUpdater after 1000 ms
 * only while playing.
 */
package com.mivorio.dev232445.app329753;

/** Moves Podcast8644_Episode's seek bar and time along with playback, once a second. */
final class ProgressUpdater3 implements Runnable
{
	final Podcast8644_Episode episode;

	ProgressUpdater3(Podcast8644_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public final void run()
	{
		if ((episode.seekBar != null) && (episode.audioService != null)
			&& (episode.audioService.isPlaying() || episode.audioService.isPaused()))
		{
			// The bar moves only when the service's playlist matches and its current index equals
			// currentTrackIndex.
			if ((episode.playlist != null) && episode.playlist.matches(episode.audioService.getPlaylist())
				&& (episode.audioService.getCurrentIndex() == episode.currentTrackIndex))
			{
				int position = episode.audioService.getPosition();
				// Negative positions clamp to 0 on the bar, and any position of 0 or less shows
				// 0:00.
				episode.seekBar.setProgress(Math.max(position, 0));
				episode.setCurrentTime(position > 0 ? TimeFormatter.formatMillis(position) : "0:00");
			}
			if (episode.audioService.isPlaying())
			{
				episode.seekBar.postDelayed(episode.progressUpdater, 1000);
			}
		}
	}
}
