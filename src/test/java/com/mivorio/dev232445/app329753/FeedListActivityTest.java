/*
 * Robolectric tests of the RSS reader that serve feed files from a local WebServer and open
 * FeedListActivity with an ACTION_VIEW intent carrying the feed's URL. Host.start runs the app's
 * pending work before it returns, so the assertions made right after open already see the filled
 * list. The tests check results three ways: the screen text from Host.describe, the entries
 * content provider, and the latest toast. Each test keeps its WebServer in try-with-resources, so
 * the proxy properties are cleared and the server is stopped before the next test.
 */
package com.mivorio.dev232445.app329753;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The RSS reader: a feed opened by its URL lists its entries, and a tapped entry shows its content. */
@RunWith(RobolectricTestRunner.class)
public class FeedListActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new instance for each test, so each test gets its own Host, whose paused
	 * AsyncTask executor runs tasks only when the host runs.
	 */
	private final Host host = new Host();

	private FeedListActivity open(String url) {
		// The explicit component lets Host.start build FeedListActivity directly, and the URI data
		// carries the feed address.
		return (FeedListActivity) host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(url), app, FeedListActivity.class));
	}

	/** The HTML each page's web view was given. */
	private static void pages(View view, StringBuilder out) {
		// Each web view adds the HTML of its last loadDataWithBaseURL call on its own line, so one
		// string holds every page.
		if (view instanceof WebView)
			out.append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data).append('\n');
		// The instanceof check in the condition ends the recursion at leaf views.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			pages(((ViewGroup) view).getChildAt(i), out);
	}

	private String link(String title) {
		// Reads the link column of the first entry with that title, and try-with-resources closes
		// the cursor.
		try (Cursor row = app.getContentResolver().query(EntriesColumns.entriesUri, new String[] { "link" }, "title = ?", new String[] { title }, null)) {
			row.moveToFirst();
			return row.getString(0);
		}
	}

	@Test
	public void aFeedListsItsEntriesOnceHoweverOftenItIsRefreshed() throws Exception {
		try (WebServer web = new WebServer()) {
			web.serve("/rss.xml", "/feeds/rss.xml").serve("/atom.xml", "/feeds/atom.xml");
			FeedListActivity rss = open(web.url("/rss.xml"));
			String rows = Host.describe(rss);
			// Host.describe numbers rows from 1 and joins a row's texts with '|', so the trailing
			// bar means another text follows in the same row.
			assertTrue(rows, rows.contains("row 1: Second story|The second story.|"));
			assertTrue(rows.contains("row 2: First story|The first story.|"));
			assertEquals("https://news.example.org/second", link("Second story"));

			// A second fetch of the same feed must still leave two rows.
			new FeedListRefreshCallback(rss).refresh();
			host.run();
			assertEquals(2, rss.getListAdapter().getCount());

			FeedListActivity atom = open(web.url("/atom.xml"));
			assertTrue(Host.describe(atom), Host.describe(atom).contains("row 1: Hello Atom|Atom summary text.|"));
			assertEquals("http://blog.example.org/posts/hello", link("Hello Atom"));
		}
	}

	@Test
	public void aMalformedFeedShowsTheParsingError() throws Exception {
		try (WebServer web = new WebServer()) {
			web.serve("/broken.xml", "/feeds/broken.xml");
			open(web.url("/broken.xml"));
			// The parsing failure reaches the user only as this toast.
			assertEquals(app.getString(R.string.error_parsing_xml), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aTappedEntryShowsItsContent() throws Exception {
		try (WebServer web = new WebServer()) {
			web.serve("/rss.xml", "/feeds/rss.xml");
			FeedListActivity feed = open(web.url("/rss.xml"));
			// Position 1 is the second row, which the first test shows is "First story".
			feed.getListView().performItemClick(null, 1, feed.getListAdapter().getItemId(1));
			// Running the host picks up the activity the click started and starts it.
			host.run();
			RSSClassicContentActivity content = (RSSClassicContentActivity) host.current();
			// The pager must open on the tapped position, not on the first page.
			assertEquals(1, ((WebViewPager) content.findViewById(R.id.pager)).getCurrentItem());
			StringBuilder pages = new StringBuilder();
			pages(content.getWindow().getDecorView(), pages);
			assertTrue(pages.toString(), pages.toString().contains("<h2>First story</h2><p><i>Dec 1, 2026</i></p><p>The <b>first</b> story.</p>"));
		}
	}
}
