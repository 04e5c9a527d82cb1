package com.mivorio.dev232445.app329753;

/** Available repeat modes for tracks in a feed. */
enum RepeatMode {
    /**
     * Applies per feed; OFF stops repeating at the end of the list.
     */
    OFF,
    ONE_TRACK,
    ALL_TRACKS
};
