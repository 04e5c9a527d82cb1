/*
 * Holds the views of one entry row plus that row's entry _id; RSSEntryCursorAdapter fills it in
 * newView and bindView, and onContentChanged reads entryId.
 */
package com.mivorio.dev232445.app329753;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder pattern for RSS cursor adapters.
 */
public final class EntryViewHolder {
    TextView titleView;
    TextView descriptionView;
    TextView dateView;
    ImageView thumbnailView;
    int entryId;

    protected EntryViewHolder() {
        titleView = null;
        descriptionView = null;
        dateView = null;
        thumbnailView = null;
        entryId = 0;
    }
}
