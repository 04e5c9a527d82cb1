package com.mivorio.dev232445.app329753;

/** What a SHOUTcast server reports of a live stream: listeners, status, bit rate and current song. */
final class StreamInfo {

	/**
	 * One shared instance, so callers can test for it with ==; every count is zero.
	 */
	private static final StreamInfo EMPTY = new StreamInfo(0, 0, 0, 0, 0, 0, "");

	private final int currentListeners;
	private final int status;
	private final int peakListeners;
	private final int maxListeners;
	private final int uniqueListeners;
	private final int bitrate;
	private final String currentSong;

	StreamInfo(int currentListeners, int status, int peakListeners, int maxListeners, int uniqueListeners, int bitrate, String currentSong) {
		this.currentListeners = currentListeners;
		this.status = status;
		this.peakListeners = peakListeners;
		this.maxListeners = maxListeners;
		this.uniqueListeners = uniqueListeners;
		this.bitrate = bitrate;
		this.currentSong = currentSong;
	}

	/** The info of a stream that could not be asked; compared by identity. */
	static StreamInfo empty() {
		return EMPTY;
	}

	/**
	 * The info in the body of a SHOUTcast 7.html page, "current,status,peak,max,unique,bitrate,song"
	 * inside its HTML; empty() when the body does not hold that line.
	 */
	static StreamInfo parse(String page) {
		// Every tag is stripped first, so "<body>3,1,5,100,2,128,A - B</body>" becomes
		// "3,1,5,100,2,128,A - B".
		String text = page.replaceAll("<[^>]*>", "").trim();
		// The limit of 7 keeps commas in the song title inside the last field.
		String[] fields = text.split(",", 7);
		// Fewer than seven fields means the page holds no such line.
		if (fields.length < 7)
			return EMPTY;
		// Any count that is not an integer gives the empty instance instead of an exception.
		try {
			return new StreamInfo(Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()), Integer.parseInt(fields[2].trim()),
					Integer.parseInt(fields[3].trim()), Integer.parseInt(fields[4].trim()), Integer.parseInt(fields[5].trim()), fields[6].trim());
		} catch (NumberFormatException e) {
			return EMPTY;
		}
	}

	String getCurrentSong() {
		return currentSong;
	}

	/** 0 when the stream is offline. */
	int getStatus() {
		return status;
	}

	int getCurrentListeners() {
		return currentListeners;
	}

	int getUniqueListeners() {
		return uniqueListeners;
	}

	int getPeakListeners() {
		return peakListeners;
	}

	int getMaxListeners() {
		return maxListeners;
	}

	int getBitrate() {
		return bitrate;
	}
}
