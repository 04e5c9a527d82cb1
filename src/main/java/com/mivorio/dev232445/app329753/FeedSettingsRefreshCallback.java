package com.mivorio.dev232445.app329753;

/**
 * Refreshes the activity, passing true.
 */
final class FeedSettingsRefreshCallback implements RefreshCallback {
    final FeedSettingsActivity service;

    FeedSettingsRefreshCallback(final FeedSettingsActivity service) {
        this.service = service;
    }

    @Override
    public final void refresh() {
        service.refresh(true);
    }
}
