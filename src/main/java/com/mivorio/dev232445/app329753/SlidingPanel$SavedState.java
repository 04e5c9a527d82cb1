/*
 * Saved view state for SlidingPanel: the base view state followed by one int, openState, read and
 * written in the same order.
 */
package com.mivorio.dev232445.app329753;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SlidingPanel$SavedState extends View.BaseSavedState {
	int openState;

	public static final Parcelable.Creator CREATOR = new SavedStateCreator();

	private SlidingPanel$SavedState(Parcel in) {
		super(in);
		openState = in.readInt();
	}

	SlidingPanel$SavedState(Parcel in, byte unused) {
		this(in);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(openState);
	}
}
