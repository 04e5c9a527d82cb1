/*
 * Reacts to audio cache broadcasts for the podcast list activity it is given. A status change
 * repaints the list rows, and a deletion or error can show a long toast (duration 1 is
 * Toast.LENGTH_LONG). A LOADED broadcast for the activity's cache file restarts its cache loader,
 * and a finished or already-cached download can start that track playing through AudioService.
 * Actions are matched against literal strings that must equal the activity's broadcast constants.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast7633$AudioCacheServiceReceiver extends BroadcastReceiver {
    final Podcast7633 podcast;

    public Podcast7633$AudioCacheServiceReceiver(Podcast7633 podcast) {
        super();
        this.podcast = podcast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
            BaseAdapter adapter = (BaseAdapter) this.podcast.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (!"com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED".equals(action)
                && !"com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
            // Only DELETED, LOADED, CANCELLED and ERROR reach this block; CANCELLED matches no
            // branch below and is ignored.
            if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED".equals(action)) {
                String uri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
                // The toast appears only when the deleted uri is a track of the current playlist;
                // deletions of other uris stay silent.
                if (uri != null && uri.length() > 0 && this.podcast.playlist != null
                        && this.podcast.playlist.indexOfUri(uri) != -1) {
                    Toast.makeText(this.podcast, R.string.downloaded_file_deleted, 1).show();
                }
            } else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED".equals(action)) {
                String filename = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
                // Only the LOADED broadcast for Podcast7633_cache.dat restarts the cache loader
                // and repaints the rows; other filenames are ignored.
                if (filename != null && filename.equals("Podcast7633_cache.dat")) {
                    this.podcast.startCacheLoader();
                    BaseAdapter adapter = (BaseAdapter) this.podcast.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (!"com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED".equals(action)
                    && "com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR".equals(action)) {
                String message = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
                if (message != null && message.length() > 0) {
                    Toast.makeText(this.podcast, message, 1).show();
                }
            }
        } else {
            // DOWNLOADED and ALREADY_IN_CACHE land here. Playback starts only when the uri is in
            // the current playlist and the AUTOPLAY extra is true; the activity's
            // download-and-play entry sets that extra on its intent.
            String uri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            if (uri != null && uri.length() > 0) {
                int trackIndex;
                if (this.podcast.playlist != null) {
                    trackIndex = this.podcast.playlist.indexOfUri(uri);
                } else {
                    trackIndex = -1;
                }
                if (trackIndex != -1
                        && intent.getBooleanExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false)) {
                    if (this.podcast.audioService != null) {
                        this.podcast.audioService.setPlaylist(this.podcast.playlist);
                        this.podcast.audioService.refreshPlaylist();
                        this.podcast.audioService.setManualControl(true);
                    }
                    // A bound service gets the playlist before the PLAY intent, so the track index
                    // refers to this list. startAudioService then binds only if no binding exists
                    // or is pending.
                    Intent playIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null,
                            this.podcast, AudioService.class);
                    playIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", trackIndex);
                    playIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
                    this.podcast.startService(playIntent);
                    this.podcast.startAudioService();
                }
            }
        }
    }
}
