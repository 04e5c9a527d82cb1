package com.mivorio.dev232445.app329753;

/** Callback to show a dialog with the info we fetched about the current track. */
final class TrackInfoCallback implements StreamInfoCallback {
    /** The Podcast that requested the metadata. */
    final Podcast7628 podcast;
    /** The AudioItem we fetched the metadata for. */
    final AudioItem item;

    /**
     * Create the StreamInfoCallback.
     * 
     * @param podcast
     *            The Podcast that requested the metadata.
     * @param item
     *            The AudioItem we fetched the metadata for.
     */
    TrackInfoCallback(final Podcast7628 podcast, final AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(StreamInfo info) {
        // Removes dialog 3 before dialog 2 is shown, so both are never open at once.
        podcast.removeDialog(3);

        // Make sure the progress dialog is gone
        podcast.clearTrackInfoTask();
        // The empty StreamInfo is matched by identity; it is handled the same as null and takes
        // the title-only path.
        if (info != null && info != StreamInfo.empty()) {
            // Build the strings to show
            String newLine = System.getProperty("line.separator");
            // The song title goes after a blank line only when it is non-empty, so no dangling
            // separators appear.
            if (info.getCurrentSong().length() > 0) {
                podcast.infoTitle = item.getTitle() + newLine + newLine + info.getCurrentSong();
            } else {
                podcast.infoTitle = item.getTitle();
            }
            // Status 0 reads as offline; any other value reads as online.
            podcast.infoShoutcast = (info.getStatus() == 0 ? podcast
                    .getString(R.string.metadata_status_offline)
                    : podcast.getString(R.string.metadata_status_online))
                    + newLine
                    + podcast.getString(R.string.metadata_current_listeners,
                            info.getCurrentListeners(), info.getUniqueListeners())
                    + newLine
                    + podcast.getString(R.string.metadata_peak_listeners, info.getPeakListeners())
                    + newLine
                    + podcast.getString(R.string.metadata_max_listeners, info.getMaxListeners())
                    + newLine
                    + podcast.getString(R.string.metadata_bitrate, info.getBitrate());
        } else {
            podcast.infoTitle = item.getTitle();
            podcast.infoShoutcast = "";
        }
        // These fields are cleared so values left from an earlier track don't show in the dialog.
        podcast.infoArtist = "";
        podcast.infoAlbum = "";
        podcast.infoYear = "";
        podcast.infoDescription = item.getDescription();

        // OK, show the dialog
        podcast.resetTrackInfoScroll();
        // The flag is set before the follow-up activity and dialog start, so they see the current
        // state.
        podcast.showingTrackInfo = true;
        podcast.clearTrackInfoItem();
        podcast.showDialog(2);

        Analytics.trackEvent("Podcast", "Show Track Info", "7.html");
    }
}
