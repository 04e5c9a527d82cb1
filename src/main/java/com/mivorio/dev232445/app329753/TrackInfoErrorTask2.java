package com.mivorio.dev232445.app329753;

/**
 * Fallback when track info cannot be read: shows dialog 2 with title and description only.
 */
final class TrackInfoErrorTask2 implements Runnable
{
	final Podcast8644 podcast;
	final AudioItem item;
	
	TrackInfoErrorTask2(Podcast8644 podcast, AudioItem item)
	{
		this.podcast = podcast;
		this.item = item;
	}
	
	@Override
	public final void run()
	{
		podcast.removeDialog(3);

		podcast.clearTrackInfo();
		// The running lookup is reset before the fields are refilled.
		podcast.resetTrackInfoTask();

		podcast.trackInfoTitle = item.getTitle();
		podcast.trackInfoArtist = "";
		podcast.trackInfoAlbum = "";
		podcast.trackInfoYear = "";
		podcast.trackInfoShoutcast = "";
		podcast.trackInfoDescription = item.getDescription();

		podcast.updateTrackInfoViews();
		podcast.showingTrackInfo = true;

		podcast.showDialog(2);

		Analytics.trackInfoEvent("Podcast", "Show Track Info",
			"Error (AssetFileDescriptor)");
	}
}
