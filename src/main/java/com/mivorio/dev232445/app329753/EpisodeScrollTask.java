/*
 * Runnable that scrolls the track info view back to the podcast's saved vertical offset, with x
 * fixed at 0.
 */
package com.mivorio.dev232445.app329753;

import android.widget.ScrollView;

final class EpisodeScrollTask implements Runnable {
	final Podcast8633 podcast;
	final ScrollView scrollView;

	EpisodeScrollTask(Podcast8633 podcast, ScrollView scrollView) {
		this.podcast = podcast;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		// The offset is read when the task runs, not when it is built, so the latest saved value
		// is used.
		scrollView.scrollTo(0, podcast.trackInfoScrollY);
	}
}
