/*
 * Receives stream info for one item and builds the track-info text. It closes the loading dialog,
 * clears the pending task, and fills the title and stream lines. Artist, album and year are
 * blanked, dialog 2 is shown, and analytics are recorded.
 */
package com.mivorio.dev232445.app329753;

final class PodcastTrackInfoCallback3 implements StreamInfoCallback
{
	final Podcast8641 podcast;
	final AudioItem item;
	
	PodcastTrackInfoCallback3(Podcast8641 podcastActivity, AudioItem _item)
	{
		podcast = podcastActivity;
		item = _item;
	}

	@Override
	public final void onStreamInfo(StreamInfo info) {
		podcast.removeDialog( 3 );

		Podcast8641.clearTrackInfoTask( podcast );

		// shoutcast stream info
		if ( info == null || info == StreamInfo.empty() )
		{
			// error/no info
			podcast.trackInfoTitle = item.getTitle();
			podcast.trackInfoShoutcast = ""; 
		}
		else
		{
			// Any nonzero status counts as online.
			int status_id = info.getStatus() != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline;
			String br = System.getProperty("line.separator");
			
			// A song is appended after a blank line. For example, title "Show" and song "Tune"
			// give "Show", an empty line, then "Tune".
			if ( info.getCurrentSong().length() > 0 )
				podcast.trackInfoTitle = item.getTitle() + br + br + info.getCurrentSong();
			else
				podcast.trackInfoTitle = item.getTitle();
			
			// Five lines are built: status, current and unique listeners, peak listeners, maximum
			// listeners, and bitrate, separated by the platform line separator.
			podcast.trackInfoShoutcast = podcast.getString( status_id ) + br + 
						podcast.getString( R.string.metadata_current_listeners, info.getCurrentListeners(), info.getUniqueListeners() ) + br + 
						podcast.getString( R.string.metadata_peak_listeners, info.getPeakListeners() ) + br + 
						podcast.getString( R.string.metadata_max_listeners, info.getMaxListeners() ) + br + 
						podcast.getString( R.string.metadata_bitrate, info.getBitrate() );
		}
		
		// Stream info has no artist, album or year, so earlier values are cleared.
		podcast.trackInfoArtist = "";
		podcast.trackInfoAlbum = "";
		podcast.trackInfoYear = "";
		podcast.trackInfoDescription = item.getDescription();
		Podcast8641.resetTrackInfoScroll( podcast );

		podcast.showingTrackInfo = true;
		Podcast8641.clearTrackInfoItem( podcast );
		podcast.showDialog( 2 );
		Analytics.trackEvent( "Podcast", "Show Track Info", "7.html" );
	}
}
