/*
 * Handles user drags on the episode seek bar. It seeks the player only when it plays this track,
 * always updates the time label, and saves the position to the cache for the current URI.
 */
package com.mivorio.dev232445.app329753;

import android.widget.SeekBar;

final class SeekBarListener3 implements SeekBar.OnSeekBarChangeListener {
	final Podcast8633_Episode episode;

	SeekBarListener3(Podcast8633_Episode episode) {
		this.episode = episode;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Programmatic setProgress calls, such as those from ProgressUpdater2, arrive with
		// fromUser false and are ignored, so they never cause seeks.
		if(fromUser && this.episode.audioService != null) {
			boolean isActivePlaylist;
			if(this.episode.playlist != null && this.episode.playlist.matches(this.episode.audioService.getPlaylist())) {
				isActivePlaylist = true;
			}
			else {
				isActivePlaylist = false;
			}
		
			boolean isCurrentTrack;
			if(isActivePlaylist && this.episode.audioService.getCurrentIndex() == this.episode.currentTrack) {
				isCurrentTrack = true;
			}
			else {
				isCurrentTrack = false;
			}
		
			// When another track is playing, the drag only changes the label and the cached
			// progress.
			if(isCurrentTrack) {
				this.episode.audioService.seekTo(progress);
			}
		
			this.episode.setCurrentTime(TimeFormatter.formatMillis(progress));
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
