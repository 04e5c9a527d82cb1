/*
 * Receives the stream info fetched for a Podcast8633 track. It removes dialog 3, clears the
 * screen's task, fills every track info field from the item and the SHOUTcast figures, shows
 * dialog 2 and then records an analytics event.
 */
package com.mivorio.dev232445.app329753;

final class TrackInfoCallback2 implements StreamInfoCallback {
	final Podcast8633 podcast;
	final AudioItem item;

	TrackInfoCallback2(Podcast8633 podcast8633, AudioItem audioItem) {
		this.podcast = podcast8633;
		this.item = audioItem;
	}

	@Override
	public final void onStreamInfo(StreamInfo streamInfo) {
		this.podcast.removeDialog(3);
		Podcast8633.clearTrackInfoTask(this.podcast);
		// A null result, or the empty() instance (compared by identity), falls back to the item's
		// own title and clears the SHOUTcast text.
		if (streamInfo == null || streamInfo == StreamInfo.empty()) {
			this.podcast.trackInfoTitle = this.item.getTitle();
			this.podcast.trackInfoShoutcast = "";
		} else {
			String property = System.getProperty("line.separator");
			// A reported song follows the title after one blank line, e.g. "Station" + sep + sep +
			// "Song".
			if (streamInfo.getCurrentSong().length() > 0) {
				this.podcast.trackInfoTitle = this.item.getTitle() + property + property + streamInfo.getCurrentSong();
			} else {
				this.podcast.trackInfoTitle = this.item.getTitle();
			}
			// Joins five lines with the platform line separator: online, or offline when status is
			// 0; current and unique listeners; peak; max; and bit rate.
			this.podcast.trackInfoShoutcast = (streamInfo.getStatus() != 0 ? this.podcast.getString(R.string.metadata_status_online) : this.podcast.getString(R.string.metadata_status_offline)) + property + this.podcast.getString(R.string.metadata_current_listeners, new Object[]{Integer.valueOf(streamInfo.getCurrentListeners()), Integer.valueOf(streamInfo.getUniqueListeners())}) + property + this.podcast.getString(R.string.metadata_peak_listeners, new Object[]{Integer.valueOf(streamInfo.getPeakListeners())}) + property + this.podcast.getString(R.string.metadata_max_listeners, new Object[]{Integer.valueOf(streamInfo.getMaxListeners())}) + property + this.podcast.getString(R.string.metadata_bitrate, new Object[]{Integer.valueOf(streamInfo.getBitrate())});
		}
		// Stream info has no tags, so artist, album and year are cleared of any earlier track's
		// values.
		this.podcast.trackInfoArtist = "";
		this.podcast.trackInfoAlbum = "";
		this.podcast.trackInfoYear = "";
		this.podcast.trackInfoDescription = this.item.getDescription();
		Podcast8633.resetTrackInfoScroll(this.podcast);
		this.podcast.showingTrackInfo = true;
		Podcast8633.clearTrackInfoItem(this.podcast);
		this.podcast.showDialog(2);
		Analytics.trackEvent("Podcast", "Show Track Info", "7.html");
	}
}
