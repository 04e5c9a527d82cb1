/*
 * Each run shows currentTimeView (VISIBLE, 0) when pendingRetry is true and hides it (INVISIBLE,
 * 4) otherwise, then flips pendingRetry so the next run does the opposite.
 */
package com.mivorio.dev232445.app329753;

final class ToggleVisibilityRunnable implements Runnable {
	final Podcast7629 activity;

	ToggleVisibilityRunnable(Podcast7629 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.currentTimeView != null) {
			if (this.activity.pendingRetry) {
				this.activity.currentTimeView.setVisibility(0);
			} else {
				this.activity.currentTimeView.setVisibility(4);
			}
			this.activity.pendingRetry = !this.activity.pendingRetry;
		}
	}
}
