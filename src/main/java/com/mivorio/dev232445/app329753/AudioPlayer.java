package com.mivorio.dev232445.app329753;

import android.media.MediaPlayer;

/** The MediaPlayer of one track, and what it can do once prepared. */
class AudioPlayer {

	final MediaPlayer mediaPlayer = new MediaPlayer();
	final AudioItem item;
	/** Plays a file on this device rather than over the network. */
	final boolean local;
	/**
	 * Set by AudioService once the MediaPlayer has been prepared.
	 */
	boolean prepared;

	AudioPlayer(AudioItem item, boolean local) {
		this.item = item;
		this.local = local;
	}

	/** A live stream cannot seek; anything else can, once prepared. */
	boolean supports(MediaFeature feature) {
		// Gives the same answer for every feature.
		return prepared && !item.isLiveStream();
	}

	void seekTo(int millis) {
		mediaPlayer.seekTo(millis);
	}
}
