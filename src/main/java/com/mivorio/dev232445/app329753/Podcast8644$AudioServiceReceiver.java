/*
 * Mirrors audio service broadcasts in the list activity, but only while the service's playlist
 * matches the activity's, so events about another playlist are dropped before the action is
 * examined. State changes redraw the rows, position updates move the seek bar and the current-time
 * label, and error messages replace the track title text.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Podcast8644$AudioServiceReceiver extends BroadcastReceiver {
    final Podcast8644 activity;

    public Podcast8644$AudioServiceReceiver(Podcast8644 activity) {
        this.activity = activity;
    }

    public @Override
    void onReceive(Context context, Intent incomingIntent) {
        String action = incomingIntent.getAction();

        if (this.activity.isPlayingThisPlaylist()) {
            if ("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED".equals(action)) {
                String stateName = incomingIntent.getStringExtra("com.mivorio.dev232445.app329753.extra.STATE");
                int playerType = incomingIntent.getIntExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 0);

                // Refresh the list to show the new state
                BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED".equals(action)) {
                // seekBar is null until the activity assigns it and again after onStop clears it,
                // so position updates are skipped then.
                if (this.activity.seekBar != null) {
                    int position = incomingIntent.getIntExtra("com.mivorio.dev232445.app329753.extra.SEEK_POSITION", 0);
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTimeText(TimeFormatter.formatMillis(position));
                }
            }
            else if ("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            }
            else if ("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED".equals(action)) {
            }
            else if ("com.mivorio.dev232445.app329753.broadcast.ERROR".equals(action)) {
                String message = incomingIntent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
                if (message != null) {
                    // setTrackTitle also stores the message as statusText, which the activity
                    // saves and restores across recreation.
                    this.activity.setTrackTitle(message);
                }
            }
        }
    }
}
