/*
 * Handles stream info for a Podcast7629 track. It removes dialog 3 and the pending task, fills the
 * screen's track-info fields, resets the scroll, clears the stored item, shows dialog 2 and logs
 * an Analytics event. Real info adds the current song to the title and builds a listener summary.
 * Otherwise only the item's title is used and the summary is empty.
 */
package com.mivorio.dev232445.app329753;

final class PodcastMetadataCallback implements StreamInfoCallback {
	final Podcast7629 podcast;
	final AudioItem item;
	
	PodcastMetadataCallback(Podcast7629 _podcast, AudioItem _item){
		podcast = _podcast;
		item = _item;
	}
	
	@Override
	public final void onStreamInfo(StreamInfo info){
		podcast.removeDialog(3);
		Podcast7629.clearTrackInfoTask(podcast);

		// The empty check compares by reference against StreamInfo.empty().
		if ((info != null) && (info != StreamInfo.empty())){
			String spacer = System.getProperty("line.separator");
			if (info.getCurrentSong().length() > 0){
				podcast.trackInfoTitle = item.getTitle() + spacer + spacer + info.getCurrentSong();
			}else{
				podcast.trackInfoTitle = item.getTitle();
			}
			podcast.trackInfoShoutcast = (
				((info.getStatus() == 0)?podcast.getString(R.string.metadata_status_offline):podcast.getString(R.string.metadata_status_online)) + spacer +
				podcast.getString(R.string.metadata_current_listeners, info.getCurrentListeners(), info.getUniqueListeners()) + spacer +
				podcast.getString(R.string.metadata_peak_listeners, info.getPeakListeners()) + spacer +
				podcast.getString(R.string.metadata_max_listeners, info.getMaxListeners()) + spacer +
				podcast.getString(R.string.metadata_bitrate, info.getBitrate())
			);								
		}else{
			podcast.trackInfoTitle = item.getTitle();
			podcast.trackInfoShoutcast = "";
		}
		
		podcast.trackInfoArtist = "";
		podcast.trackInfoAlbum = "";
		podcast.trackInfoYear = "";
		podcast.trackInfoDescription = item.getDescription();

		Podcast7629.resetTrackInfoScroll(podcast);
		podcast.showingTrackInfo = true;
		Podcast7629.clearTrackInfoItem(podcast);
		podcast.showDialog(2);
		Analytics.logEvent("Podcast", "Show Track Info", "7.html");
	}
}
