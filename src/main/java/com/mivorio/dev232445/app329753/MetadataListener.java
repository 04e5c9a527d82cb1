package com.mivorio.dev232445.app329753;

/** Receives the tags AssetInfoTask or FileTrackInfoTask read, or null when they could not be read. */
interface MetadataListener {
	/**
	 * Implementations must accept null, which means the tags could not be read.
	 */
	void onMetadata(TrackMetadata metadata);
}
