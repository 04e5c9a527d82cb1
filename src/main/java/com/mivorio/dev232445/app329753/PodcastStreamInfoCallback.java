package com.mivorio.dev232445.app329753;

/**
 * Builds the track info dialog from stream server info: song title plus listener and bitrate
 * lines.
 */
final class PodcastStreamInfoCallback implements InfoListener {

    final Podcast8626 podcast;
    final AudioItem item;

    PodcastStreamInfoCallback(Podcast8626 podcast, AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(StreamInfo info) {
        podcast.removeDialog(3);
        Podcast8626.clearTrackInfoTask(podcast);
        // Both null and the empty StreamInfo fall back to the item title with no status.
        if (info != null && info != StreamInfo.empty()) {
            String NL = System.getProperty("line.separator");
            // With a song title, the title reads item title, blank line, song title.
            if (info.getSongTitle().length() > 0)
                podcast.trackTitle = (new StringBuilder(String.valueOf(item.getTitle()))).append(NL).append(NL).append(info.getSongTitle()).toString();
            else
                podcast.trackTitle = item.getTitle();
            // Status 0 reads offline, any other value online; then current/unique, peak and max
            // listeners and bitrate, one per line.
            podcast.streamStatus = (new StringBuilder(String.valueOf(info.getStatus() != 0 ? podcast.getString(R.string.metadata_status_online) : podcast.getString(R.string.metadata_status_offline)))).append(NL).append(podcast.getString(R.string.metadata_current_listeners, new Object[] {
                Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())
            })).append(NL).append(podcast.getString(R.string.metadata_peak_listeners, new Object[] {
                Integer.valueOf(info.getPeakListeners())
            })).append(NL).append(podcast.getString(R.string.metadata_max_listeners, new Object[] {
                Integer.valueOf(info.getMaxListeners())
            })).append(NL).append(podcast.getString(R.string.metadata_bitrate, new Object[] {
                Integer.valueOf(info.getBitrate())
            })).toString();
        } else {
            podcast.trackTitle = item.getTitle();
            podcast.streamStatus = "";
        }
        // Streams have no artist, album or genre here, so these are always blank.
        podcast.trackArtist = "";
        podcast.trackAlbum = "";
        podcast.trackGenre = "";
        podcast.trackDetails = item.getDetails();
        Podcast8626.showTrackInfoFields(podcast);
        podcast.trackInfoShowing = true;
        Podcast8626.resetTrackInfo(podcast);
        podcast.showDialog(2);
        Analytics.trackEvent("Podcast", "Show Track Info", "7.html");
    }
}
