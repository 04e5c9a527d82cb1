/*
 * Keeps the podcast list activity's playback widgets in step with AudioService broadcasts. Every
 * action is ignored unless isPlaylistPlaying holds, so events for another playlist never touch
 * this screen. A state change repaints the list rows, a position change moves the seek bar and
 * current-time text, and an error message replaces the track title. The now-playing-text and
 * track-changed actions change nothing.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Podcast7633$AudioServiceReceiver extends BroadcastReceiver {
    final Podcast7633 podcast;

    public Podcast7633$AudioServiceReceiver(Podcast7633 podcast) {
        super();
        this.podcast = podcast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (this.podcast.isPlaylistPlaying()) {
            if ("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED".equals(action)) {
                intent.getStringExtra("com.mivorio.dev232445.app329753.extra.STATE");
                intent.getIntExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 0);
                BaseAdapter adapter = (BaseAdapter) this.podcast.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED".equals(action)) {
                if (this.podcast.seekBar != null) {
                    // The activity's onStop clears the seek bar, so position updates after that
                    // skip both widgets. The same millisecond value feeds the bar and the
                    // formatted time.
                    int position = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.SEEK_POSITION", 0);
                    this.podcast.seekBar.setProgress(position);
                    this.podcast.setTimeCurrentText(TimeFormatter.formatMillis(position));
                }
            } else if ("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                // nothing to update
            } else if (!"com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED".equals(action)
                    && "com.mivorio.dev232445.app329753.broadcast.ERROR".equals(action)) {
                String message = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
                if (message != null) {
                    this.podcast.setTrackTitle(message);
                }
            }
        }
    }
}
