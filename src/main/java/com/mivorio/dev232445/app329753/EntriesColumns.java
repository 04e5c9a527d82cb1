/*
 * Holds two content URIs on the RSSFeed provider, one for entries and one for the entries list;
 * RSSEntryCursorAdapter appends an entry id to entriesUri.
 */
package com.mivorio.dev232445.app329753;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * URIs, column names for RSS channels' entries
 */
public final class EntriesColumns implements BaseColumns {
    public final static Uri entriesUri,
            entriesListUri;

    static {
        entriesUri = Uri.parse("content://com.mivorio.dev232445.app329753.provider.RSSFeed/entries");
        entriesListUri = Uri.parse("content://com.mivorio.dev232445.app329753.provider.RSSFeed/entrieslist");
    }
}
