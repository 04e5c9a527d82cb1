package com.mivorio.dev232445.app329753;

import java.util.List;

/** Wrapper for the info returned when parsing a remote feed. */
public final class PlaylistResult {
    /** The PlaylistInfo we've extracted from the remote feed. */
    public PlaylistInfo playlist;
    /** The list of tracks we've extracted from the remote feed. */
    public List tracks;
    /** Whether the remote feed was loaded successfully. */
    public boolean loaded;
}
