/*
 * Each run shows timeCurrentView (VISIBLE, 0) when pendingRetry is true and hides it (INVISIBLE,
 * 4) otherwise, then flips pendingRetry so the next run does the opposite.
 */
package com.mivorio.dev232445.app329753;

final class StreamToggleVisibilityRunnable implements Runnable {
	final Podcast7632 activity;

	StreamToggleVisibilityRunnable(Podcast7632 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.timeCurrentView != null) {
			if (this.activity.pendingRetry) {
				this.activity.timeCurrentView.setVisibility(0);
			} else {
				this.activity.timeCurrentView.setVisibility(4);
			}

			this.activity.pendingRetry = !this.activity.pendingRetry;
		}
	}
}
