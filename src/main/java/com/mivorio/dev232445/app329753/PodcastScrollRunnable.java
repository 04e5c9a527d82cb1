/*
 * Scrolls the track-info view back to the saved vertical offset, keeping the horizontal offset at
 * 0.
 */
package com.mivorio.dev232445.app329753;

import android.widget.ScrollView;

final class PodcastScrollRunnable implements Runnable
{
	final Podcast8641 podcast;
	final ScrollView scrollView;

	PodcastScrollRunnable(Podcast8641 podcastActivity, ScrollView _scrollView) {
		podcast = podcastActivity;
		scrollView = _scrollView;
	}
	
	@Override
	public final void run() {
		scrollView.scrollTo( 0, podcast.trackInfoScrollY );
	}
}
