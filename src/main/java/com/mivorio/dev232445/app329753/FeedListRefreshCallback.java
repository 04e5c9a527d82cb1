/*
 * Forwards each refresh request to the FeedListActivity, calling its refresh with true.
 */
package com.mivorio.dev232445.app329753;

final class FeedListRefreshCallback implements RefreshCallback {
    final FeedListActivity service;

    FeedListRefreshCallback(final FeedListActivity service) {
        this.service = service;
    }

    @Override
    public final void refresh() {
        service.refresh(true);
    }
}
