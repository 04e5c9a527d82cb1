/*
 * Rebuilds PlaylistInfo objects from a Parcel and allocates PlaylistInfo arrays for Android's
 * parceling.
 */
package com.mivorio.dev232445.app329753;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaylistInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new PlaylistInfo(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        // A PlaylistInfo array can be cast back to the element type.
        return new PlaylistInfo[size];
    }
}
