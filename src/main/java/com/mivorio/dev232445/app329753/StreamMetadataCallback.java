/*
 * Builds and shows the track info dialog for a stream item from its fetched stream info, then logs
 * the event.
 */
package com.mivorio.dev232445.app329753;

final class StreamMetadataCallback implements StreamInfoCallback {
	final Podcast7632 activity;
	final AudioItem item;

	StreamMetadataCallback(Podcast7632 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(StreamInfo streamInfo) {
		this.activity.removeDialog(3);
		this.activity.clearTrackInfoTask();
		// Null info, or the very object StreamInfo.empty() returns, falls back to the item title
		// with no stream details.
		if ((streamInfo == null) || (streamInfo == StreamInfo.empty())) {
			this.activity.trackInfoTitle = this.item.getTitle();
			this.activity.trackInfoShoutcast = "";
		} else {
			String sep = System.getProperty("line.separator");
			if (streamInfo.getCurrentSong().length() > 0) {
				// The song follows a blank line: title Show and song News with separator \n give
				// Show\n\nNews.
				this.activity.trackInfoTitle = (new StringBuilder(this.item.getTitle())).append(sep).append(sep).append(streamInfo.getCurrentSong()).toString();
			} else {
				this.activity.trackInfoTitle = this.item.getTitle();
			}
			// Five lines joined by the system line separator: status (0 shows offline, any other
			// value online), current and unique listeners, peak, maximum and bitrate.
			this.activity.trackInfoShoutcast = (new StringBuilder(streamInfo.getStatus() == 0 ? this.activity.getString(R.string.metadata_status_offline) : this.activity.getString(R.string.metadata_status_online))).append(sep).append(this.activity.getString(R.string.metadata_current_listeners, Integer.valueOf(streamInfo.getCurrentListeners()), Integer.valueOf(streamInfo.getUniqueListeners()))).append(sep).append(this.activity.getString(R.string.metadata_peak_listeners, Integer.valueOf(streamInfo.getPeakListeners()))).append(sep).append(this.activity.getString(R.string.metadata_max_listeners, Integer.valueOf(streamInfo.getMaxListeners()))).append(sep).append(this.activity.getString(R.string.metadata_bitrate, Integer.valueOf(streamInfo.getBitrate()))).toString();
		}

		this.activity.trackInfoArtist = "";
		this.activity.trackInfoAlbum = "";
		this.activity.trackInfoYear = "";
		this.activity.trackInfoDescription = this.item.getDescription();
		this.activity.resetTrackInfoScroll();
		this.activity.showingTrackInfo = true;
		// The item reference is cleared before the dialog opens, after its title and description
		// were copied.
		this.activity.clearTrackInfoItem();
		this.activity.showDialog(2);
		Analytics.logEvent("Podcast", "Show Track Info", "7.html");
	}
}
