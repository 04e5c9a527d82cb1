package com.mivorio.dev232445.app329753;

/** Possible states a CacheEntry can be in. */
public enum CacheEntryState {
    /** We are currently loading the remote feed. */
    LOADING,
    /** The remote feed is currently up to date. */
    FRESH,
    /** The remote feed may have been updated, but it's not hurting anybody to use it. */
    STALE,
    /** The remote feed does not exist. */
    NOT_FOUND,
    /** We are currently expanding playlist and m3u files into the full feed list. */
    EXPANDING,
    /** The playlist/m3u feed has been expanded. */
    EXPANDED,
    /** We are saving the remote feed to our database. */
    SAVING,
    /** The remote feed has been saved to our database. */
    SAVED,
    /** We just stopped loading the remote feed. */
    CANCELLED_LOADING,
    /** We just stopped expanding playlist and m3u feeds into the full feed list. */
    CANCELLED_EXPANDING,
    /** We just stopped saving the remote feed to the database. */
    CANCELLED_SAVING,
    /** Something went wrong while loading the remote feed. */
    ERROR_LOADING,
    /** Something went wrong while expanding playlist and m3u feeds into the full feed list. */
    ERROR_EXPANDING,
    /** Something went wrong while saving the remote feed to the database. */
    ERROR_SAVING,
    /** We ended up in a state that we don't know how to handle! */
    UNKNOWN
}
