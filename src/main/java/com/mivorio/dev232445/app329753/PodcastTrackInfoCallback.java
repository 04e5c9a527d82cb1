/*
 * Handles metadata for a Podcast7628 track. It removes dialog 3 and the pending task, then fills
 * artist, album and year from the metadata, or with empty strings when the metadata is null. It
 * then resets the scroll, marks the info as shown, clears the stored item, shows dialog 2 and logs
 * the event.
 */
package com.mivorio.dev232445.app329753;

final class PodcastTrackInfoCallback implements MetadataListener {
	final Podcast7628 podcast;
	final AudioItem item;
	
	PodcastTrackInfoCallback(Podcast7628 _podcast, AudioItem _item){
		podcast = _podcast;
		item = _item;
	}
	
	@Override
	public final void onMetadata(TrackMetadata info) {
		podcast.removeDialog(3);
		podcast.clearTrackInfoTask();
		podcast.infoTitle = item.getTitle();
		if (info != null){
			podcast.infoArtist = info.getArtist();
			podcast.infoAlbum = info.getAlbum();
			podcast.infoYear = info.getYear();
		}else{
			podcast.infoArtist = "";
			podcast.infoAlbum = "";
			podcast.infoYear = "";
		}
		podcast.infoShoutcast = "";
		podcast.infoDescription = item.getDescription();

		podcast.resetTrackInfoScroll();
		podcast.showingTrackInfo = true;
		podcast.clearTrackInfoItem();
		podcast.showDialog(2);
		Analytics.logEvent("Podcast", "Show Track Info", "MediaMetadata");
	}
}
