/*
 * Turns user drags of an episode's seek bar into seeks and saved cache progress; progress changes
 * not made by the user are ignored.
 */
package com.mivorio.dev232445.app329753;

import android.widget.SeekBar;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	final Podcast7629_Episode episode;

	SeekBarChangeListener(Podcast7629_Episode episode) {
		this.episode = episode;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		boolean goodValue;
		if ((fromUser) && (this.episode.audioService != null)) {
			if ((this.episode.playlist != null) && (this.episode.playlist.matches(this.episode.audioService.getPlaylist()))) {
				goodValue = true;
			} else {
				goodValue = false;
			}

			goodValue = (goodValue) && (this.episode.audioService.getCurrentIndex() == this.episode.currentTrack);
			// Seeks only when the service plays this episode's playlist and track; otherwise the
			// drag still updates the label and the saved progress.
			if (goodValue) {
				this.episode.audioService.seekTo(progress);
			}

			this.episode.setCurrentTime(TimeFormatter.formatMillis(progress));

			if (this.episode.audioCache != null) {
				// Progress is stored per file, so a drag while another track plays still records a
				// position for this episode's file.
				this.episode.audioCache.setProgress(this.episode.getCurrentFile(), progress);
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
	}
}
