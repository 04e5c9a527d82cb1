package com.mivorio.dev232445.app329753;

/** Available play orders for tracks in a feed. */
enum PlayOrder {
    /**
     * Applies per feed, to how that feed's tracks are ordered for playback.
     */
    SEQUENTIAL,
    SHUFFLE,
    RANDOM
};
