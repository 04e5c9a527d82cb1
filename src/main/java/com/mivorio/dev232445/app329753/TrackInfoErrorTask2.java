/*
 * Fallback for when track info can't be fetched. It removes dialog 3, clears the pending task and
 * item, fills the track-info fields with only the item's title and description, then shows dialog
 * 2 and logs the error path.
 */
package com.mivorio.dev232445.app329753;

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

		Podcast8644.clearTrackInfoTask(podcast);
		Podcast8644.clearTrackInfoItem(podcast);

		podcast.trackInfoTitle = item.getTitle();
		podcast.trackInfoArtist = "";
		podcast.trackInfoAlbum = "";
		podcast.trackInfoYear = "";
		podcast.trackInfoShoutcast = "";
		podcast.trackInfoDescription = item.getDescription();

		Podcast8644.resetTrackInfoScroll(podcast);
		podcast.showingTrackInfo = true;

		podcast.showDialog(2);

		Analytics.trackEvent("Podcast", "Show Track Info",
			"Error (AssetFileDescriptor)");
	}
}
