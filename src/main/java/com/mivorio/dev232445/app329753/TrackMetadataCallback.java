/*
 * Fills the track-info fields from track metadata. Artist, album and year come from the metadata
 * when it is present and are blank when it is null; title and description always come from the
 * item. It then clears the pending task and item, resets scroll, marks the info as showing and
 * opens dialog 2.
 */
package com.mivorio.dev232445.app329753;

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
	public final void onMetadata(TrackMetadata metadata)
	{
		podcast.removeDialog(3);

		Podcast8644.clearTrackInfoTask(podcast);
		podcast.trackInfoTitle = item.getTitle();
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
		podcast.trackInfoShoutcast = "";
		podcast.trackInfoDescription = item.getDescription();

		Podcast8644.resetTrackInfoScroll(podcast);
		podcast.showingTrackInfo = true;

		Podcast8644.clearTrackInfoItem(podcast);

		podcast.showDialog(2);

		Analytics.trackEvent("Podcast", "Show Track Info",
			"TrackMetadata");
	}
}
