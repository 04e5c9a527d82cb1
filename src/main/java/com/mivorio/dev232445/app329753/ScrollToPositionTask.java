/*
 * Scrolls the given view vertically to the podcast screen's saved trackInfoScrollY, with the
 * horizontal offset at zero.
 */
package com.mivorio.dev232445.app329753;

import android.widget.ScrollView;

final class ScrollToPositionTask implements Runnable
{
	final Podcast8644 podcast;
	final ScrollView scrollView;
	
	ScrollToPositionTask(Podcast8644 podcast, ScrollView view)
	{
		this.podcast = podcast;
		this.scrollView = view;
	}

	@Override
	public final void run()
	{
		scrollView.scrollTo(0, podcast.trackInfoScrollY);
	}
}
