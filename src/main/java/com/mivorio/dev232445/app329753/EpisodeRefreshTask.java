package com.mivorio.dev232445.app329753;

/**
 * Reloads the client and then refreshes it, in that order.
 */
final class EpisodeRefreshTask implements Runnable {

    final EpisodeHost host;

    EpisodeRefreshTask(EpisodeHost host) {
        this.host = host;
    }

    @Override
    public final void run() {
        host.client.reload();
        host.client.refresh();
    }
}
