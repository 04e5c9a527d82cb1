/*
 * Applies user drags on an episode's seek bar. It seeks the audio service when the service is on
 * this track, updates the time text and saves the position as the track's cached progress.
 */
package com.mivorio.dev232445.app329753;

import android.widget.SeekBar;

final class EpisodeSeekBarListener3 implements SeekBar.OnSeekBarChangeListener
{
	final Podcast8641_Episode episode;
	
	EpisodeSeekBarListener3(Podcast8641_Episode episode)
	{
		this.episode = episode;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Ignores programmatic setProgress calls, such as those from the progress updater, and
		// does nothing without a bound audio service.
		if (fromUser && (episode.audioService != null))
		{
			boolean trackPlaying = (episode.playlist != null) && episode.playlist.matches(episode.audioService.getPlaylist()) &&
				(episode.audioService.getCurrentIndex() == episode.trackIndex);
			if (trackPlaying)
			{
				episode.audioService.seekTo(progress);
			}

			episode.setTimeCurrent(TimeFormatter.formatMillis(progress));

			// Progress is saved even when the service is on another track.
			if (episode.audioCache != null)
			{
				episode.audioCache.setProgress(episode.getCurrentUri(), progress);
			}
		}
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
