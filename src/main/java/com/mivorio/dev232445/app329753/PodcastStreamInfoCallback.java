package com.mivorio.dev232445.app329753;

/**
 * Handles stream info for one item. It fills the podcast's track-info fields from the info and the
 * item, then shows dialog 2 and logs the event.
 */
final class PodcastStreamInfoCallback implements StreamInfoCallback {

    final Podcast8626 podcast;
    final AudioItem item;

    PodcastStreamInfoCallback(Podcast8626 podcast, AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(StreamInfo info) {
        // Dialog 3 and the pending task are cleared first, whether the info arrived or not.
        podcast.removeDialog(3);
        Podcast8626.clearTrackInfoTask(podcast);
        // The empty result is detected by identity with StreamInfo.empty(), and null is handled
        // the same way.
        if (info != null && info != StreamInfo.empty()) {
            String NL = System.getProperty("line.separator");
            // A non-empty song is placed after a blank line, as "Title", a separator twice, then
            // "Song".
            if (info.getCurrentSong().length() > 0)
                podcast.trackInfoTitle = (new StringBuilder(String.valueOf(item.getTitle()))).append(NL).append(NL).append(info.getCurrentSong()).toString();
            else
                podcast.trackInfoTitle = item.getTitle();
            // Five lines: online when getStatus is nonzero, otherwise offline, then current and
            // unique listeners, peak, maximum and bitrate, each from a formatted string resource.
            podcast.trackInfoShoutcast = (new StringBuilder(String.valueOf(info.getStatus() != 0 ? podcast.getString(R.string.metadata_status_online) : podcast.getString(R.string.metadata_status_offline)))).append(NL).append(podcast.getString(R.string.metadata_current_listeners, new Object[] {
                Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())
            })).append(NL).append(podcast.getString(R.string.metadata_peak_listeners, new Object[] {
                Integer.valueOf(info.getPeakListeners())
            })).append(NL).append(podcast.getString(R.string.metadata_max_listeners, new Object[] {
                Integer.valueOf(info.getMaxListeners())
            })).append(NL).append(podcast.getString(R.string.metadata_bitrate, new Object[] {
                Integer.valueOf(info.getBitrate())
            })).toString();
        } else {
            podcast.trackInfoTitle = item.getTitle();
            podcast.trackInfoShoutcast = "";
        }
        // Streams never fill artist, album or year.
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoDescription = item.getDescription();
        Podcast8626.resetTrackInfoScroll(podcast);
        // The flag is set before showDialog so the cancel and click listeners can clear it
        // afterwards.
        podcast.showingTrackInfo = true;
        Podcast8626.clearTrackInfoItem(podcast);
        podcast.showDialog(2);
        Analytics.trackEvent("Podcast", "Show Track Info", "7.html");
    }
}
