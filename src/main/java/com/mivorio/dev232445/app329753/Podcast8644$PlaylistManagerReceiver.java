/*
 * Applies playlist manager broadcasts to the list activity. A loaded or expanded playlist is
 * fetched from the manager's static current-playlist slot, given repeat off and the activity's
 * play order, synced to the audio service, shown in the list, and pushed to the service when it
 * was on this playlist; the options menu is then rebuilt. A playlist that could not be loaded is
 * expanded afresh, and expand results and expand errors hide the refresh spinner.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast8644$PlaylistManagerReceiver extends BroadcastReceiver {
    final Podcast8644 activity;

    public Podcast8644$PlaylistManagerReceiver(Podcast8644 activity) {
        this.activity = activity;
    }

    public @Override
    void onReceive(Context context, Intent incomingIntent) {
        String action = incomingIntent.getAction();
        if ("com.mivorio.dev232445.app329753.Podcast8644.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Worked out before the activity's playlist is replaced, since afterwards the match
            // would be tested against the new object; true when the service has no playlist yet or
            // its playlist matches the old one.
            boolean wasPlaying = (this.activity.audioService != null) && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().matches(this.activity.playlist));
            RepeatMode repeat = RepeatMode.OFF;
            PlayOrder order = this.activity.getPlayOrder();

            // A null slot leaves the current playlist, the list and the service untouched.
            Playlist loadedPlaylist = Podcast8644_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null) {
                this.activity.playlist = loadedPlaylist;

                this.activity.playlist.setRepeatMode(repeat);
                this.activity.playlist.setPlayOrder(order);

                this.activity.syncPlaylist(this.activity.playlist);

                this.activity.refreshList(this.activity.getListView());

                // The loaded playlist is written back at once; the expanded branch skips this
                // because the expand request already asks the manager to save after expanding.
                this.activity.savePlaylist();

                if (wasPlaying) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refreshPlaylist();
                }

                this.activity.invalidateOptionsMenu();
            }
        }
        else if ("com.mivorio.dev232445.app329753.Podcast8644.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // expandPlaylist also shows the refresh spinner, which the EXPANDED or ERROR_EXPANDING
            // broadcast later hides.
            this.activity.expandPlaylist();
        }
        else if ("com.mivorio.dev232445.app329753.Podcast8644.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean wasPlaying = (this.activity.audioService != null) && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().matches(this.activity.playlist));
            RepeatMode repeat = RepeatMode.OFF;
            PlayOrder order = this.activity.getPlayOrder();

            Playlist loadedPlaylist = Podcast8644_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null) {
                this.activity.playlist = loadedPlaylist;

                this.activity.playlist.setRepeatMode(repeat);
                this.activity.playlist.setPlayOrder(order);

                this.activity.syncPlaylist(this.activity.playlist);

                this.activity.refreshList(this.activity.getListView());

                if (wasPlaying) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refreshPlaylist();
                }

                this.activity.invalidateOptionsMenu();
            }

            // Hidden even when no playlist arrived, so the spinner cannot stay up after an expand
            // finishes.
            this.activity.hideRefreshProgress();
        }
        else if ("com.mivorio.dev232445.app329753.Podcast8644.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        }
        else if ("com.mivorio.dev232445.app329753.Podcast8644.PlaylistManager.broadcast.ERROR".equals(action)) {
            CacheEntryState state;
            String stateName = incomingIntent.getStringExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.STATUS");
            if (stateName != null) {
                // valueOf throws IllegalArgumentException for a status name that is not a
                // CacheEntryState constant.
                state = CacheEntryState.valueOf(stateName);
                switch (state) {
                    case ERROR_EXPANDING:
                        this.activity.hideRefreshProgress();
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
