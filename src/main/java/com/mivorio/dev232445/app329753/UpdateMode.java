package com.mivorio.dev232445.app329753;

/** Update methods for an individual feed. */
enum UpdateMode {
    /**
     * Each feed has its own update mode, so one feed's choice leaves the others unchanged.
     */
    AUTOMATIC,
    MANUAL
};
