package com.mivorio.dev232445.app329753;

/**
 * Shows the track-info dialog with only the item's title and description when reading the file
 * fails.
 */
final class ErrorTrackInfoRunnable implements Runnable {
    final Podcast8633 podcast;
    final AudioItem item;

    ErrorTrackInfoRunnable(Podcast8633 podcast8633, AudioItem audioItem) {
        this.podcast = podcast8633;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.podcast.removeDialog(3);
        Podcast8633.resetTrackInfo(this.podcast);
        // Unlike the other callbacks, clearing comes before the fields are filled.
        Podcast8633.clearTrackInfo(this.podcast);
        this.podcast.trackTitle = this.item.getTitle();
        this.podcast.trackArtist = "";
        this.podcast.trackAlbum = "";
        this.podcast.trackYear = "";
        this.podcast.shoutcastInfo = "";
        this.podcast.trackDescription = this.item.getDescription();
        Podcast8633.populateTrackInfo(this.podcast);
        this.podcast.showingTrackInfo = true;
        this.podcast.showDialog(2);
        Analytics.logAction("Podcast", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
