/*
 * Performs one blink step on the current-time view. It shows or hides the view by
 * trackInfoDismissed and then flips that flag, so successive runs alternate visibility.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class SeekBarBlinker implements Runnable {
	final Podcast8634 podcast;

	SeekBarBlinker(Podcast8634 podcast) {
		this.podcast = podcast;
	}

	@Override
	public final void run() {
		if(this.podcast.timeCurrentView != null) {
			// True shows the view and the flag then becomes false, so the next run hides it.
			if(this.podcast.trackInfoDismissed) {
				this.podcast.timeCurrentView.setVisibility(View.VISIBLE);
			}
			else {
				this.podcast.timeCurrentView.setVisibility(View.INVISIBLE);
			}
		
			this.podcast.trackInfoDismissed = !this.podcast.trackInfoDismissed;
		}
	}
}
