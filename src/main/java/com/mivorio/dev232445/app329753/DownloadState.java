package com.mivorio.dev232445.app329753;

/**
 * Possible states a download can be in.
 */
enum DownloadState {
    /** Download is waiting to be run. */
    PENDING,
    /** Download is currently running. */
    RUNNING,
    /** Download was cancelled. */
    CANCELLED,
    /** Download generated an error. */
    ERROR,
    /** Download has finished. */
    DONE
}
