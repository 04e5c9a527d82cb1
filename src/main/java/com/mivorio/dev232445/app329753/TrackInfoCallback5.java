/*
 * Removes dialog 3 and clears the screen's task, then sets every track info field, resets the
 * scroll, marks the dialog as shown, clears the item and shows dialog 2.
 */
package com.mivorio.dev232445.app329753;

/** Shows Podcast7633's track info dialog with the tags read from the track. */
final class TrackInfoCallback5 implements MetadataListener
{
  final Podcast7633 podcast;
  final AudioItem item;

  TrackInfoCallback5(Podcast7633 podcast, AudioItem item)
  {
    this.podcast = podcast;
    this.item = item;
  }

  @Override
  public final void onMetadata(TrackMetadata metadata)
  {
    this.podcast.removeDialog(3);
    this.podcast.clearTrackInfoTask();
    this.podcast.trackInfoTitle = this.item.getTitle();
    // Null metadata gives empty artist, album and year; non-null metadata passes on its own null
    // tags unchanged.
    this.podcast.trackInfoArtist = (metadata != null) ? metadata.getArtist() : "";
    this.podcast.trackInfoAlbum = (metadata != null) ? metadata.getAlbum() : "";
    this.podcast.trackInfoYear = (metadata != null) ? metadata.getYear() : "";
    this.podcast.trackInfoShoutcast = "";
    this.podcast.trackInfoDescription = this.item.getDescription();
    this.podcast.resetTrackInfoScroll();
    this.podcast.showingTrackInfo = true;
    this.podcast.clearTrackInfoItem();
    this.podcast.showDialog(2);
    Analytics.trackEvent("Podcast", "Show Track Info", "MediaMetadata");
  }
}
