/*
 * Restores the track info scroll view to the activity's saved vertical offset trackInfoScrollY,
 * with the horizontal offset at 0.
 */
package com.mivorio.dev232445.app329753;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable {
	final Podcast7629 activity;
	final ScrollView scrollView;

	ScrollToPositionRunnable(Podcast7629 activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
	}
}
