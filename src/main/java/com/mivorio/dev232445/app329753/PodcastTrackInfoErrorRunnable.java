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

		Podcast8641.resetTrackInfo( podcast );
		// Runs before the fields are set, the reverse of the success callbacks.
		Podcast8641.prepareTrackInfo( podcast );

		podcast.trackInfoTitle = item.getTitle();
		podcast.trackInfoArtist = "";
		podcast.trackInfoAlbum = "";
		podcast.trackInfoYear = "";
		podcast.trackInfoShoutcast = "";
		podcast.trackInfoDescription = item.getDescription();

		Podcast8641.refreshTrackInfo( podcast );

		podcast.showingTrackInfo = true;
		podcast.showDialog( 2 );
		Analytics.trackAction( "Podcast", "Show Track Info", "Error (AssetFileDescriptor)" );
	}
}
