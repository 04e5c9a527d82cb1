/*
 * Applies the playlist manager's results to the list screen. A loaded or expanded playlist, taken
 * from the manager's static current playlist, becomes the screen's playlist with repeat off and
 * the screen's play order. It is then synced with the audio service, shown in the list and, when
 * the service had no playlist or held this screen's one, handed to the service. A failed load
 * starts an expansion. Expansion results and expansion errors hide the refresh spinner.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast8626$PlaylistManagerReceiver extends BroadcastReceiver {
    final Podcast8626 activity;

    public Podcast8626$PlaylistManagerReceiver(Podcast8626 podcast) {
        activity = podcast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app329753.Podcast8626.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Worked out before activity.playlist is replaced, so the service is compared with the
            // playlist the screen showed until now: true when the service holds no playlist or
            // holds that one.
            boolean doPlay = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
            RepeatMode repeatMode = RepeatMode.OFF;
            PlayOrder playOrder = activity.getPlayOrder();
            Playlist loadedPlaylist = Podcast8626_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null) {
                activity.playlist = loadedPlaylist;
                // Repeat is set to OFF whatever the saved file held, and the play order comes from
                // the screen.
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                activity.syncPlaylist(activity.playlist);
                activity.updateListView(activity.getListView());
                // Writes the loaded playlist back through the manager, with the repeat and order
                // just applied.
                activity.savePlaylist();
                if (doPlay) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshPlaylist();
                }
                activity.invalidateOptionsMenu();
            }
        } else if ("com.mivorio.dev232445.app329753.Podcast8626.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // When the manager could not load a saved playlist, the screen asks it to build one
            // from the track arrays and their feeds.
            activity.expandPlaylist();
        } else if ("com.mivorio.dev232445.app329753.Podcast8626.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // Worked out before the playlist is replaced, for the same reason as in the loaded
            // case.
            boolean doPlay = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
            RepeatMode repeatMode = RepeatMode.OFF;
            PlayOrder playOrder = activity.getPlayOrder();
            Playlist expandedPlaylist = Podcast8626_PlaylistManager.getCurrentPlaylist();
            if (expandedPlaylist != null) {
                activity.playlist = expandedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                activity.syncPlaylist(activity.playlist);
                // Nothing is saved here, because expandPlaylist already asks the manager to save
                // after expanding.
                activity.updateListView(activity.getListView());
                if (doPlay) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshPlaylist();
                }
                activity.invalidateOptionsMenu();
            }
            // The spinner is hidden even when the manager returned no playlist.
            activity.hideRefreshProgress();
        } else if ("com.mivorio.dev232445.app329753.Podcast8626.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if ("com.mivorio.dev232445.app329753.Podcast8626.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusString = intent.getStringExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.STATUS");
            if (statusString != null) {
                // valueOf throws IllegalArgumentException when the status string is not a
                // CacheEntryState name.
                CacheEntryState status = CacheEntryState.valueOf(statusString);
                switch (status) {
                    // Only a failed expansion changes the screen; it ends the refresh spinner that
                    // expandPlaylist started.
                    case ERROR_EXPANDING: {
                        activity.hideRefreshProgress();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
