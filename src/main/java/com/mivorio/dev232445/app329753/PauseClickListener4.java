/*
 * On click, pauses playback on the Podcast8644_Episode screen it was made with.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class PauseClickListener4 implements View.OnClickListener
{
	final Podcast8644_Episode episode;

	PauseClickListener4(Podcast8644_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public final void onClick(View view)
	{
		episode.pausePlayback();
	}
}
