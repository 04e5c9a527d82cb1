/*
 * Immutable once built, either from CacheItemBuilder or read back from a Parcel. empty() returns
 * one shared instance built from a default builder.
 */
package com.mivorio.dev232445.app329753;

import android.os.Parcel;
import android.os.Parcelable;

/** The cache entry of one track: its saved play position, status, stored flag and file path. */
public final class CacheItem implements Parcelable {

	public static final Parcelable.Creator CREATOR = new CacheItemCreator();
	private static final CacheItem EMPTY = new CacheItemBuilder().build();

	final int count;
	final CacheStatus entry;
	final boolean enabled;
	final String key;

	CacheItem(CacheItemBuilder builder) {
		count = builder.count;
		// A missing status becomes NONE, so writeToParcel can always write its name.
		entry = builder.entry == null ? CacheStatus.NONE : builder.entry;
		enabled = builder.enabled;
		key = builder.key;
	}

	CacheItem(Parcel in) {
		// Fields are read in the order writeToParcel writes them: position, status name, stored
		// flag as 0 or 1, then path.
		count = in.readInt();
		entry = CacheStatus.valueOf(in.readString());
		enabled = in.readInt() != 0;
		key = in.readString();
	}

	static CacheItem empty() {
		return EMPTY;
	}

	int getProgress() {
		return count;
	}

	CacheStatus getStatus() {
		return entry;
	}

	boolean isStored() {
		return enabled;
	}

	String getFilePath() {
		return key;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(count);
		out.writeString(entry.name());
		out.writeInt(enabled ? 1 : 0);
		out.writeString(key);
	}
}
