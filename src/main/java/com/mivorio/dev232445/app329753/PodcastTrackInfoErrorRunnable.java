/*
 * Shows the track-info dialog with only the item's title and description after a metadata lookup
 * fails. The loading dialog, pending task and item are cleared first, and an analytics event is
 * recorded.
 */
package com.mivorio.dev232445.app329753;

final class PodcastTrackInfoErrorRunnable implements Runnable
{
	final Podcast8641 podcast;
	final AudioItem item;
	
	PodcastTrackInfoErrorRunnable(Podcast8641 podcastActivity, AudioItem _item)
	{
		podcast = podcastActivity;
		item = _item;
	}

	@Override
	public final void run() {
		podcast.removeDialog( 3 );

		Podcast8641.clearTrackInfoTask( podcast );
		Podcast8641.clearTrackInfoItem( podcast );

		podcast.trackInfoTitle = item.getTitle();
		// Every detail field is blanked, so nothing from a previous item leaks into the dialog.
		podcast.trackInfoArtist = "";
		podcast.trackInfoAlbum = "";
		podcast.trackInfoYear = "";
		podcast.trackInfoShoutcast = "";
		podcast.trackInfoDescription = item.getDescription();

		Podcast8641.resetTrackInfoScroll( podcast );

		podcast.showingTrackInfo = true;
		podcast.showDialog( 2 );
		Analytics.trackEvent( "Podcast", "Show Track Info", "Error (AssetFileDescriptor)" );
	}
}
