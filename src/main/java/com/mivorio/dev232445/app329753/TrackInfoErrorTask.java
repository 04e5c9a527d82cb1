package com.mivorio.dev232445.app329753;

/**
 * Run when track info cannot be read from the file; shows the same dialog with title and details
 * only.
 */
final class TrackInfoErrorTask implements Runnable {

    final Podcast8618 podcast;
    final AudioItem item;

    TrackInfoErrorTask(Podcast8618 podcast, AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void run() {
        podcast.removeDialog(3);
        Podcast8618.clearTrackInfoTask(podcast);
        // Here the reset comes before the fields are filled, unlike the success path.
        Podcast8618.resetTrackInfo(podcast);
        podcast.trackTitle = item.getTitle();
        podcast.trackArtist = "";
        podcast.trackAlbum = "";
        podcast.trackGenre = "";
        podcast.streamStatus = "";
        podcast.trackDetails = item.getDetails();
        Podcast8618.showTrackInfoFields(podcast);
        podcast.trackInfoShowing = true;
        podcast.showDialog(2);
        Analytics.trackEvent("Podcast", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
