/*
 * Runnable that scrolls the track info view to the podcast's saved vertical offset, with x fixed
 * at 0.
 */
package com.mivorio.dev232445.app329753;

import android.widget.ScrollView;

final class PodcastScrollTask2 implements Runnable {
	final Podcast8634 podcast;
	final ScrollView scrollView;

	PodcastScrollTask2(Podcast8634 podcast, ScrollView scrollView) {
		this.podcast = podcast;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		// The offset is read at run time, so any value saved after construction is used.
		this.scrollView.scrollTo(0, this.podcast.trackInfoScrollY);
	}
}
