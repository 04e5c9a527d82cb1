/*
 * Click handler that starts playback in the episode's current player mode and logs a play event.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class PlayClickListener5 implements View.OnClickListener {
	final Podcast8633_Episode episode;
	
	private PlayClickListener5(final Podcast8633_Episode episode) {
		this.episode = episode;
	}
	
	PlayClickListener5(final Podcast8633_Episode episode1, final byte unused) {
		this(episode1);
	}
	
	@Override
	public final void onClick(final View view) {
		Podcast8633_Episode.beginPlayback(episode, episode.playerMode);
		// The analytics event is logged after beginPlayback returns.
		Analytics.logEvent("Podcast Episode", "Play", "Podcast8633");
	}
}
