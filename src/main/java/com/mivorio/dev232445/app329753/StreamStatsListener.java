/*
 * Fills the playlist screen's track-info fields from stream statistics, then shows dialog 2 after
 * removing progress dialog 3. With statistics, the title gains the current song, and the stream
 * text lists online status, listener counts and bitrate on separate lines. With null or the empty
 * StreamInfo, the title is the item's own and the stream text is empty. Artist, album and year are
 * always blank.
 */
package com.mivorio.dev232445.app329753;

final class StreamStatsListener
implements StreamInfoCallback
{
  final Podcast7633 podcast;
  final AudioItem item;

  StreamStatsListener(final Podcast7633 podcast, final AudioItem item)
  {
    this.podcast = podcast;
    this.item = item;
  }

  @Override
  public final void onStreamInfo(StreamInfo info)
  {
    this.podcast.removeDialog(3);
    this.podcast.clearTrackInfoTask();
    // The empty StreamInfo is compared by reference, so only that exact instance counts as no
    // data.
    if ((info != null) && (info != StreamInfo.empty()))
    {
      String separator = System.getProperty("line.separator");
      if (info.getCurrentSong().length() > 0) {
        // Example: title "Morning" and song "Intro" give "Morning", a blank line, then "Intro".
        this.podcast.trackInfoTitle = this.item.getTitle() + separator + separator + info.getCurrentSong();
      } else {
        this.podcast.trackInfoTitle = this.item.getTitle();
      }
      // A non-zero getStatus counts as online.
      this.podcast.trackInfoShoutcast = new StringBuilder()
          .append(info.getStatus() != 0 ? this.podcast.getString(R.string.metadata_status_online)
          : this.podcast.getString(R.string.metadata_status_offline)).append(separator)
          .append(this.podcast.getString(R.string.metadata_current_listeners, Integer.valueOf(info.getCurrentListeners()),
          Integer.valueOf(info.getUniqueListeners()))).append(separator)
          .append(this.podcast.getString(R.string.metadata_peak_listeners, Integer.valueOf(info.getPeakListeners()))).append(separator)
          .append(this.podcast.getString(R.string.metadata_max_listeners, Integer.valueOf(info.getMaxListeners()))).append(separator)
          .append(this.podcast.getString(R.string.metadata_bitrate, Integer.valueOf(info.getBitrate()))).toString();
    }
    else
    {
      this.podcast.trackInfoTitle = this.item.getTitle();
      this.podcast.trackInfoShoutcast = "";
    }
    this.podcast.trackInfoArtist = "";
    this.podcast.trackInfoAlbum = "";
    this.podcast.trackInfoYear = "";
    this.podcast.trackInfoDescription = this.item.getDescription();
    this.podcast.resetTrackInfoScroll();
    this.podcast.showingTrackInfo = true;
    this.podcast.clearTrackInfoItem();
    this.podcast.showDialog(2);
    Analytics.trackEvent("Podcast", "Show Track Info", "7.html");
  }
}
