/*
 * Fills Podcast8633's track info from the AudioItem alone, taking title and description. Artist,
 * album, year and the Shoutcast field are blanked so an earlier track's values don't show. Dialog
 * 3 is then swapped for dialog 2.
 */
package com.mivorio.dev232445.app329753;

final class ErrorTrackInfoRunnable2 implements Runnable {
    final Podcast8633 podcast;
    final AudioItem item;

    ErrorTrackInfoRunnable2(Podcast8633 podcast8633, AudioItem audioItem) {
        this.podcast = podcast8633;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        // removeDialog discards the managed dialog, so a later showDialog(3) builds it anew.
        this.podcast.removeDialog(3);
        Podcast8633.clearTrackInfoTask(this.podcast);
        Podcast8633.clearTrackInfoItem(this.podcast);
        this.podcast.trackInfoTitle = this.item.getTitle();
        this.podcast.trackInfoArtist = "";
        this.podcast.trackInfoAlbum = "";
        this.podcast.trackInfoYear = "";
        this.podcast.trackInfoShoutcast = "";
        this.podcast.trackInfoDescription = this.item.getDescription();
        Podcast8633.resetTrackInfoScroll(this.podcast);
        this.podcast.showingTrackInfo = true;
        this.podcast.showDialog(2);
        Analytics.trackEvent("Podcast", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
