/*
 * Mirrors AudioService playback broadcasts onto the Podcast7632 screen. It acts only while the
 * service is playing that screen's playlist, which isPlayingThisPlaylist decides on each
 * broadcast. State changes refresh the list rows, position updates move the seek bar and the
 * elapsed-time label, and errors replace the track title.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Podcast7632$AudioServiceReceiver extends BroadcastReceiver
{
    final Podcast7632 activity;

    public Podcast7632$AudioServiceReceiver(Podcast7632 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Checked on every broadcast. A receiver registered while another playlist plays stays
        // silent until this screen's playlist is handed to the service.
        boolean isThisPlaylist = activity.isPlayingThisPlaylist();
        if (isThisPlaylist){
            if ("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED".equals(action))
            {
                String state = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.STATE");
                int playerType = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 0);

                final BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }                                
            }
            else if ("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED".equals(action))
            {
                // onStop clears seekBar. While it is null, position updates are dropped, and so is
                // the time label update.
                if (activity.seekBar != null)
                {
                    int seekPosition = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPosition);

                    String timeCurrent = TimeFormatter.formatMillis(seekPosition);
                    // The label is found on first use and cached in the activity field, which
                    // onStop does not clear.
                    if (activity.timeCurrentView == null)
                    {
                        activity.timeCurrentView = (TextView)activity.findViewById(R.id.time_current);
                    }
                    if (activity.timeCurrentView != null)
                    {
                        activity.timeCurrentView.setText(timeCurrent);
                    }
                }
            }
            else if ("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
            }
            else if ("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED".equals(action))
            {
            }
            else if ("com.mivorio.dev232445.app329753.broadcast.ERROR".equals(action))
            {
                String message = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
                if (message != null)
                {
                    // setTrackTitle also stores the text in statusText, which the activity saves
                    // and restores, so the error text survives recreation.
                    activity.setTrackTitle(message);
                }
            }
        }
    }
}
