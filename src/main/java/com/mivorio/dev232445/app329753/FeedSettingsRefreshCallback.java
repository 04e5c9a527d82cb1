/*
 * RefreshCallback that triggers FeedListActivity.refresh(true) whenever refresh is invoked.
 */
package com.mivorio.dev232445.app329753;

final class FeedSettingsRefreshCallback implements RefreshCallback {
    final FeedListActivity service;

    FeedSettingsRefreshCallback(final FeedListActivity service) {
        this.service = service;
    }

    @Override
    public final void refresh() {
        service.refresh(true);
    }
}
