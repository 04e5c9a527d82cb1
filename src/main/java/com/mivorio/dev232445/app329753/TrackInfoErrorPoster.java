/*
 * Takes the same steps as a tag result, except that the pending item is cleared before the fields
 * are set, artist, album, year and SHOUTcast stay empty, and the event goes through
 * Analytics.logEvent.
 */
package com.mivorio.dev232445.app329753;

/** Shows Podcast7633's track info dialog with what the item itself holds, when its tags can't be read. */
final class TrackInfoErrorPoster implements Runnable
{
  final Podcast7633 podcast;
  final AudioItem item;

  TrackInfoErrorPoster(Podcast7633 podcast, AudioItem item)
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
    // Only the item's own title and description are shown.
    this.podcast.trackInfoArtist = "";
    this.podcast.trackInfoAlbum = "";
    this.podcast.trackInfoYear = "";
    this.podcast.trackInfoShoutcast = "";
    this.podcast.trackInfoDescription = this.item.getDescription();
    this.podcast.resetTrackInfoScroll();
    this.podcast.showingTrackInfo = true;
    this.podcast.showDialog(2);
    Analytics.logEvent("Podcast", "Show Track Info", "Error (AssetFileDescriptor)");
  }
}
