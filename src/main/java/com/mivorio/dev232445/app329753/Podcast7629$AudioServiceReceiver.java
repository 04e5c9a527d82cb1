/*
 * Mirrors playback broadcasts from the audio service in the owning activity, but only while
 * isPlaylistPlaying reports that the service is playing this activity's playlist; broadcasts for
 * any other playlist have no effect. State changes redraw the list, position updates move the seek
 * bar and the current time text, and error messages become the status text.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Podcast7629$AudioServiceReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        final Podcast7629 activity = this.activity;
        String action = intent.getAction();
        if (activity.isPlaylistPlaying())
        {
            if ("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED".equals(action))
            {
                intent.getStringExtra("com.mivorio.dev232445.app329753.extra.STATE");
                intent.getIntExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 0);

				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
            }
            else if ("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED".equals(action))
            {
                if (activity.seekBar != null)
                {
                    // The same value, 0 when the extra is missing, drives both the seek bar
                    // progress and the text produced by TimeFormatter.formatMillis.
                    int position = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    
                    // The time view is looked up once and cached in the activity;
                    // setCurrentTimeText in the activity uses the same lazy lookup.
                    if (activity.currentTimeView == null)
                    	activity.currentTimeView = (TextView)activity.findViewById(R.id.time_current);
                    if (activity.currentTimeView != null)
                    {
                    	activity.currentTimeView.setText(TimeFormatter.formatMillis(position));
                    }
                }
                else
                {
                    Podcast7629.updateControls();
                }
            }
            else if ("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
                Podcast7629.updateNowPlaying();
            }
            else if ("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED".equals(action))
            {
            }
            else if ("com.mivorio.dev232445.app329753.broadcast.ERROR".equals(action))
            {
            	String message = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
            	// Only a null message is skipped, so an empty one still replaces the status.
            	// showStatusText also stores the text, so the activity saves it with its instance
            	// state.
            	if (message != null)
            	{
            		Podcast7629.showStatusText(activity, message);
            	}
            }
        }
    }

    public Podcast7629$AudioServiceReceiver(Podcast7629 activity)
    {
        super();
        this.activity = activity;
    }

	final Podcast7629 activity;
}
