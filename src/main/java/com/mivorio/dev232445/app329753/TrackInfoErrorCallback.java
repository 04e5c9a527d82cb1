/*
 * Fallback when track info cannot be loaded. It removes dialog 3, clears the task and item
 * references, fills the track info with only the item's title and description, and shows dialog 2
 * with the statistics blank.
 */
package com.mivorio.dev232445.app329753;

final class TrackInfoErrorCallback implements Runnable {
	final AudioItem item;
	final Podcast8634 podcast;

	TrackInfoErrorCallback(Podcast8634 podcast, AudioItem item) {
		this.podcast = podcast;
		this.item = item;
	}

	@Override
	public final void run() {
		this.podcast.removeDialog(3);
		Podcast8634.clearTrackInfoTask(this.podcast);
		Podcast8634.clearTrackInfoItem(this.podcast);
		// The title is taken from the item alone, with no stream song appended.
		this.podcast.trackInfoTitle = this.item.getTitle();
		this.podcast.trackInfoArtist = "";
		this.podcast.trackInfoAlbum = "";
		this.podcast.trackInfoYear = "";
		this.podcast.trackInfoShoutcast = "";
		this.podcast.trackInfoDescription = this.item.getDescription();
		Podcast8634.resetTrackInfoScroll(this.podcast);
		this.podcast.showingTrackInfo = true;
		this.podcast.showDialog(2);
		Analytics.trackEvent("Podcast", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
