/*
 * Passes the audio service's broadcasts on to the list screen, but only while the screen's
 * playlist matches the one the service holds; when it does not, the broadcast is dropped. A state
 * change redraws the rows, a position update moves the seek bar and the elapsed-time text, and an
 * error message replaces the track title.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Podcast8626$AudioServiceReceiver extends BroadcastReceiver {
    final Podcast8626 activity;

    public Podcast8626$AudioServiceReceiver(Podcast8626 podcast) {
        activity = podcast;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // isPlaylistPlaying is false while either the service or the playlist is null, so none of
        // the branches below runs before both are set.
        if (activity.isPlaylistPlaying()) {
            if ("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED".equals(action)) {
                intent.getStringExtra("com.mivorio.dev232445.app329753.extra.STATE");
                intent.getIntExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 0);
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED".equals(action)) {
                // onStop clears seekBar, so position broadcasts that arrive after the screen has
                // stopped are skipped.
                if (activity.seekBar != null) {
                    int seekPosition = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.SEEK_POSITION", 0);
                    // The same SEEK_POSITION value sets the bar's progress and is formatted by
                    // TimeFormatter.formatMillis for the time text.
                    activity.seekBar.setProgress(seekPosition);

                    String timeStr = TimeFormatter.formatMillis(seekPosition);
                    activity.setCurrentTimeText(timeStr);
                }
            } else if ("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            } else if ("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED".equals(action)) {
            } else if ("com.mivorio.dev232445.app329753.broadcast.ERROR".equals(action)) {
                String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
                if (errorMessage != null) {
                    // setTrackTitle also stores the text as statusText, which onSaveInstanceState
                    // keeps, so the error is still shown after the screen is recreated.
                    activity.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
