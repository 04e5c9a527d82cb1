/*
 * Turns audio cache service broadcasts into updates of the list activity it was built with,
 * reading and calling that activity's package-private fields and methods directly. Status changes
 * and a finished load of the cache data file redraw the list. A completed or already cached
 * download of a track from the current playlist starts playback when the broadcast carries the
 * autoplay flag. Deletions of this playlist's files and non-empty error messages appear as long
 * toasts, and the activity registers the receiver in onStart and unregisters it in onStop.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast8644$AudioCacheServiceReceiver extends BroadcastReceiver {
    final Podcast8644 activity;

    public Podcast8644$AudioCacheServiceReceiver(Podcast8644 activity) {
        this.activity = activity;
    }

    public @Override
    void onReceive(Context context, Intent incomingIntent) {
        String action = incomingIntent.getAction();
        if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
            // The adapter is null until refreshList has installed one, so a status change that
            // arrives before the list exists is skipped instead of failing on the cast result.
            BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED".equals(action) || "com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
            String fromUri = incomingIntent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0) {
                int trackIndex = -1;
                if (this.activity.playlist != null) {
                    // indexOfUri gives -1 for a URI outside this playlist, such as a download
                    // belonging to another list, and such broadcasts start nothing.
                    trackIndex = this.activity.playlist.indexOfUri(fromUri);
                }
                if (trackIndex != -1) {
                    // Play the downloaded file if requested
                    boolean autoPlay = incomingIntent.getBooleanExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
                    // The flag defaults to false; the download-and-play context item sends it as
                    // true when it has to reach the cache service by intent.
                    if (autoPlay) {
                        // When bound, the service first receives this playlist under manual
                        // control so the track index in the PLAY intent points into it; when not
                        // bound the intent is still sent and the bind below connects afterwards.
                        if (this.activity.audioService != null) {
                            this.activity.audioService.setPlaylist(this.activity.playlist);
                            this.activity.audioService.refreshPlaylist();
                            this.activity.audioService.setManualControl(true);
                        }

                        Intent playbackService = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, this.activity, AudioService.class);
                        playbackService.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", trackIndex);
                        playbackService.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);

                        this.activity.startService(playbackService);
                        // bindAudioService returns without binding when a bind is already done or
                        // still in progress.
                        this.activity.bindAudioService();
                    }
                }
            }
        }
        else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED".equals(action)) {
            String fromUri = incomingIntent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0) {
                if (this.activity.playlist != null && this.activity.playlist.indexOfUri(fromUri) != -1) {
                    Toast.makeText(this.activity, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
                }
            }
        }
        else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED".equals(action)) {
            String filename = incomingIntent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
            // Only the cache file with this exact name reloads the cache state and redraws the
            // rows; LOADED broadcasts for any other file are ignored.
            if (filename != null && filename.equals("Podcast8644_cache.dat")) {
                this.activity.startCacheLoad();

                BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED".equals(action)) {
        }
        else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR".equals(action)) {
            String error = incomingIntent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
            if (error != null && error.length() > 0) {
                Toast.makeText(this.activity, error, Toast.LENGTH_LONG).show();
            }
        }
    }
}
