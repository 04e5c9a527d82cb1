package com.mivorio.dev232445.app329753;

/**
 * Fills the track info fields from metadata and shows dialog 2 once the lookup returns.
 */
final class PodcastTrackInfoCallback2 implements MetadataListener {

    final Podcast8626 podcast;
    final AudioItem item;

    PodcastTrackInfoCallback2(Podcast8626 podcast, AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(MediaMetadata metadata) {
        // The progress dialog is removed before the info dialog is shown.
        podcast.removeDialog(3);
        Podcast8626.clearTrackInfoTask(podcast);
        podcast.trackTitle = item.getTitle();
        // Null metadata still shows the dialog with blank fields.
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
        Podcast8626.showTrackInfoFields(podcast);
        podcast.trackInfoShowing = true;
        Podcast8626.resetTrackInfo(podcast);
        podcast.showDialog(2);
        Analytics.trackEvent("Podcast", "Show Track Info", "MediaMetadata");
    }
}
