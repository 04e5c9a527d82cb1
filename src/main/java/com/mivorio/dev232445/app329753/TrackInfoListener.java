/*
 * Receives metadata for a track and fills the Podcast7632 track-info fields. Title and description
 * come from the item, and artist, album and year come from the metadata. The stream text is always
 * blank. It then resets the scroll, marks the dialog as showing, clears the item reference, shows
 * dialog 2 and records an analytics event.
 */
package com.mivorio.dev232445.app329753;

final class TrackInfoListener implements MetadataListener
{
    final Podcast7632 podcast;
    final AudioItem item;

    TrackInfoListener(final Podcast7632 podcast, final AudioItem item)
    {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void onMetadata(final TrackMetadata metadata)
    {
        this.podcast.removeDialog(3);
        this.podcast.clearTrackInfoTask();
        this.podcast.trackInfoTitle = this.item.getTitle();
        // Null metadata leaves the tag fields blank and the dialog still opens.
        if (metadata != null)
        {
            this.podcast.trackInfoArtist = metadata.getArtist();
            this.podcast.trackInfoAlbum = metadata.getAlbum();
            this.podcast.trackInfoYear = metadata.getYear();
        }
        else
        {
            this.podcast.trackInfoArtist = "";
            this.podcast.trackInfoAlbum = "";
            this.podcast.trackInfoYear = "";
        }
        this.podcast.trackInfoShoutcast = "";
        this.podcast.trackInfoDescription = this.item.getDescription();
        this.podcast.resetTrackInfoScroll();
        this.podcast.showingTrackInfo = true;
        this.podcast.clearTrackInfoItem();
        this.podcast.showDialog(2);
        Analytics.trackEvent("Podcast", "Show Track Info", "TrackMetadata");
    }
}
