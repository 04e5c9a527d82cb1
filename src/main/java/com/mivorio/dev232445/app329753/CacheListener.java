package com.mivorio.dev232445.app329753;

/** Told when the cache status of a track changes. */
public interface CacheListener {
	/**
	 * Receives the URI of the track and its new status.
	 */
	void onStatusChanged(String uri, CacheStatus status);
}
