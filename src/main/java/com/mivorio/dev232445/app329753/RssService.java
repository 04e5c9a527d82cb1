/*
 * Fetches the feed URL given in the intent extras over HTTP, unzips gzip bodies, and parses the
 * stream with a RuleParser into a FeedEntry built on the content resolver and channel id. Parse
 * rules are chosen by looking at the first 1024 bytes for RDF, RSS or Atom markers; the
 * FLICKR_ACTIVITY branch skips that check and uses RSS 2.0 rules only. FEED_STARTING is broadcast
 * before each fetch, and FEED_PROCESSED only when the static request counter drops back to zero.
 * Errors are shown as toasts through a Handler made in onCreate. The parser is kept in a static
 * field so onDestroy can stop a parse that is still running.
 */
package com.mivorio.dev232445.app329753;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.feed.parser.ParseException;
import com.feed.parser.RuleParser;
import com.feed.parser.rules.ParseRule;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public class RssService extends IntentService {

    /**
     * Set just before each parse and cleared after each intent, so onDestroy can stop whichever
     * parse is running.
     */
    private static RuleParser feedParser = null;
    /**
     * Goes up by one when an intent with extras starts and down by one when it ends, so
     * FEED_PROCESSED waits for every outstanding request.
     */
    private static int activeRequests = 0;
    private long channelId = -1;
    private String url = "";
    /**
     * Weak so the service does not hold its Handler alive; it is null until onCreate runs.
     */
    private WeakReference<Handler> handlerRef = null;
    private FeedEntry feedListener = null;
    private FeedItemConverter parserRegistry = new FeedItemConverter();

    public RssService() {
	super("RssService");
    }

    /**
     * Posts the toast to the Handler's thread, because onHandleIntent runs on a worker thread.
     * Does nothing if onCreate has not run or the Handler has been collected.
     */
    private void showError(String message) {
	if (handlerRef != null) {
	    final Handler handler = handlerRef.get();
	    if (handler != null) {
		handler.post(new ToastRunnable(this, message));
	    }
	}
    }

    @Override
    public void onCreate() {
	super.onCreate();
	// The Handler binds to the looper of the thread calling onCreate, which is the main thread, so
	// ToastRunnable runs where UI work is allowed.
	handlerRef = new WeakReference<Handler>(new Handler());
    }

    @Override
    public void onDestroy() {
	if (feedParser != null) {
	    feedParser.stop();
	    feedParser = null;
	}
	super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
	// With no extras nothing happens: no broadcasts are sent and the counter is left unchanged.
	final Bundle bundle = intent.getExtras();
	url = "";
	boolean mediaSupport;
	boolean flickrActivity;
	boolean bStyledHtml;
	if (bundle != null) {
	    channelId = bundle.getLong("CHANNEL_ID");
	    url = bundle.getString("URL");
	    mediaSupport = bundle.getBoolean("MEDIA_SUPPORT");
	    flickrActivity = bundle.getBoolean("FLICKR_ACTIVITY", false);
	    bStyledHtml = bundle.getBoolean("YOU_TUBE_FEED", false);
	    // Styled-HTML feeds turn mediaSupport off for the rule sets, yet FeedEntry still gets true
	    // through mediaSupport || bStyledHtml.
	    if (bStyledHtml) {
		mediaSupport = false;
	    }

	    Intent broadcast = new Intent();
	    broadcast.setAction("com.mivorio.dev232445.app329753.intent.action.FEED_STARTING");
	    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
	    broadcast.putExtra("URL", url);
	    broadcast.putExtra("STARTING", true);
	    this.sendBroadcast(broadcast);

	    activeRequests++;

	    final RuleParser oldParser = feedParser;
	    // begin the parsing of the new XML document

	    if (!flickrActivity) {
		final ContentResolver resolver = this.getContentResolver();
		// True only for a non-null, non-empty URL containing that host string.
		final boolean bPinterest = url != null && !url.equals("")
			&& url.contains("www.pinterest.com");
		feedListener = new FeedEntry(resolver, channelId, mediaSupport
			|| bStyledHtml, bPinterest);
		System.setProperty("httpclient.useragent",
			"Mozilla/5.0 (com.mivorio.dev232445.app329753)");
		final HttpClient client = new DefaultHttpClient();
		final HttpParams params = client.getParams();
		try {
		    final HttpGet request = new HttpGet(url);
		    HttpResponse response;
		    // The read timeout is in milliseconds: 10 seconds.
		    params.setParameter(CoreConnectionPNames.SO_TIMEOUT,
			    new Integer(10000));
		    params.setParameter(CoreProtocolPNames.USER_AGENT,
			    "Mozilla/5.0 (com.mivorio.dev232445.app329753)");
		    HttpClientParams.setRedirecting(params, false);
		    response = client.execute(request);
		    InputStream fileinput = response.getEntity().getContent();
		    PushbackInputStream pushbackStream = null;

		    final Header contentEncoding = response
			    .getFirstHeader("Content-Encoding");
		    if (contentEncoding != null) {
			// Only gzip is unwrapped; any other encoding reaches the parser unchanged.
			if (contentEncoding.getValue().equalsIgnoreCase("gzip")) {
			    fileinput = new GZIPInputStream(fileinput);
			}
		    }

		    try {

			// peek at the first 1K of data to tell which feed
			// formats it contains
			final SkipFullyStream responseWrapper = new SkipFullyStream(
				fileinput);
			// The pushback capacity equals the peek buffer size, so the whole peek can be pushed
			// back and the parser still sees the stream from byte 0.
			pushbackStream = new PushbackInputStream(
				responseWrapper, 1024);

			final byte[] buffer = new byte[1024];
			// The markers are searched only in this first read. A feed whose "<rss" tag starts
			// after byte 1024 counts as an unknown format.
			final int amountRead = pushbackStream.read(buffer);
			final String firstBit = new String(buffer);
			final boolean bRDF = firstBit.contains("<rdf:RDF");
			final boolean bAtom = firstBit.contains("<feed");
			final boolean bRSS = firstBit.contains("<rss");
			// read returns -1 on an empty body, and unread must not be given a negative length.
			if (amountRead > 0) {
			    pushbackStream.unread(buffer, 0, amountRead);
			}
			// unknown format: try both RSS and Atom
			boolean bDefaultRSS = false;
			// Example: a body with none of the three markers gets both the Rss20Rules and the
			// AtomFeedParser rule sets.
			if (!bRDF && !bAtom && !bRSS) {
			    bDefaultRSS = true;
			}
			// start the parsing
			final Object debugging = RuleParser.Debugging;

			final FeedItemConverter regFeed = parserRegistry;
			final ArrayList<ParseRule> feedElements = new ArrayList<ParseRule>();

			// RDF takes two rule sets. If "<rss" or "<feed" also appears in the peek, those rule
			// sets are appended after them in the list.
			if (bRDF) {
			    regFeed.addFeedElements(feedElements,
				    new RssItemParser(), mediaSupport,
				    bStyledHtml, true);
			    regFeed.addFeedElements(feedElements,
				    new RdfItemParser(), mediaSupport,
				    bStyledHtml, true);
			}

			if (bRSS || bDefaultRSS) {
			    regFeed.addFeedElements(feedElements,
				    new Rss20Rules(mediaSupport),
				    mediaSupport, bStyledHtml, true);
			}
			if (bAtom || bDefaultRSS) {
			    regFeed.addFeedElements(feedElements,
				    new AtomFeedParser(), mediaSupport,
				    bStyledHtml, true);
			}
			final ParseRule[] params1 = feedElements
				.toArray(new ParseRule[feedElements.size()]);
			final RuleParser tmpParser = new RuleParser(params1);
			// Published before parse starts so onDestroy can call stop on it during the parse.
			feedParser = tmpParser;

			tmpParser.parse(pushbackStream, feedListener);
		    } catch (ParseException xmle) {
			showError(getString(R.string.error_parsing_xml));
			xmle.getMessage();
		    } catch (final Exception e) {
		    } finally {
			// Both the wrapper chain and the raw entity stream are closed whether or not parsing
			// succeeded.
			if (pushbackStream != null) {
			    pushbackStream.close();
			}
			fileinput.close();

		    }
		} catch (final UnknownHostException e) {
		    showError(getString(R.string.unable_to_resolve_host));
		} catch (final IOException e) {
		    showError(e.getMessage());
		} catch (final IllegalArgumentException e) {
		    showError(e.getMessage());
		} catch (final IllegalStateException e) {
		    showError(getString(R.string.invalid_url_unable_to_process_data));
		}
	    } else {
		final ContentResolver resolver = this.getContentResolver();

		feedListener = new FeedEntry(resolver, channelId, true, false);
		System.setProperty("httpclient.useragent",
			"com.mivorio.dev232445.app329753");
		final HttpClient client = new DefaultHttpClient();
		final HttpParams params = client.getParams();
		try {
		    final HttpGet request = new HttpGet(url);
		    HttpResponse response;
		    params.setParameter(CoreConnectionPNames.SO_TIMEOUT,
			    new Integer(10000));
		    HttpClientParams.setRedirecting(params, false);
		    response = client.execute(request);
		    InputStream fileinput = response.getEntity().getContent();
		    final Header contentEncoding = response
			    .getFirstHeader("Content-Encoding");
		    PushbackInputStream pushbackStream = null;

		    if (contentEncoding != null) {
			if (contentEncoding.getValue().equalsIgnoreCase("gzip")) {
			    fileinput = new GZIPInputStream(fileinput);
			}
		    }

		    try {
			pushbackStream = new PushbackInputStream(fileinput,
				1024);
			// start the parsing
			final Object debugging = RuleParser.Debugging;

			final FeedItemConverter regFeed = parserRegistry;
			final ArrayList<ParseRule> feedElements = new ArrayList<ParseRule>();
			regFeed.addFeedElements(feedElements, new Rss20Rules(true),
				true, false, false);
			feedParser = new RuleParser(
				feedElements.toArray(new ParseRule[feedElements.size()]));

			feedParser.parse(pushbackStream, feedListener);
		    } catch (ParseException xmle) {
			showError(getString(R.string.error_parsing_xml));
		    } catch (final Exception e) {
		    } finally {
			if (pushbackStream != null) {
			    pushbackStream.close();
			}
			fileinput.close();
		    }
		} catch (final UnknownHostException e) {
		    showError(getString(R.string.unable_to_resolve_host));
		} catch (final IOException e) {
		    showError(e.getMessage());
		} catch (final IllegalArgumentException e) {
		    showError(e.getMessage());
		} catch (final IllegalStateException e) {
		    showError(getString(R.string.invalid_url_unable_to_process_data));
		}
	    }
	    // Runs after either branch, even after a caught error, so every increment above has a
	    // matching decrement.
	    activeRequests--;
	    if (activeRequests == 0) {
		broadcast = new Intent();
		broadcast.setAction("com.mivorio.dev232445.app329753.intent.action.FEED_PROCESSED");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("URL", url);
		broadcast.putExtra("STARTING", false);
		this.sendBroadcast(broadcast);
	    }
	    // Drops the static reference so a later onDestroy does not stop a parser that has already
	    // finished.
	    if (feedParser != null) {
		feedParser = null;
	    }
	}
    }
}
