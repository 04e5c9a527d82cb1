/*
 * Fills Podcast8633's track info fields from the item and the tags read for it, then replaces
 * dialog 3 with dialog 2.
 */
package com.mivorio.dev232445.app329753;

final class MetadataCallback2 implements MetadataListener {
	final Podcast8633 podcast;
	final AudioItem item;

	MetadataCallback2(Podcast8633 podcast8633, AudioItem audioItem) {
		this.podcast = podcast8633;
		this.item = audioItem;
	}

	@Override
	public final void onMetadata(TrackMetadata trackMetadata) {
		this.podcast.removeDialog(3);
		Podcast8633.clearTrackInfoTask(this.podcast);
		this.podcast.trackInfoTitle = this.item.getTitle();
		// Null tags mean the read failed, and then artist, album and year are set to empty strings
		// rather than null. The title and description always come from the item.
		if (trackMetadata != null) {
			this.podcast.trackInfoArtist = trackMetadata.getArtist();
			this.podcast.trackInfoAlbum = trackMetadata.getAlbum();
			this.podcast.trackInfoYear = trackMetadata.getYear();
		} else {
			this.podcast.trackInfoArtist = "";
			this.podcast.trackInfoAlbum = "";
			this.podcast.trackInfoYear = "";
		}
		this.podcast.trackInfoShoutcast = "";
		this.podcast.trackInfoDescription = this.item.getDescription();
		Podcast8633.resetTrackInfoScroll(this.podcast);
		this.podcast.showingTrackInfo = true;
		Podcast8633.clearTrackInfoItem(this.podcast);
		this.podcast.showDialog(2);
		Analytics.trackEvent("Podcast", "Show Track Info", "TrackMetadata");
	}
}
