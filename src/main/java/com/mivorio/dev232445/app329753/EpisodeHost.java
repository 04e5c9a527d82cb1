package com.mivorio.dev232445.app329753;

/** A screen's hold on the AudioService it plays through. */
final class EpisodeHost {

	/**
	 * Read and replaced directly by the screens that hold this object.
	 */
	AudioService client;
}
