package com.mivorio.dev232445.app329753;

/** Cache and playback status of one track, broadcast by AudioCacheService by name. */
enum CacheStatus {
    NONE,
    READY,
    QUEUED,
    DOWNLOADING,
    DOWNLOADED,
    CANCELLED,
    ERROR,
    PLAYING,
    PAUSED,
    STOPPED,
    STREAMING
};
