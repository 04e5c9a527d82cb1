package com.mivorio.dev232445.app329753;

/**
 * Has the client take its playlist's state again.
 */
final class EpisodeRefreshTask implements Runnable {

    final EpisodeHost host;

    EpisodeRefreshTask(EpisodeHost host) {
        this.host = host;
    }

    @Override
    public final void run() {
        host.client.refreshPlaylist();
    }
}
