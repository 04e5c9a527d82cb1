/*
 * Receives track metadata for one item and fills the podcast's track-info fields. The loading
 * dialog is closed and the pending task cleared, then dialog 2 is shown and an analytics event
 * recorded.
 */
package com.mivorio.dev232445.app329753;

final class PodcastMetadataCallback2 implements MetadataListener
{
	final Podcast8641 podcast;
	final AudioItem item;
	
	PodcastMetadataCallback2(Podcast8641 podcastActivity, AudioItem _item)
	{
		podcast = podcastActivity;
		item = _item;
	}
	
	@Override
	public final void onMetadata(TrackMetadata metadata) {
		podcast.removeDialog( 3 );
		
		Podcast8641.clearTrackInfoTask( podcast );
	
		// media metadata
		podcast.trackInfoTitle = item.getTitle();
		
		// Null metadata leaves artist, album and year empty, not stale from a previous item.
		if ( metadata != null )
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
		// Metadata results never carry stream details, so this field is cleared.
		podcast.trackInfoShoutcast = "";
		podcast.trackInfoDescription = item.getDescription();
		Podcast8641.resetTrackInfoScroll( podcast );

		podcast.showingTrackInfo = true;
		// The item is cleared before the dialog is shown, so a later request starts fresh.
		Podcast8641.clearTrackInfoItem( podcast );
		podcast.showDialog( 2 );
		Analytics.trackEvent( "Podcast", "Show Track Info", "TrackMetadata" );
	}
}
