/*
 * Queries every entry of the channel named in the intent, newest first, and hands the cursor to a
 * pager adapter. The pager then jumps to the tapped entry's row. The activity owns the cursor and
 * closes it in onDestroy.
 */
package com.mivorio.dev232445.app329753;

import android.database.Cursor;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/** Pages through a channel's entries, starting at the one that was tapped. */
public class RSSClassicContentActivity extends SherlockFragmentActivity {

	/**
	 * _id must stay first, because onCreate reads the entry id with getLong(0). content,
	 * description and summary must remain present for getEntryContent.
	 */
	static final String[] COLUMNS = { "_id", "title", "link", "pubdate", "content", "description", "summary" };

	/**
	 * Defaults to SHOW_RSS_CONTENT, the mode in which RSSContentFragment renders the entry's
	 * stored HTML instead of loading its link.
	 */
	LinkAction contentMode = LinkAction.SHOW_RSS_CONTENT;
	private Cursor entries;

	/** The HTML body of an entry: its content, else its description, else its summary. */
	static String getEntryContent(Cursor row) {
		// For example, with an empty content column and a description of <p>x</p>, the description
		// is returned. If all three columns are null or empty, the result is "".
		for (String column : new String[] { "content", "description", "summary" }) {
			String text = row.getString(row.getColumnIndexOrThrow(column));
			if (text != null && text.length() > 0)
				return text;
		}
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_content);
		// A missing channel extra queries channel 0.
		long channelId = getIntent().getLongExtra(FeedListActivity.EXTRA_CHANNEL_ID, 0);
		entries = getContentResolver().query(EntriesColumns.entriesListUri, COLUMNS, "channel_id = ?",
				new String[] { String.valueOf(channelId) }, "pubdate DESC");
		WebViewPager pager = (WebViewPager) findViewById(R.id.pager);
		pager.setAdapter(new RSSContentFragmentAdapter(this, this, getSupportFragmentManager(), entries));
		long entryId = getIntent().getLongExtra(FeedListActivity.EXTRA_ENTRY_ID, -1);
		// Every row is scanned and the pager moves to each row whose id matches. With no match,
		// including the default id of -1, the pager stays on the first page.
		for (entries.moveToFirst(); !entries.isAfterLast(); entries.moveToNext())
			if (entries.getLong(0) == entryId)
				pager.setCurrentItem(entries.getPosition());
	}

	@Override
	protected void onDestroy() {
		entries.close();
		super.onDestroy();
	}
}
