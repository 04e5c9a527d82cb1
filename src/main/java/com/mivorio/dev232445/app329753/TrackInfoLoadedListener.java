package com.mivorio.dev232445.app329753;

/**
 * Fills the track info fields from metadata and shows dialog 2 once the metadata lookup for one
 * item returns.
 */
final class TrackInfoLoadedListener implements MetadataListener {

    final Podcast8618 podcast;
    final AudioItem item;

    TrackInfoLoadedListener(Podcast8618 podcast, AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(MediaMetadata metadata) {
        // The progress dialog (3) is removed first so it never stays on screen behind the info
        // dialog.
        podcast.removeDialog(3);
        Podcast8618.clearTrackInfoTask(podcast);
        podcast.trackTitle = item.getTitle();
        // A null result still shows the dialog, with blank artist, album and genre.
        if (metadata != null) {
            podcast.trackArtist = metadata.getArtist();
            podcast.trackAlbum = metadata.getAlbum();
            podcast.trackGenre = metadata.getGenre();
        } else {
            podcast.trackArtist = "";
            podcast.trackAlbum = "";
            podcast.trackGenre = "";
        }
        podcast.streamStatus = "";
        podcast.trackDetails = item.getDetails();
        Podcast8618.showTrackInfoFields(podcast);
        podcast.trackInfoShowing = true;
        Podcast8618.resetTrackInfo(podcast);
        podcast.showDialog(2);
        Analytics.trackEvent("Podcast", "Show Track Info", "MediaMetadata");
    }
}
