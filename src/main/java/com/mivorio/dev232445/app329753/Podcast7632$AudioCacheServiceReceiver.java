/*
 * Reacts to AudioCacheService broadcasts for the Podcast7632 screen it was built with; onStart
 * registers it and onStop unregisters it. Each action is matched against a fixed string. Status
 * changes and a finished load of the screen's cache file refresh the list rows. A finished or
 * already-cached download can start playback of the matching playlist entry. Deleting a file from
 * the playlist shows a toast, and an error shows the service's message. It reads and writes the
 * activity's package-visible fields (playlist, audioService, cacheLoadTask) directly. Registered
 * without a handler, it runs on the main thread, the same thread that updates those fields.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast7632$AudioCacheServiceReceiver extends BroadcastReceiver
{
    /**
     * The screen whose adapter, playlist and services every branch uses; the constructor sets it
     * once.
     */
    final Podcast7632 activity;
    
    public Podcast7632$AudioCacheServiceReceiver(Podcast7632 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Podcast7632 theActivity = activity;
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE".equals(action))
        {
            // Allow the list to update contextual actions
            final BaseAdapter adapter = (BaseAdapter)
                    activity.getListAdapter();

            // Update the view now
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }                                

        }
        else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED".equals(action)
                || "com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action))
        {
            // The download for this file has completed
            final String fromUri = intent.getStringExtra(
                    "com.mivorio.dev232445.app329753.extra.FROM_URI");
            // Without a source URI there is nothing to match, so a missing or empty extra ends the
            // branch here.
            if (fromUri != null && fromUri.length() > 0)
            {
                // See if this is a file we're interested in
                int trackIndex = -1;
                if (activity.playlist != null)
                {
                    // indexOfUri gives -1 when the URI is not in the playlist. With no playlist,
                    // trackIndex also stays -1 and the broadcast is ignored.
                    trackIndex = activity.playlist.indexOfUri(fromUri);
                }
                
                if (trackIndex != -1)
                {
                    // The flag defaults to false. Case 11 of the activity's onContextItemSelected
                    // sends it as true when it starts a download through an intent, so only
                    // download-and-play requests start playback here.
                    boolean downloadAutoplay = intent.getBooleanExtra(
                            "com.mivorio.dev232445.app329753.extra.AUTOPLAY",
                            false);
                    if (downloadAutoplay)
                    {
                        // Start the service
                        if (activity.audioService != null)
                        {
                            // The playlist is handed over before the PLAY intent, so the service
                            // resolves TRACK_INDEX against this screen's list. Manual control is
                            // set the same way playTrack sets it.
                            activity.audioService.setPlaylist(activity.playlist);
                            activity.audioService.refreshPlaylist();
                            activity.audioService.setManualControl(true);
                        }

                        // Set the target component and add extras
                        final Intent playTrackIntent =
                                new Intent(
                                        "com.mivorio.dev232445.app329753.audio.action.PLAY",
                                        null,
                                        activity,
                                        AudioService.class);
                        // Example: a finished download for the third entry gives trackIndex 2, so
                        // the service is asked to play index 2.
                        playTrackIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX",
                                trackIndex);
                        playTrackIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE",
                                2);

                        // Start the AudioService
                        activity.startService(playTrackIntent);

                        // Bind to the service
                        activity.bindAudioService();
                    }
                }
            }
        }
        else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED".equals(action))
        {
            // The cached file was deleted
            final String fromUri = intent.getStringExtra(
                    "com.mivorio.dev232445.app329753.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0)
            {
                // See if this is a file we're interested in
                if (activity.playlist != null)
                {
                    int trackIndex = activity.playlist.indexOfUri(fromUri);
                    if (trackIndex != -1)
                    {
                        // Only deletions of files in this playlist are reported; deletions of
                        // other URIs pass silently.
                        Toast.makeText(activity,
                                R.string.downloaded_file_deleted,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED".equals(action))
        {
            String filename = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
            // Only the load of this screen's own cache file counts. Loads of other files leave the
            // view alone.
            if (filename != null && filename.equals("Podcast7632_cache.dat"))
            {
                // The task is kept in cacheLoadTask so onStop can cancel it. A later LOADED
                // broadcast replaces the reference without cancelling the earlier task.
                activity.cacheLoadTask = new CacheRefreshTask(activity);
                if (activity.cacheLoadTask != null)
                {
                    activity.cacheLoadTask.execute();
                }    

                // Update the view to show we now have a cache
                final BaseAdapter adapter = (BaseAdapter)
                        activity.getListAdapter();

                // Update the view now
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED".equals(action))
        {
            // Nothing to do for a cancelled download
        }
        else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR".equals(action))
        {
            String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
            // A missing or empty message shows nothing.
            if (errorMessage != null && errorMessage.length() > 0)
            {
                Toast.makeText(activity,
                        errorMessage,
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
