package com.mivorio.dev232445.app329753;

/**
 * Fills track info from media metadata and shows dialog 2.
 */
final class TrackMetadataCallback implements MetadataListener
{
	final Podcast8644 podcast;
	final AudioItem item;
	
	TrackMetadataCallback(Podcast8644 podcast, AudioItem item)
	{
		this.podcast = podcast;
		this.item = item;
	}
	
	@Override
	public final void onMetadataReceived(TrackMetadata metadata)
	{
		podcast.removeDialog(3);

		podcast.clearTrackInfo();
		podcast.trackInfoTitle = item.getTitle();
		// Null metadata leaves artist, album and year blank; the title always comes from the item.
		if (metadata != null)
		{
			podcast.trackInfoArtist = metadata.getArtist();
			podcast.trackInfoAlbum = metadata.getAlbum();
			podcast.trackInfoYear = metadata.getYear();
		}
		else
		{
			podcast.trackInfoArtist = "";
			podcast.trackInfoAlbum = "";
			podcast.trackInfoYear = "";
		}
		// The stream section is always blank for metadata results.
		podcast.trackInfoShoutcast = "";
		podcast.trackInfoDescription = item.getDescription();

		podcast.updateTrackInfoViews();
		podcast.showingTrackInfo = true;

		podcast.resetTrackInfoTask();

		podcast.showDialog(2);

		Analytics.trackInfoEvent("Podcast", "Show Track Info",
			"MediaMetadata");
	}
}
