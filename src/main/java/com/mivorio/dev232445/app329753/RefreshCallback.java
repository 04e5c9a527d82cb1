package com.mivorio.dev232445.app329753;

/** Told when the user pulls a PullToRefreshListView down to refresh it. */
interface RefreshCallback {
	/**
	 * Called after the header already shows refreshing; call onRefreshComplete once done.
	 */
	void refresh();
}
