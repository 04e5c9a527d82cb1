package com.mivorio.dev232445.app329753;

import android.text.format.DateUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the dates of feeds and tracks (RFC 822 as in RSS, RFC 3339 as in Atom and dc:date, or a plain
 * date or year) and keeps them as sortable ISO 8601 UTC text.
 */
final class DateParser {

	private static final String STORED = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	/**
	 * Order matters: the first pattern that parses the whole trimmed text wins, and the stored
	 * form is tried first.
	 */
	private static final String[] FORMATS = {
		STORED, "EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm:ss z", "EEE, d MMM yyyy HH:mm Z",
		"d MMM yyyy HH:mm:ss Z", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
		"yyyy-MM-dd'T'HH:mmXXX", "yyyy-MM-dd", "yyyy"
	};

	/** The date of a text in any of the formats, or null when none fits. */
	static Date parse(String text) {
		if(text == null)
			return null;
		String trimmed = text.trim();
		for(String pattern : FORMATS) {
			// Locale.US keeps day and month names English whatever the device language; a new
			// format per call means no SimpleDateFormat is shared between threads.
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			// Strict, so a value such as month 13 fails instead of rolling over.
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(trimmed, position);
			if(date != null && position.getIndex() == trimmed.length())
				return date;
		}
		return null;
	}

	/** The text in the stored form; a text no format fits stays as it is. */
	static String normalize(String text) {
		Date date = parse(text);
		return date == null ? text : format(date);
	}

	/** The current time in the stored form. */
	static String now() {
		return format(new Date());
	}

	/** How long before now the date was, as "5 minutes ago" or "Yesterday". */
	static String formatDate(Date date, Date now) {
		return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS).toString();
	}

	private static String format(Date date) {
		SimpleDateFormat format = new SimpleDateFormat(STORED, Locale.US);
		// UTC is required because the 'Z' of the stored form is literal text.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}
}
