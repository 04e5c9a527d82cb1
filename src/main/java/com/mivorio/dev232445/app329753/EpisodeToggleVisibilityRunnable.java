/*
 * Each run shows statusText (VISIBLE, 0) when startPending is true and hides it (INVISIBLE, 4)
 * otherwise, then flips startPending so the next run does the opposite.
 */
package com.mivorio.dev232445.app329753;

final class EpisodeToggleVisibilityRunnable implements Runnable {
	final Podcast7629_Episode episode;

	EpisodeToggleVisibilityRunnable(Podcast7629_Episode episode) {
		this.episode = episode;
	}

	@Override
	public final void run() {
		if (this.episode.statusText != null)
		{
			if (this.episode.startPending) {
				this.episode.statusText.setVisibility(0);
			} else {
				this.episode.statusText.setVisibility(4);
			}
			this.episode.startPending = !this.episode.startPending;
		}
	}
}
