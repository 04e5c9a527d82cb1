/*
 * Shows the stored entries of one feed and keeps them fresh by asking RssService to fetch it; the
 * feed is identified by the data URL of the opening intent. onCreate finds or creates the channel
 * row, binds a cursor over its entries newest first, and starts a forced fetch. The
 * pull-to-refresh listener and refresh share the list's refreshing flag. While the screen is
 * started, a receiver matches RssService's starting and processed broadcasts by URL to show or end
 * the refreshing indicator.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;

/**
 * The entries of the feed whose URL the screen is opened with. Opening it, and pulling the list down,
 * fetches the feed through RssService; a tapped entry opens in RSSClassicContentActivity.
 */
public class FeedListActivity extends SherlockListActivity {

	static final String EXTRA_CHANNEL_ID = "CHANNEL_ID";
	static final String EXTRA_ENTRY_ID = "ENTRY_ID";
	private static final String[] COLUMNS = { "_id", "title", "summary", "link", "content", "pubdate", "thumb", "media_link" };
	private static final String FEED_PROCESSED = "com.mivorio.dev232445.app329753.intent.action.FEED_PROCESSED";

	private String url;
	private long channelId;
	private PullToRefreshListView refreshList;
	/**
	 * Any broadcast for this URL other than FEED_PROCESSED, which given the filter is
	 * FEED_STARTING, turns the indicator on, so a fetch of this feed started by another caller is
	 * still shown. It only hears broadcasts between onStart and onStop.
	 */
	private final BroadcastReceiver feedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (FEED_PROCESSED.equals(intent.getAction()) && url.equals(intent.getStringExtra("URL")))
				refreshList.onRefreshComplete();
			else if (url.equals(intent.getStringExtra("URL")))
				refreshList.setRefreshing();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_list);
		url = getIntent().getDataString();
		// channelId must be set before the query and refresh below, since both send it.
		channelId = channelFor(url);
		refreshList = (PullToRefreshListView) findViewById(R.id.feed_list);
		refreshList.setOnRefreshListener(new FeedListRefreshCallback(this));
		Cursor entries = getContentResolver().query(EntriesColumns.entriesListUri, COLUMNS, "channel_id = ?",
				new String[] { String.valueOf(channelId) }, "pubdate DESC");
		setListAdapter(new RSSEntryCursorAdapter(this, entries, getListView(), R.layout.feed_entry_row, (byte) 0));
		// Forced, so the first fetch runs whatever state the list's indicator is in.
		refresh(true);
	}

	/** The row of the feed's channel, added on its first opening. */
	private long channelFor(String link) {
		Cursor channel = getContentResolver().query(ChannelsColumns.channelsUri, new String[] { "_id" }, "link = ?", new String[] { link }, null);
		try {
			// An existing channel with this link is reused. Otherwise a new row is inserted with
			// the link as its title too, and its id is parsed from the returned URI, so a second
			// opening finds the same row.
			if (channel.moveToFirst())
				return channel.getLong(0);
		} finally {
			channel.close();
		}
		ContentValues values = new ContentValues();
		values.put("title", link);
		values.put("link", link);
		return ContentUris.parseId(getContentResolver().insert(ChannelsColumns.channelsUri, values));
	}

	/** Fetches the feed again; unless forced, not while a fetch is running. */
	void refresh(boolean force) {
		if (!force && refreshList.isRefreshing())
			return;
		refreshList.setRefreshing();
		startService(new Intent(this, RssService.class).putExtra(EXTRA_CHANNEL_ID, channelId).putExtra("URL", url));
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app329753.intent.action.FEED_STARTING");
		filter.addAction(FEED_PROCESSED);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(feedReceiver, filter);
	}

	@Override
	protected void onStop() {
		unregisterReceiver(feedReceiver);
		super.onStop();
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		startActivity(new Intent(this, RSSClassicContentActivity.class).putExtra(EXTRA_CHANNEL_ID, channelId).putExtra(EXTRA_ENTRY_ID, id));
	}
}
