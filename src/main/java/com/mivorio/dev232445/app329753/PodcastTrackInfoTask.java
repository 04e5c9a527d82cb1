/*
 * Shows track info without metadata. It removes dialog 3, clears the pending task and item, and
 * fills only the title and description from the item, blanking the other fields. It then resets
 * the scroll, shows dialog 2 and logs the event.
 */
package com.mivorio.dev232445.app329753;

final class PodcastTrackInfoTask implements Runnable {
	final Podcast7628 podcast;
	final AudioItem item;
	
	PodcastTrackInfoTask(Podcast7628 _podcast, AudioItem _item){
		podcast = _podcast;
		item = _item;
	}
	
	@Override
	public final void run(){
		podcast.removeDialog(3);

		podcast.clearTrackInfoTask();
		podcast.clearTrackInfoItem();

		podcast.infoTitle = item.getTitle();
		podcast.infoArtist = "";
		podcast.infoAlbum = "";
		podcast.infoYear = "";
		podcast.infoShoutcast = "";
		podcast.infoDescription = item.getDescription();

		podcast.resetTrackInfoScroll();
		podcast.showingTrackInfo = true;
		podcast.showDialog(2);
		Analytics.logEvent("Podcast", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
