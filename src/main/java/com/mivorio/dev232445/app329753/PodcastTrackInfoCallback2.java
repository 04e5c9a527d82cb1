package com.mivorio.dev232445.app329753;

/**
 * Handles a metadata result for one item. It fills the podcast's track-info fields from the
 * metadata and the item, then shows dialog 2 and logs the event.
 */
final class PodcastTrackInfoCallback2 implements MetadataListener {

    final Podcast8626 podcast;
    final AudioItem item;

    PodcastTrackInfoCallback2(Podcast8626 podcast, AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void onMetadata(TrackMetadata metadata) {
        podcast.removeDialog(3);
        Podcast8626.clearTrackInfoTask(podcast);
        podcast.trackInfoTitle = item.getTitle();
        // A null result still shows the dialog, with blank artist, album and year.
        if (metadata != null) {
            podcast.trackInfoArtist = metadata.getArtist();
            podcast.trackInfoAlbum = metadata.getAlbum();
            podcast.trackInfoYear = metadata.getYear();
        } else {
            podcast.trackInfoArtist = "";
            podcast.trackInfoAlbum = "";
            podcast.trackInfoYear = "";
        }
        // The stream status text is always empty for metadata results.
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = item.getDescription();
        Podcast8626.resetTrackInfoScroll(podcast);
        podcast.showingTrackInfo = true;
        // This item is cleared only after the fields above have been read from the callback's own
        // item.
        Podcast8626.clearTrackInfoItem(podcast);
        podcast.showDialog(2);
        Analytics.trackEvent("Podcast", "Show Track Info", "TrackMetadata");
    }
}
