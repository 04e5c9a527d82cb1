/*
 * Fallback for track info when no metadata can be read. It removes progress dialog 3 and clears
 * the task and item references. It fills the title and description from the item, leaves the other
 * fields blank and shows dialog 2. An analytics event tags this error path.
 */
package com.mivorio.dev232445.app329753;

final class TrackInfoErrorRunnable implements Runnable
{
    final Podcast7632 podcast;
    final AudioItem item;

    TrackInfoErrorRunnable(final Podcast7632 podcast, final AudioItem item)
    {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void run()
    {
        this.podcast.removeDialog(3);
        this.podcast.clearTrackInfoTask();
        this.podcast.clearTrackInfoItem();
        this.podcast.trackInfoTitle = this.item.getTitle();
        this.podcast.trackInfoArtist = "";
        this.podcast.trackInfoAlbum = "";
        this.podcast.trackInfoYear = "";
        this.podcast.trackInfoShoutcast = "";
        this.podcast.trackInfoDescription = this.item.getDescription();
        this.podcast.resetTrackInfoScroll();
        this.podcast.showingTrackInfo = true;
        this.podcast.showDialog(2);
        Analytics.trackEvent("Podcast", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
