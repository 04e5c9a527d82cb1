package com.mivorio.dev232445.app329753;

import android.content.Context;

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
    STREAMING;

    /** The text a screen shows for the status. */
    String getLabel(Context context) {
        // Indexes the names array by position, so the constants and the array entries must stay in
        // the same order.
        return context.getResources().getStringArray(R.array.cache_status_names)[ordinal()];
    }
}
