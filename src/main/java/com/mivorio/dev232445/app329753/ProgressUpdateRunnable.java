/*
 * Updates the seek bar and time label from the service position, reposting playerUpdateRunnable
 * every second while playing; with no seek bar it expands the playlist instead.
 */
package com.mivorio.dev232445.app329753;

final class ProgressUpdateRunnable implements Runnable {
	final Podcast7629 activity;

	ProgressUpdateRunnable(Podcast7629 activity) {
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
					Podcast7629.setCurrentTimeText(this.activity, Podcast7629.formatTime(time));
				} else {
					this.activity.seekBar.setProgress(time);
					Podcast7629.setCurrentTimeText(this.activity, "0:00");
				}

				if (this.activity.audioService.isPlaying()) {
					this.activity.seekBar.postDelayed(this.activity.playerUpdateRunnable, 1000L);
				}
			} else {
				this.activity.expandPlaylist();
			}
		}
	}
}
