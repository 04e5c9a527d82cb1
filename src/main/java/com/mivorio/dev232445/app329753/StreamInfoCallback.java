package com.mivorio.dev232445.app329753;

/** Receives the stream info RemoteTrackInfoTask fetched, or StreamInfo.empty(). */
interface StreamInfoCallback {
	/**
	 * Gets the empty instance when the info could not be fetched or parsed.
	 */
	void onStreamInfo(StreamInfo info);
}
