/*
 * Rebuilds CacheItem objects from a Parcel for Android's Parcelable mechanism, and makes CacheItem
 * arrays of a requested size.
 */
package com.mivorio.dev232445.app329753;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates CacheItem instances from parcels.
 */
final class CacheItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel src) {
        // The CacheItem constructor that takes a Parcel does the field reading.
        return new CacheItem(src);
    }
    
    @Override
    public final Object[] newArray(final int size) {
        // Every slot starts as null.
        return new CacheItem[size];
    }
}
