package com.mivorio.dev232445.app329753;

/** Features a player may support for the current track. */
enum MediaFeature {
    /**
     * The one feature: seeking within the current track.
     */
    SEEK_TO
};
