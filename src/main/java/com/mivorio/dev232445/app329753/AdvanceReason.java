package com.mivorio.dev232445.app329753;

/** Why the playlist moves to another track: the user asked, or the current track completed. */
enum AdvanceReason {
    /**
     * AudioService passes MANUAL from skip, and COMPLETION when a track ends.
     */
    MANUAL,
    COMPLETION
};
