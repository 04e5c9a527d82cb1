package com.mivorio.dev232445.app329753;

/**
 * Handles a metadata result for one item. It fills the podcast's track-info fields, blanks the
 * stream status and uses the item's description, then shows dialog 2 and logs the event.
 */
final class TrackInfoLoadedListener implements MetadataListener {

    final Podcast8618 podcast;
    final AudioItem item;

    TrackInfoLoadedListener(Podcast8618 podcast, AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void onMetadata(TrackMetadata metadata) {
        // Dialog 3 and the pending task are cleared first, so no task reference remains once the
        // result is shown.
        podcast.removeDialog(3);
        Podcast8618.clearTrackInfoTask(podcast);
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
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = item.getDescription();
        Podcast8618.resetTrackInfoScroll(podcast);
        // The flag is set before showDialog so the cancel and click listeners can clear it
        // afterwards.
        podcast.showingTrackInfo = true;
        // This item is cleared only after the fields above have been read from the listener's own
        // item.
        Podcast8618.clearTrackInfoItem(podcast);
        podcast.showDialog(2);
        Analytics.trackEvent("Podcast", "Show Track Info", "TrackMetadata");
    }
}
