package com.mivorio.dev232445.app329753;

import android.content.Context;
import android.text.format.Formatter;

import java.util.Locale;

/** Formats play times and download sizes for display. */
final class TimeFormatter {

	/** "m:ss", or "h:mm:ss" from an hour on. */
	static String formatMillis(int millis) {
		// Negative times show as 0:00, and the part below a second is dropped, so 59999 gives
		// "0:59".
		int seconds = Math.max(millis, 0) / 1000;
		if(seconds >= 3600)
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	static String formatSeconds(int seconds) {
		return formatMillis(seconds * 1000);
	}

	/** The format with the sizes done so far and in all, such as "Downloading 1.2 MB of 3.4 MB". */
	static String formatBytesOfTotal(Context context, long bytes, long totalBytes, String format) {
		// The format takes the size done first and the total second.
		return String.format(format, Formatter.formatFileSize(context, bytes), Formatter.formatFileSize(context, totalBytes));
	}

	static String formatBytes(Context context, long bytes, String format) {
		return String.format(format, Formatter.formatFileSize(context, bytes));
	}

	/** A byte count in KiB, so that a ProgressBar's int range holds it. */
	static int scaleBytes(long bytes) {
		// Truncates: 1535 bytes give 1, and anything below 1024 gives 0.
		return (int) (bytes / 1024);
	}
}
