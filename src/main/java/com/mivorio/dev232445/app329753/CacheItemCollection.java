package com.mivorio.dev232445.app329753;

/** The audio cache: per track URI, its downloaded file, status and saved play position. */
public interface CacheItemCollection {
	CacheItem getItem(String uri);

	/** The folder of the downloaded files. */
	String getCachePath();

	void setListener(CacheListener listener);

	void setProgress(String uri, int progress);

	/**
	 * Sets the progress and the status of one URI in a single call.
	 */
	void setProgressStatus(String uri, int progress, CacheStatus status);

	void setStatus(String uri, CacheStatus status);

	void setFilePath(String uri, String filePath);

	/** Records whether the downloaded file is stored. */
	void setFlag(String uri, boolean stored);

	/** The saved play position in milliseconds, below 0 when none. */
	int getProgress(String uri);

	/**
	 * Whether the cache has an entry for the URI; callers check this before getItem.
	 */
	boolean contains(String uri);

	boolean isStored(String uri);

	CacheStatus getStatus(String uri);

	String getFilePath(String uri);

	String getTitle(String uri);

	/** A new file path in the cache folder for a download of the URI. */
	String createFilePath(String uri);
}
