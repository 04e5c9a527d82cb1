/*
 * Receives the task's stream info, closes dialog 3 and clears the task. It then fills podcast's
 * track info fields and shows dialog 2. Artist, album and year are always blanked, and the
 * description comes from the item.
 */
package com.mivorio.dev232445.app329753;

/** Shows Podcast8618's track info dialog with what the stream's server says of it. */
final class RemoteTrackInfoCallback implements StreamInfoCallback {
    final Podcast8618 podcast;
    final AudioItem item;

    RemoteTrackInfoCallback(Podcast8618 podcast, AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(StreamInfo info) {
        podcast.removeDialog(3);
        Podcast8618.clearTrackInfoTask(podcast);
        // Info that is neither null nor the object StreamInfo.empty() returns counts as a reply
        // from the server; anything else leaves only the item's title.
        if (info != null && info != StreamInfo.empty()) {
            String NL = System.getProperty("line.separator");
            // With the title Show and the current song Tune, the result is Show, a blank line,
            // then Tune; with an empty song, it is just Show.
            podcast.trackInfoTitle = info.getCurrentSong().length() > 0 ? item.getTitle() + NL + NL + info.getCurrentSong() : item.getTitle();
            // A status other than 0 reads as online. Listener counts, peak, maximum and bitrate
            // each follow on their own line.
            podcast.trackInfoShoutcast = (info.getStatus() != 0 ? podcast.getString(R.string.metadata_status_online) : podcast.getString(R.string.metadata_status_offline))
                    + NL + podcast.getString(R.string.metadata_current_listeners, info.getCurrentListeners(), info.getUniqueListeners())
                    + NL + podcast.getString(R.string.metadata_peak_listeners, info.getPeakListeners())
                    + NL + podcast.getString(R.string.metadata_max_listeners, info.getMaxListeners())
                    + NL + podcast.getString(R.string.metadata_bitrate, info.getBitrate());
        } else {
            podcast.trackInfoTitle = item.getTitle();
            podcast.trackInfoShoutcast = "";
        }
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoDescription = item.getDescription();
        Podcast8618.resetTrackInfoScroll(podcast);
        podcast.showingTrackInfo = true;
        Podcast8618.clearTrackInfoItem(podcast);
        podcast.showDialog(2);
        Analytics.trackEvent("Podcast", "Show Track Info", "7.html");
    }
}
