package com.mivorio.dev232445.app329753;

/**
 * Error fallback that clears dialog 3 and the pending task and item. It then shows dialog 2 with
 * only the item's title and description, and logs the error case.
 */
final class PodcastTrackInfoErrorTask implements Runnable {

    final Podcast8626 podcast;
    final AudioItem item;

    PodcastTrackInfoErrorTask(Podcast8626 podcast, AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void run() {
        podcast.removeDialog(3);
        Podcast8626.clearTrackInfoTask(podcast);
        Podcast8626.clearTrackInfoItem(podcast);
        podcast.trackInfoTitle = item.getTitle();
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = item.getDescription();
        // The scroll is reset so the dialog opens at the top.
        Podcast8626.resetTrackInfoScroll(podcast);
        podcast.showingTrackInfo = true;
        podcast.showDialog(2);
        Analytics.trackEvent("Podcast", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
