/*
 * Handles arriving stream metadata for a track. It removes loading dialog 3, builds the title and
 * a statistics text from the stream info, blanks the artist, album and year, copies the
 * description, and shows dialog 2.
 */
package com.mivorio.dev232445.app329753;

final class TrackInfoCallback3 implements StreamInfoCallback {
	final AudioItem item;
	final Podcast8634 podcast;

	TrackInfoCallback3(Podcast8634 podcast, AudioItem item) {
		this.podcast = podcast;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(StreamInfo streamInfo) {
		this.podcast.removeDialog(3);
		Podcast8634.clearTrackInfoTask(this.podcast);
		// A null or empty stream info gives the plain item title and blank statistics.
		if(streamInfo != null && streamInfo != StreamInfo.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			// With a current song the title becomes title, two line separators, then the song; for
			// example "Show" and "Song" give "Show\n\nSong" on a "\n" platform.
			if(streamInfo.getCurrentSong().length() > 0) {
				this.podcast.trackInfoTitle = this.item.getTitle() + lineSeparator + lineSeparator + streamInfo.getCurrentSong();
			}
			else {
				this.podcast.trackInfoTitle = this.item.getTitle();
			}
		
			// A status of 0 selects the offline string; any other value selects online.
			String status = this.podcast.getString((streamInfo.getStatus() == 0 ? R.string.metadata_status_offline : R.string.metadata_status_online));
			String currentListeners = this.podcast.getString(R.string.metadata_current_listeners, streamInfo.getCurrentListeners(), streamInfo.getUniqueListeners());
			String peakListeners = this.podcast.getString(R.string.metadata_peak_listeners, streamInfo.getPeakListeners());
			String maxListeners = this.podcast.getString(R.string.metadata_max_listeners, streamInfo.getMaxListeners());
			String bitrate = this.podcast.getString(R.string.metadata_bitrate, streamInfo.getBitrate());
			// Five lines are joined by the line separator with no trailing separator: status,
			// current and unique listeners, peak, max, then bitrate.
			StringBuilder builder = new StringBuilder().append(status).append(lineSeparator).append(currentListeners).append(lineSeparator).append(peakListeners).append(lineSeparator).append(maxListeners).append(lineSeparator).append(bitrate);
			this.podcast.trackInfoShoutcast = builder.toString();
		}
		else {
			this.podcast.trackInfoTitle = this.item.getTitle();
			this.podcast.trackInfoShoutcast = "";
		}
	
		// Artist, album and year are always blank on this path.
		this.podcast.trackInfoArtist = "";
		this.podcast.trackInfoAlbum = "";
		this.podcast.trackInfoYear = "";
		this.podcast.trackInfoDescription = this.item.getDescription();
		Podcast8634.resetTrackInfoScroll(this.podcast);
		this.podcast.showingTrackInfo = true;
		// The pending item reference is cleared before dialog 2 is shown.
		Podcast8634.clearTrackInfoItem(this.podcast);
		this.podcast.showDialog(2);
		Analytics.trackEvent("Podcast", "Show Track Info", "7.html");
	}
}
