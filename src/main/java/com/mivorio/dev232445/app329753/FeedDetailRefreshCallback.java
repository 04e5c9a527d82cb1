package com.mivorio.dev232445.app329753;

/**
 * Refreshes the activity, passing true.
 */
final class FeedDetailRefreshCallback implements RefreshCallback {
    final FeedDetailActivity service;

    FeedDetailRefreshCallback(final FeedDetailActivity service) {
        this.service = service;
    }

    @Override
    public final void refresh() {
        service.refresh(true);
    }
}
