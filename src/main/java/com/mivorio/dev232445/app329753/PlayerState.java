package com.mivorio.dev232445.app329753;

/** States of the audio player, broadcast by AudioService by name. */
enum PlayerState {
    /**
     * These names are broadcast and also shown as row status text, so renaming a constant changes
     * what receivers and users see.
     */
    Stopped,
    Preparing,
    Playing,
    Paused
};
