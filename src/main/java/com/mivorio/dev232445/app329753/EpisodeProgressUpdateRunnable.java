/*
 * Updates an episode's seek bar and elapsed time from the playback service, reposting
 * episode.progressUpdater every second while playback continues.
 */
package com.mivorio.dev232445.app329753;

final class EpisodeProgressUpdateRunnable implements Runnable {
	final Podcast7629_Episode episode;

	EpisodeProgressUpdateRunnable(Podcast7629_Episode episode) {
		this.episode = episode;
	}

	@Override
	public final void run() {
		boolean validTrack;
		// Runs only while the service is playing or paused; otherwise nothing is updated and no
		// repost happens, which ends the loop.
		if ((this.episode.seekBar != null) && (this.episode.audioService != null) && ((this.episode.audioService.isPlaying()) || (this.episode.audioService.isPaused()))) {
			if ((this.episode.playlist != null) && (this.episode.playlist.matches(this.episode.audioService.getPlaylist()))) {
				validTrack = true;
			} else {
				validTrack = false;
			}

			// The bar moves only if the service plays this episode's playlist at the same track
			// index.
			validTrack = (validTrack) && (this.episode.audioService.getCurrentIndex() == this.episode.currentTrack);
			if (validTrack) {
				int time = this.episode.audioService.getPosition();
				if (time > 0) {
					this.episode.seekBar.setProgress(time);
					this.episode.setCurrentTime(TimeFormatter.formatMillis(time));
				} else {
					this.episode.seekBar.setProgress(0);
					this.episode.setCurrentTime("0:00");
				}
			}

			// A paused service gets one refresh but no repost.
			if (this.episode.audioService.isPlaying())
				this.episode.seekBar.postDelayed(this.episode.progressUpdater, 1000L);
		}
	}
}
