/*
 * Each run copies the audio service's position into episode's seek bar and time text, then posts
 * episode.progressUpdater again after 1000 ms only while playing. Pausing or stopping therefore
 * ends the chain until something posts it again.
 */
package com.mivorio.dev232445.app329753;

/** Moves Podcast7633_Episode's seek bar and time along with playback, once a second. */
final class ProgressRunnable implements Runnable {
	final Podcast7633_Episode episode;

	ProgressRunnable(Podcast7633_Episode episode) {
		this.episode = episode;
	}

	@Override
	public final void run() {
		if(this.episode.seekBar != null && this.episode.audioService != null
				&& (this.episode.audioService.isPlaying() || this.episode.audioService.isPaused())) {
			// Only this episode's track moves the bar: the service's playlist must match and its
			// current index must equal trackIndex.
			if(this.episode.playlist != null && this.episode.playlist.matches(this.episode.audioService.getPlaylist())
					&& this.episode.audioService.getCurrentIndex() == this.episode.trackIndex) {
				int position = this.episode.audioService.getPosition();
				// A position of -1 sets the bar to 0 and the time to 0:00.
				this.episode.seekBar.setProgress(Math.max(position, 0));
				this.episode.setCurrentTime(position > 0 ? TimeFormatter.formatMillis(position) : "0:00");
			}
			if(this.episode.audioService.isPlaying()) {
				this.episode.seekBar.postDelayed(this.episode.progressUpdater, 1000L);
			}
		}
	}
}
