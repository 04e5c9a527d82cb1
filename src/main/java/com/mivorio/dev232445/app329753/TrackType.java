package com.mivorio.dev232445.app329753;

/**
 * The kind of a track, as the track_types arrays name it: a file in the app's assets, a local file,
 * a remote file, a live stream, or a podcast feed whose episodes become tracks when the playlist is
 * expanded.
 */
enum TrackType {
    ASSET("asset"),
    FILE("file"),
    REMOTE("remote"),
    STREAM("stream"),
    FEED("feed");

    /**
     * Compared exactly, case included, with the track_types entries.
     */
    final String token;

    TrackType(String token) {
        this.token = token;
    }

    boolean isLiveStream() {
        return this == STREAM;
    }

    /** The type a track_types entry names; an unknown entry is a remote file. */
    static TrackType fromToken(String token) {
        for (TrackType type : values())
            if (type.token.equals(token))
                return type;
        // A null, misspelled or differently cased entry therefore plays as a remote file.
        return REMOTE;
    }
}
