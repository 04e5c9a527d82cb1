/*
 * Fetches a feed URL over HTTP into memory and parses it with a pull parser into a PlaylistResult:
 * channel fields fill a PlaylistInfo, and each item with an enclosure becomes a REMOTE AudioItem.
 * refresh blocks the calling thread and then replaces result as a whole. isLoaded, getTracks and
 * getInfo read whatever the last refresh left, and a fetch failure leaves an empty result.
 */
package com.mivorio.dev232445.app329753;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a podcast's RSS feed over HTTP and turns each item with an enclosure into a remote track;
 * the channel fills in the playlist's header.
 */
public class FeedPlaylistLoader implements PlaylistLoader {

	private final String url;
	private final String title;
	private final String id;
	private PlaylistResult result = new PlaylistResult();

	FeedPlaylistLoader(String url, String title, String id) {
		this.url = url;
		this.title = title;
		this.id = id;
	}

	@Override
	public void refresh() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				String encoding = "UTF-8";
				String contentType = connection.getContentType();
				// The charset is everything after "charset=" in the header: for "text/xml;
				// charset=ISO-8859-1" it is "ISO-8859-1". With no charset the parser gets UTF-8.
				if (contentType != null && contentType.contains("charset="))
					encoding = contentType.substring(contentType.indexOf("charset=") + 8).trim();
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				// The body is read in full before parsing, so a network failure midway ends in the
				// catch rather than in a half-parsed result.
				for (int n; (n = in.read(buffer)) > 0;)
					body.write(buffer, 0, n);
				result = parse(new ByteArrayInputStream(body.toByteArray()), url, title, encoding, FeedSource.FEED, id);
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.w("FeedPlaylistLoader", "cannot fetch " + url, e);
			result = new PlaylistResult();
		}
	}

	@Override
	public PlaylistResult parse(ByteArrayInputStream bais, String requestUrl, String playlistTitle, String encoding,
			FeedSource infoSource, String playlistId) {
		PlaylistResult parsed = new PlaylistResult();
		PlaylistInfo info = new PlaylistInfo(playlistId, playlistTitle, infoSource);
		List<AudioItem> tracks = new ArrayList<AudioItem>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			// With namespaces off, prefixed tags keep their prefix in getName, which is why
			// "itunes:image" and "itunes:duration" are matched as plain strings.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(bais, encoding);
			String itemTitle = null, description = null, date = null, author = null, enclosure = null;
			int duration = 0;
			boolean inItem = false, inImage = false;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				String tag = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					if ("item".equals(tag)) {
						inItem = true;
						// Each item starts with empty fields, so a value from an earlier item
						// never carries over.
						itemTitle = description = date = author = enclosure = null;
						duration = 0;
					} else if ("image".equals(tag)) {
						inImage = true;
					} else if ("enclosure".equals(tag) && inItem) {
						enclosure = parser.getAttributeValue(null, "url");
					} else if ("itunes:image".equals(tag) && !inItem && info.imageUrl == null) {
						info.imageUrl = parser.getAttributeValue(null, "href");
					} else if (inItem) {
						if ("title".equals(tag))
							itemTitle = parser.nextText().trim();
						else if ("description".equals(tag))
							description = parser.nextText().trim();
						else if ("pubDate".equals(tag))
							date = parser.nextText().trim();
						else if ("itunes:author".equals(tag))
							author = parser.nextText().trim();
						else if ("itunes:duration".equals(tag))
							duration = seconds(parser.nextText().trim());
					} else if (inImage) {
						if ("url".equals(tag))
							info.imageUrl = parser.nextText().trim();
					} else if ("title".equals(tag)) {
						info.title = parser.nextText().trim();
					} else if ("description".equals(tag)) {
						info.description = parser.nextText().trim();
					} else if ("link".equals(tag)) {
						info.link = parser.nextText().trim();
					} else if ("itunes:author".equals(tag)) {
						info.author = parser.nextText().trim();
					}
				} else if (event == XmlPullParser.END_TAG) {
					if ("image".equals(tag)) {
						inImage = false;
					} else if ("item".equals(tag)) {
						inItem = false;
						// An item with no enclosure url is dropped.
						if (enclosure != null) {
							AudioItem track = new AudioItem(enclosure, itemTitle, description, TrackType.REMOTE);
							track.artist = author;
							track.date = date;
							track.duration = duration;
							tracks.add(track);
						}
					}
				}
			}
			// Reached only when the parser gets to the end of the document. On a parse error the
			// tracks read so far are still returned, but loaded is not set here.
			parsed.loaded = true;
		} catch (XmlPullParserException | IOException e) {
			Log.w("FeedPlaylistLoader", "cannot parse " + requestUrl, e);
		}
		parsed.playlist = info;
		parsed.tracks = tracks;
		return parsed;
	}

	/** Seconds of an itunes:duration, given as seconds, m:ss or h:mm:ss; 0 when unreadable. */
	private static int seconds(String duration) {
		int seconds = 0;
		try {
			for (String part : duration.split(":"))
				seconds = seconds * 60 + Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
		return seconds;
	}

	@Override
	public boolean isLoaded() {
		return result.loaded;
	}

	@Override
	public List getTracks() {
		return result.tracks;
	}

	PlaylistInfo getInfo() {
		return result.playlist;
	}
}
