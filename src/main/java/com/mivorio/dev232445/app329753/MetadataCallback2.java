package com.mivorio.dev232445.app329753;

/**
 * Fills the track-info dialog from media metadata.
 */
final class MetadataCallback2 implements MetadataListener {
	final Podcast8633 podcast;
	final AudioItem item;

	MetadataCallback(Podcast8633 podcast8633, AudioItem audioItem) {
		this.podcast = podcast8633;
		this.item = audioItem;
	}

	@Override
	public final void onMetadata(TrackMetadata trackMetadata) {
		this.podcast.removeDialog(3);
		Podcast8633.resetTrackInfo(this.podcast);
		this.podcast.trackTitle = this.item.getTitle();
		// Null metadata gives empty artist, album and year rather than nulls.
		if (trackMetadata != null) {
			this.podcast.trackArtist = trackMetadata.getArtist();
			this.podcast.trackAlbum = trackMetadata.getAlbum();
			this.podcast.trackYear = trackMetadata.getYear();
		} else {
			this.podcast.trackArtist = "";
			this.podcast.trackAlbum = "";
			this.podcast.trackYear = "";
		}
		this.podcast.shoutcastInfo = "";
		this.podcast.trackDescription = this.item.getDescription();
		Podcast8633.populateTrackInfo(this.podcast);
		this.podcast.showingTrackInfo = true;
		// Track-info state is cleared after populating and before showing dialog 2.
		Podcast8633.clearTrackInfo(this.podcast);
		this.podcast.showDialog(2);
		Analytics.logAction("Podcast", "Show Track Info", "MediaMetadata");
	}
}
