/*
 * Updates the stream screen's seek bar and time label from the service position, reposting
 * pendingRunnable each second while playing; without a seek bar it expands the playlist.
 */
package com.mivorio.dev232445.app329753;

final class StreamProgressUpdateRunnable implements Runnable {
	final Podcast7632 activity;

	StreamProgressUpdateRunnable(Podcast7632 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.audioService != null) {
			if (this.activity.seekBar != null) {
				int time = this.activity.audioService.getPosition();
				// A position of -1 is shown as 0:00.
				if (time != -1) {
					this.activity.seekBar.setProgress(time);
					this.activity.setCurrentTimeText(TimeFormatter.formatMillis(time));
				} else {
					this.activity.seekBar.setProgress(time);
					this.activity.setCurrentTimeText("0:00");
				}

				if (this.activity.audioService.isPlaying()) {
					this.activity.seekBar.postDelayed(this.activity.pendingRunnable, 1000L);
				}
			} else {
				this.activity.expandPlaylist();
			}
		}
	}
}
