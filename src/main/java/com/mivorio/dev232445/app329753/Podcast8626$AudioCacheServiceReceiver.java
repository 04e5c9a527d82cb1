/*
 * Turns the audio cache service's broadcasts into updates of the list screen this receiver was
 * built with. A status change redraws the rows. A finished or already cached download of a track
 * in the screen's playlist starts playback when the intent asked for autoplay. Deleting such a
 * track shows a toast. Loading the screen's own cache file reloads the cache status and redraws.
 * An error message is shown as a toast. Tracks are matched by uri through the playlist's
 * indexOfUri.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast8626$AudioCacheServiceReceiver extends BroadcastReceiver {
    final Podcast8626 activity;

    public Podcast8626$AudioCacheServiceReceiver(Podcast8626 podcast) {
        activity = podcast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Podcast8626 activity = this.activity;
        String action = intent.getAction();
        // The rows read each track's cache status through the adapter, so a redraw is all a status
        // change needs.
        if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED".equals(action) ||
                "com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
                // Both a finished download and a track already in the cache carry the track's uri
                // in FROM_URI.
                String uri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
                if (uri != null && uri.length() > 0) {
                    int listPosition = -1;
                    if (activity.playlist != null) {
                        listPosition = activity.playlist.indexOfUri(uri);
                    }
                    // -1 means the uri is not in this screen's playlist, so a download started for
                    // another list plays nothing here.
                    if (listPosition != -1) {
                        boolean isAutoplay = intent.getBooleanExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
                        if (isAutoplay) {
                            if (activity.audioService != null) {
                                // The service gets this playlist before the PLAY intent, so
                                // TRACK_INDEX refers to it: a uri found at index 3 plays the
                                // fourth track of this list.
                                activity.audioService.setPlaylist(activity.playlist);
                                activity.audioService.refreshPlaylist();
                                activity.audioService.setManualControl(true);
                            }
                            Intent startIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, activity, AudioService.class);
                            startIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", listPosition);
                            startIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
                            activity.startService(startIntent);
                            // Binds the service only when it is neither bound nor binding, so a
                            // bind that is still under way is not repeated.
                            activity.startAudioService();
                        }
                    }
                }
        } else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED".equals(action)) {
            String uri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            if (uri != null && uri.length() > 0) {
                if (activity.playlist != null) {
                    int listPosition = activity.playlist.indexOfUri(uri);
                    if (listPosition != -1) {
                        Toast.makeText(activity, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED".equals(action)) {
            String cacheFilename = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
            // Only a LOADED broadcast that names "Podcast8626_cache.dat" is acted on; one that
            // names another file leaves the screen as it is.
            if (cacheFilename != null &&
                    cacheFilename.equals("Podcast8626_cache.dat")) {
                // Starts a CacheRefreshTask2, which the screen keeps as cacheLoadTask so that
                // onStop can cancel it.
                activity.loadCacheStatus();

                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED".equals(action)) {
        } else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR".equals(action)) {
            String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
            // An empty or missing message shows no toast.
            if (errorMessage != null && errorMessage.length() > 0) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }
}
