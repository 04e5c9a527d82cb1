package com.mivorio.dev232445.app329753;

/**
 * Fills the track-info dialog from stream metadata once it arrives.
 */
final class TrackInfoCallback implements StreamInfoCallback {
	final Podcast8633 podcast;
	final AudioItem item;

	TrackInfoCallback(Podcast8633 podcast8633, AudioItem audioItem) {
		this.podcast = podcast8633;
		this.item = audioItem;
	}

	@Override
	public final void onStreamInfo(StreamInfo streamInfo) {
		// The loading dialog (3) goes before the info dialog (2) is shown.
		this.podcast.removeDialog(3);
		Podcast8633.resetTrackInfo(this.podcast);
		// No info or the empty instance falls back to the item title, with an empty info block.
		if (streamInfo == null || streamInfo == StreamInfo.empty()) {
			this.podcast.trackTitle = this.item.getTitle();
			this.podcast.shoutcastInfo = "";
		} else {
			String property = System.getProperty("line.separator");
			// The song title goes below the item title after a blank line, and only when it is not
			// empty.
			if (streamInfo.getSongTitle().length() > 0) {
				this.podcast.trackTitle = this.item.getTitle() + property + property + streamInfo.getSongTitle();
			} else {
				this.podcast.trackTitle = this.item.getTitle();
			}
			// A nonzero status means online; the block lists listener counts and bitrate, one
			// value per line.
			this.podcast.shoutcastInfo = (streamInfo.getStatus() != 0 ? this.podcast.getString(R.string.metadata_status_online) : this.podcast.getString(R.string.metadata_status_offline)) + property + this.podcast.getString(R.string.metadata_current_listeners, new Object[]{Integer.valueOf(streamInfo.getCurrentListeners()), Integer.valueOf(streamInfo.getUniqueListeners())}) + property + this.podcast.getString(R.string.metadata_peak_listeners, new Object[]{Integer.valueOf(streamInfo.getPeakListeners())}) + property + this.podcast.getString(R.string.metadata_max_listeners, new Object[]{Integer.valueOf(streamInfo.getMaxListeners())}) + property + this.podcast.getString(R.string.metadata_bitrate, new Object[]{Integer.valueOf(streamInfo.getBitrate())});
		}
		this.podcast.trackArtist = "";
		this.podcast.trackAlbum = "";
		this.podcast.trackYear = "";
		this.podcast.trackDescription = this.item.getDescription();
		Podcast8633.populateTrackInfo(this.podcast);
		this.podcast.showingTrackInfo = true;
		Podcast8633.clearTrackInfo(this.podcast);
		this.podcast.showDialog(2);
		Analytics.logAction("Podcast", "Show Track Info", "7.html");
	}
}
