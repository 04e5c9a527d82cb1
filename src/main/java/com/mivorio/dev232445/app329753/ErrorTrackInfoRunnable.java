/*
 * Shows track info built from the item alone when metadata could not be read: closes dialog 3,
 * clears the pending task and item, fills title and description from the item, blanks artist,
 * album, year and stream fields, resets the saved scroll, shows dialog 2 and logs the event.
 */
package com.mivorio.dev232445.app329753;

final class ErrorTrackInfoRunnable implements Runnable {
	final Podcast7629 activity;
	final AudioItem item;

	ErrorTrackInfoRunnable(Podcast7629 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		this.activity.removeDialog(3);
		Podcast7629.clearTrackInfoTask(this.activity);
		Podcast7629.clearTrackInfoItem(this.activity);
		this.activity.trackInfoTitle = this.item.getTitle();
		this.activity.trackInfoArtist = "";
		this.activity.trackInfoAlbum = "";
		this.activity.trackInfoYear = "";
		this.activity.trackInfoShoutcast = "";
		this.activity.trackInfoDescription = this.item.getDescription();
		Podcast7629.resetTrackInfoScroll(this.activity);
		this.activity.showingTrackInfo = true;
		this.activity.showDialog(2);
		Analytics.logEvent("Podcast", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
