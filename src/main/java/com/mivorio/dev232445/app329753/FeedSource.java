package com.mivorio.dev232445.app329753;

/** Where a playlist's header came from: the app's track arrays, or a podcast feed. */
enum FeedSource {
    RESOURCES,
    /**
     * The source FeedPlaylistLoader.refresh gives to headers read from a fetched feed.
     */
    FEED
};
