/*
 * Receives the metadata looked up for one audio item and fills the screen's track-info fields
 * before showing the info dialog. Title and description come from the item; artist, album and year
 * come from the metadata, or are empty strings when it is null.
 */
package com.mivorio.dev232445.app329753;

final class MetadataCallback implements MetadataListener {
	final AudioItem item;
	final Podcast8634 podcast;

	MetadataCallback(Podcast8634 podcast, AudioItem item) {
		this.podcast = podcast;
		this.item = item;
	}

	@Override
	public final void onMetadata(TrackMetadata metadata) {
		// Dialog 3 is removed and the pending task cleared before the fields are filled and dialog
		// 2 is shown.
		this.podcast.removeDialog(3);
		Podcast8634.clearTrackInfoTask(this.podcast);
		this.podcast.trackInfoTitle = this.item.getTitle();
		if(metadata != null) {
			this.podcast.trackInfoArtist = metadata.getArtist();
			this.podcast.trackInfoAlbum = metadata.getAlbum();
			this.podcast.trackInfoYear = metadata.getYear();
		}
		else {
			this.podcast.trackInfoArtist = "";
			this.podcast.trackInfoAlbum = "";
			this.podcast.trackInfoYear = "";
		}
	
		// The shoutcast field is always empty for this source.
		this.podcast.trackInfoShoutcast = "";
		this.podcast.trackInfoDescription = this.item.getDescription();
		Podcast8634.resetTrackInfoScroll(this.podcast);
		this.podcast.showingTrackInfo = true;
		Podcast8634.clearTrackInfoItem(this.podcast);
		this.podcast.showDialog(2);
		Analytics.trackEvent("Podcast", "Show Track Info", "TrackMetadata");
	}
}
