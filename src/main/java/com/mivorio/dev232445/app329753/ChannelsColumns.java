/*
 * Holds the content URI for channels on the RSSFeed provider, parsed once in a static initializer.
 */
package com.mivorio.dev232445.app329753;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * URIs, column names for channels
 */
public final class ChannelsColumns implements BaseColumns {
    public final static Uri channelsUri;

    static {
        channelsUri = Uri.parse("content://com.mivorio.dev232445.app329753.provider.RSSFeed/channels");
    }
}
