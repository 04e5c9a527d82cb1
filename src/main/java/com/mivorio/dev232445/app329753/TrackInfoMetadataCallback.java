/*
 * Shows track info for an item once its metadata arrives: closes dialog 3, clears the task, takes
 * title and description from the item, shows dialog 2 and logs the event.
 */
package com.mivorio.dev232445.app329753;

final class TrackInfoMetadataCallback implements MetadataListener {
	final Podcast7629 activity;
	final AudioItem item;

	TrackInfoMetadataCallback(Podcast7629 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onMetadata(TrackMetadata metadata) {
		this.activity.removeDialog(3);
		Podcast7629.clearTrackInfoTask(this.activity);
		this.activity.trackInfoTitle = this.item.getTitle();
		// Null metadata leaves artist, album and year blank rather than failing.
		if (metadata != null) {
			this.activity.trackInfoArtist = metadata.getArtist();
			this.activity.trackInfoAlbum = metadata.getAlbum();
			this.activity.trackInfoYear = metadata.getYear();
		} else {
			this.activity.trackInfoArtist = "";
			this.activity.trackInfoAlbum = "";
			this.activity.trackInfoYear = "";
		}
		this.activity.trackInfoShoutcast = "";
		this.activity.trackInfoDescription = this.item.getDescription();
		Podcast7629.resetTrackInfoScroll(this.activity);
		this.activity.showingTrackInfo = true;
		// The pending item is cleared only after its fields were copied.
		Podcast7629.clearTrackInfoItem(this.activity);
		this.activity.showDialog(2);
		Analytics.logEvent("Podcast", "Show Track Info", "MediaMetadata");
	}
}
