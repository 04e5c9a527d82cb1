package com.mivorio.dev232445.app329753;

/** Whether the player holds the audio focus. */
enum FocusState {
    NoFocus,
    Focused
};
