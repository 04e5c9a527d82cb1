/*
 * Each progress change reads the episode screen's audioService, playlist, trackIndex and
 * audioCache. The start and stop tracking callbacks do nothing.
 */
package com.mivorio.dev232445.app329753;

import android.widget.SeekBar;

/** A move of Podcast7633_Episode's seek bar seeks its playing track and is saved as its position. */
final class SeekListener implements SeekBar.OnSeekBarChangeListener {
	final Podcast7633_Episode episode;

	SeekListener(Podcast7633_Episode episode) {
		this.episode = episode;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set from code (fromUser false) is skipped, and so is every change while no
		// service is bound.
		if(fromUser && this.episode.audioService != null) {
			// The player seeks only while the service plays this screen's playlist at this
			// screen's track; otherwise only the shown time and the saved position change.
			if(this.episode.playlist != null && this.episode.playlist.matches(this.episode.audioService.getPlaylist())
					&& this.episode.audioService.getCurrentIndex() == this.episode.trackIndex) {
				this.episode.audioService.seekTo(progress);
			}
			this.episode.setCurrentTime(TimeFormatter.formatMillis(progress));
			// The position is saved under the current URI, and only when a cache is attached.
			if(this.episode.audioCache != null) {
				this.episode.audioCache.setProgress(this.episode.getCurrentUri(), progress);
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
