package com.mivorio.dev232445.app329753;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Date;

/**
 * Cursor adapter that creates an RSSContentFragment for each row of an entry cursor.
 */
public final class RSSContentFragmentAdapter extends CursorFragmentPagerAdapter {
    final RSSClassicContentActivity activity;

    /**
     * Constructs the adapter.
     *
     * @param aActivity our activity
     * @param fm        the fragment manager used for the pages
     * @param aCursor   the cursor for our data.
     */
    public RSSContentFragmentAdapter(RSSClassicContentActivity aActivity, Context context, FragmentManager fm, Cursor aCursor) {
        super(context, fm, aCursor);
        activity = aActivity;
    }

    /**
     * Creates the content fragment for the entry at the cursor's current position.
     *
     * @param data the cursor, positioned at the entry to show
     * @return the fragment showing that entry
     */
    @Override
    public final Fragment getFragment(Cursor data) {
        final String title = data.getString(data.getColumnIndexOrThrow("title"));
        final String link = data.getString(data.getColumnIndexOrThrow("link"));
        final String content = RSSClassicContentActivity.getEntryContent(data);

        // Stays empty when the pubdate is missing, blank or unparseable, so the fragment then
        // shows no date.
        String updatedString = "";
        String pubDateString = data.getString(data.getColumnIndexOrThrow("pubdate"));
        if (pubDateString != null && !pubDateString.equals("")) {
            final Date pubDate = DateParser.parse(pubDateString);
            // Dates are formatted relative to the moment the page is built, so they are not
            // refreshed while the page stays open.
            final Date now = new Date();
            if (pubDate != null) {
                updatedString = DateParser.formatDate(pubDate, now);
            }
        }
        return RSSContentFragment.newInstance(title, link, content, updatedString, activity.contentMode);
    }
}
