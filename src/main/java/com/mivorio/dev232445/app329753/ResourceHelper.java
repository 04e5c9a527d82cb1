package com.mivorio.dev232445.app329753;

import android.content.Context;

/** Looks up the app's resources by name. */
public class ResourceHelper {

	/** The id of the app's drawable of that name, or 0 when there is none. */
	public int getDrawableId(Context context, String name) {
		// The name is the resource name without its file extension, as in R.drawable.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
