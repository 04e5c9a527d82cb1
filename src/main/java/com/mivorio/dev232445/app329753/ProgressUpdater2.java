/*
 * Updates the episode seek bar and time label from the player while it is playing or paused. It
 * reposts itself every 1000 ms only while playing.
 */
package com.mivorio.dev232445.app329753;

final class ProgressUpdater2 implements Runnable {
	final Podcast8633_Episode episode;

	ProgressUpdater2(Podcast8633_Episode episode) {
		this.episode = episode;
	}

	@Override
	public final void run() {
		if(this.episode.seekBar != null && this.episode.audioService != null && (this.episode.audioService.isPlaying() || this.episode.audioService.isPaused())) {
			boolean isActivePlaylist;
			if(this.episode.playlist != null && this.episode.playlist.matches(this.episode.audioService.getPlaylist())) {
				isActivePlaylist = true;
			}
			else {
				isActivePlaylist = false;
			}
		
			// Only the track the player is actually on moves the bar; otherwise the bar is left as
			// it is, but the repost below still happens.
			if(isActivePlaylist && this.episode.audioService.getCurrentIndex() == this.episode.currentTrack) {
				int position = this.episode.audioService.getPosition();
				// Zero or negative positions show as 0 and "0:00".
				if(position > 0) {
					this.episode.seekBar.setProgress(position);
					this.episode.setCurrentTime(TimeFormatter.formatMillis(position));
				}
				else {
					this.episode.seekBar.setProgress(0);
					this.episode.setCurrentTime("0:00");
				}
			}
		
			// When paused, the display is updated once and not reposted.
			if(this.episode.audioService.isPlaying()) {
				this.episode.seekBar.postDelayed(this.episode.progressUpdater, 1000);
			}
		}
	}
}
