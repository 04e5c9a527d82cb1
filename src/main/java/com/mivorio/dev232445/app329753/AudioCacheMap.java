/*
 * Holds cache entries keyed by track URI, in insertion order. Each setter copies the existing item
 * into a CacheItemBuilder, or starts a fresh one, changes its fields and stores a newly built item
 * in place of the old. Status setters call the listener only after the lock is released. The map
 * round-trips through writeTo and readFrom for the cache file, and through the Parcel CREATOR for
 * intents.
 */
package com.mivorio.dev232445.app329753;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cache entries by track URI. A setter creates the entry it does not find. Tasks write to it from
 * background threads, so every access is synchronized.
 */
public class AudioCacheMap implements CacheItemCollection, Parcelable {

	static final AudioCacheMap EMPTY = new AudioCacheMap();

	private final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();
	private CacheListener listener;
	/**
	 * The last number createFilePath handed out, so the names this instance gives keep increasing.
	 */
	private long lastFileNumber;

	public AudioCacheMap() {
	}

	/**
	 * Callers hold the lock. A fresh builder's count -1 and status NONE match what getProgress and
	 * getStatus report for an unknown URI.
	 */
	private CacheItemBuilder edit(String uri) {
		CacheItem item = items.get(uri);
		if (item != null)
			return new CacheItemBuilder(item);
		CacheItemBuilder builder = new CacheItemBuilder();
		builder.count = -1;
		builder.entry = CacheStatus.NONE;
		return builder;
	}

	@Override
	public synchronized CacheItem getItem(String uri) {
		CacheItem item = items.get(uri);
		// An unknown URI gives CacheItem.empty() instead of null.
		return item == null ? CacheItem.empty() : item;
	}

	@Override
	public String getCachePath() {
		return new File(Environment.getExternalStorageDirectory(), "Android/data/com.mivorio.dev232445.app329753/files/audio").getPath();
	}

	@Override
	public synchronized void setListener(CacheListener listener) {
		this.listener = listener;
	}

	@Override
	public synchronized void setProgress(String uri, int progress) {
		CacheItemBuilder builder = edit(uri);
		builder.count = progress;
		// Putting an existing key again keeps its place in the LinkedHashMap's order.
		items.put(uri, builder.build());
	}

	@Override
	public void setProgressStatus(String uri, int progress, CacheStatus status) {
		CacheListener notify;
		synchronized (this) {
			CacheItemBuilder builder = edit(uri);
			builder.count = progress;
			builder.entry = status;
			items.put(uri, builder.build());
			// The listener is copied under the lock and called outside it, so a listener that
			// calls back into the map runs without this lock held.
			notify = listener;
		}
		if (notify != null)
			notify.onStatusChanged(uri, status);
	}

	@Override
	public void setStatus(String uri, CacheStatus status) {
		CacheListener notify;
		synchronized (this) {
			CacheItemBuilder builder = edit(uri);
			builder.entry = status;
			items.put(uri, builder.build());
			notify = listener;
		}
		if (notify != null)
			notify.onStatusChanged(uri, status);
	}

	@Override
	public synchronized void setFilePath(String uri, String filePath) {
		CacheItemBuilder builder = edit(uri);
		builder.key = filePath;
		items.put(uri, builder.build());
	}

	@Override
	public synchronized void setFlag(String uri, boolean stored) {
		CacheItemBuilder builder = edit(uri);
		builder.enabled = stored;
		items.put(uri, builder.build());
	}

	@Override
	public synchronized int getProgress(String uri) {
		CacheItem item = items.get(uri);
		// -1 means the URI has no entry.
		return item == null ? -1 : item.count;
	}

	@Override
	public synchronized boolean contains(String uri) {
		return items.containsKey(uri);
	}

	@Override
	public synchronized boolean isStored(String uri) {
		CacheItem item = items.get(uri);
		return item != null && item.enabled;
	}

	@Override
	public synchronized CacheStatus getStatus(String uri) {
		CacheItem item = items.get(uri);
		return item == null ? CacheStatus.NONE : item.entry;
	}

	@Override
	public synchronized String getFilePath(String uri) {
		CacheItem item = items.get(uri);
		return item == null ? "" : item.key;
	}

	/** The name of the downloaded file. */
	@Override
	public synchronized String getTitle(String uri) {
		CacheItem item = items.get(uri);
		// The last path segment of the stored file path, e.g. .../audio/123.mp3 gives 123.mp3.
		return item == null ? "" : new File(item.key).getName();
	}

	/** A path no earlier call gave, numbered by time, with the extension of the URI's file. */
	@Override
	public synchronized String createFilePath(String uri) {
		String name = uri.replaceAll("[?#].*", "");
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		String extension = dot < 0 ? "" : name.substring(dot);
		// Two calls in the same millisecond still differ: with the last number 1000 and the clock
		// at 1000, the next number is 1001.
		lastFileNumber = Math.max(lastFileNumber + 1, System.currentTimeMillis());
		return new File(getCachePath(), lastFileNumber + extension).getPath();
	}

	/** Writes the entries for the cache file. */
	synchronized void writeTo(DataOutputStream out) throws IOException {
		// Layout per entry: URI, count, status name, stored flag, file path. readFrom reads these
		// back in the same order, so the two must change together.
		out.writeInt(items.size());
		for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
			CacheItem item = entry.getValue();
			out.writeUTF(entry.getKey());
			out.writeInt(item.count);
			out.writeUTF(item.entry.name());
			out.writeBoolean(item.enabled);
			out.writeUTF(item.key);
		}
	}

	static AudioCacheMap readFrom(DataInputStream in) throws IOException {
		AudioCacheMap map = new AudioCacheMap();
		// A count of zero or less yields an empty map.
		for (int i = in.readInt(); i > 0; i--) {
			String uri = in.readUTF();
			CacheItemBuilder builder = new CacheItemBuilder();
			builder.count = in.readInt();
			// An unknown status name makes valueOf throw IllegalArgumentException rather than
			// IOException.
			builder.entry = CacheStatus.valueOf(in.readUTF());
			builder.enabled = in.readBoolean();
			builder.key = in.readUTF();
			// The map built here has no listener and starts lastFileNumber at 0.
			map.items.put(uri, builder.build());
		}
		return map;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public synchronized void writeToParcel(Parcel out, int flags) {
		// Same layout idea as writeTo: a count, then each key followed by its item, which CREATOR
		// reads back in that order.
		out.writeInt(items.size());
		for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
			out.writeString(entry.getKey());
			entry.getValue().writeToParcel(out, flags);
		}
	}

	public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
		@Override
		public AudioCacheMap createFromParcel(Parcel in) {
			AudioCacheMap map = new AudioCacheMap();
			for (int i = in.readInt(); i > 0; i--)
				map.items.put(in.readString(), new CacheItem(in));
			return map;
		}

		@Override
		public AudioCacheMap[] newArray(int size) {
			return new AudioCacheMap[size];
		}
	};
}
