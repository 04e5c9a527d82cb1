package com.mivorio.dev232445.app329753;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * Loads a remote feed and parses it into a PlaylistResult. Callers should check isLoaded before
 * relying on getTracks. getTracks returns a raw List, so callers cast its elements themselves. The
 * title and id given to parse fill in the PlaylistInfo when the feed supplies none.
 */
public interface PlaylistLoader {
    /** Fetch the feed from the remote URL. */
    void refresh();

    /**
     * Parse the given feed into a PlaylistResult.
     * 
     * @param bais
     *            The feed to parse.
     * @param requestUrl
     *            The remote URL in case we have to load any more info.
     * @param playlistTitle
     *            The title to use for the PlaylistInfo if we can't find one.
     * @param encoding
     *            The text encoding to use.
     * @param infoSource
     *            The feed source to use for the PlaylistInfo.
     * @param playlistId
     *            The id to use for the PlaylistInfo.
     */
    PlaylistResult parse(ByteArrayInputStream bais, String requestUrl,
            String playlistTitle, String encoding, FeedSource infoSource, String playlistId);

    /**
     * Check if the remote feed has been loaded.
     * 
     * @return true if the remote feed has been loaded.
     */
    boolean isLoaded();

    /**
     * Get the track list.
     * 
     * @return The track list.
     */
    List getTracks();
}
