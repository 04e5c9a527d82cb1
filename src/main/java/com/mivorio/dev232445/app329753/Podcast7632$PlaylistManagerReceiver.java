/*
 * Applies Podcast7632_PlaylistManager results to the Podcast7632 screen. A loaded or expanded
 * playlist is read from the manager's static current playlist and stamped with repeat mode OFF and
 * the activity's play order. It is then handed to AudioService and bound to the list adapter. A
 * failed load triggers an expansion instead, and an expansion result or an ERROR_EXPANDING status
 * ends the refresh spinner. Together with the activity's loadPlaylist and expandPlaylist, this
 * forms a chain: load first, and expand if nothing was loaded.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast7632$PlaylistManagerReceiver extends BroadcastReceiver
{
    final Podcast7632 activity;
    
    public Podcast7632$PlaylistManagerReceiver(Podcast7632 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
            // Check to see if we're playing
            boolean playOnLoad = activity.audioService != null
                && (activity.audioService.getPlaylist() == null
                || activity.audioService.getPlaylist().matches(activity.playlist));
            
            // Take the playlist loaded by the PlaylistManager
            RepeatMode repeatMode = RepeatMode.OFF;
            PlayOrder playOrder = activity.getPlaylistOrder();
            // playOnLoad was computed before the field is replaced, so it compares the service's
            // list with the old one. It is true when the service has no list or is already playing
            // the list this screen showed.
            Playlist loadedPlaylist = Podcast7632_PlaylistManager.getCurrentPlaylist();
            // A null current playlist leaves the screen unchanged.
            if (loadedPlaylist != null)
            {
                // Assigning the field first means updateServicePlaylist compares the service's
                // list against the new list itself.
                activity.playlist = loadedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);

                // Make sure the service is aware of the loaded playlist
                activity.updateServicePlaylist(activity.playlist);
                
                // Creates the adapter on the first load or swaps its playlist, then restores the
                // saved scroll position and may start first-launch playback.
                activity.updateListAdapter(activity.getListView());

                // Save playlist
                activity.savePlaylist();

                // Hand the new playlist to the service
                if (playOnLoad)
                {
                    // updateServicePlaylist skips the hand-over when the service's list does not
                    // match the new one. This step still replaces the service's list when the
                    // service had none or was playing the list shown before the load.
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshPlaylist();
                }
                
                // Update options menu
                activity.invalidateOptionsMenu();
            }
        }
        else if ("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
        {
            // Nothing was loaded, so the activity builds a playlist and asks the manager to expand
            // it. The result returns as PLAYLIST_EXPANDED.
            activity.expandPlaylist();
        }
        else if ("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
        {
            // Check to see if we're playing
            boolean playOnLoad = activity.audioService != null
                && (activity.audioService.getPlaylist() == null
                    || activity.audioService.getPlaylist().matches(activity.playlist));

            RepeatMode repeatMode = RepeatMode.OFF;
            PlayOrder playOrder = activity.getPlaylistOrder();
            Playlist loadedPlaylist = Podcast7632_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null)
            {
                // Same hand-over as the loaded case, but without savePlaylist, because
                // expandPlaylist already asks the manager to save after expanding.
                activity.playlist = loadedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);

                // Make sure the service is aware of the loaded playlist
                activity.updateServicePlaylist(activity.playlist);
                
                activity.updateListAdapter(activity.getListView());

                // Hand the new playlist to the service
                if (playOnLoad)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshPlaylist();
                }

                // Update options menu
                activity.invalidateOptionsMenu();
            }
            // Runs even when no playlist came back, so the spinner started by expandPlaylist stops
            // on every expansion result.
            activity.hideRefreshProgress();
        }
        else if ("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
        {
            // Nothing to do here
        }
        else if ("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.broadcast.ERROR".equals(action))
        {
            String statusString = intent.getStringExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.STATUS");
            if (statusString != null)
            {
                // valueOf throws IllegalArgumentException for a name that is not a CacheEntryState
                // constant. Only ERROR_EXPANDING changes anything, by stopping the spinner.
                CacheEntryState status = CacheEntryState.valueOf(statusString);
                switch (status)
                {
                    case ERROR_EXPANDING:
                    {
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
