package com.mivorio.dev232445.app329753;

import android.view.View;

/** A list that shows an empty view its container placed. */
interface EmptyViewHandler {
	/**
	 * The list only shows or hides the view; its container owns its placement.
	 */
	void setEmptyViewDirect(View emptyView);
}
