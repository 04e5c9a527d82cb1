/*
 * Copies the player service's position to the seek bar and the current-time label. While playing,
 * it reposts podcast.pendingRunnable after 1000 ms, so updates repeat about once a second.
 */
package com.mivorio.dev232445.app329753;

final class PlaybackProgressUpdater implements Runnable {
	final Podcast8634 podcast;

	PlaybackProgressUpdater(Podcast8634 podcast) {
		this.podcast = podcast;
	}

	@Override
	public final void run() {
		if(this.podcast.audioService != null) {
			if(this.podcast.seekBar != null) {
				int position = this.podcast.audioService.getPosition();
				// A position of -1 is shown as "0:00" rather than formatted.
				if(position == -1) {
					this.podcast.seekBar.setProgress(position);
					Podcast8634.setCurrentTimeText(this.podcast, "0:00");
				}
				else {
					this.podcast.seekBar.setProgress(position);
					Podcast8634.setCurrentTimeText(this.podcast, TimeFormatter.formatMillis(position));
				}
			
				// Once playback stops, no repost happens and the updates end until something posts
				// the runnable again.
				if(this.podcast.audioService.isPlaying()) {
					this.podcast.seekBar.postDelayed(this.podcast.pendingRunnable, 1000);
				}
			}
			else {
			}
		}
	}
}
