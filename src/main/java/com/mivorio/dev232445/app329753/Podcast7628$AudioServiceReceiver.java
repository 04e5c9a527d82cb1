/*
 * Updates the Podcast7628 screen from audio service broadcasts, but only while the activity's
 * playlist is the one the service holds. State changes redraw the rows, position changes move the
 * seek bar and the elapsed time text, and errors replace the title text. Now-playing text and
 * track change broadcasts arrive here without effect.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Podcast7628$AudioServiceReceiver extends BroadcastReceiver {
	
	final Podcast7628 activity;
	
	public Podcast7628$AudioServiceReceiver(Podcast7628 activity) {
		super();
		this.activity = activity;
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Every broadcast is dropped while the service is unbound, the playlist is null or the
		// service holds another playlist.
		if(activity.isCurrentPlaylistPlaying()) {
			if("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED".equals(action)) {
				String state = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.STATE");
				int playerType = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 0);

				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
        		if(adapter != null)
        			adapter.notifyDataSetChanged();
			} else if("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED".equals(action)) {
				// onStop clears seekBar, so position updates are skipped until it is set again.
				if(activity.seekBar != null) {
		            int pos = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.SEEK_POSITION", 0);
		            activity.seekBar.setProgress(pos);
		            String time = TimeFormatter.formatMillis(pos);
		            // Looked up on first use and then kept on the activity for later updates.
		            if(activity.timeCurrentView == null)
		        		activity.timeCurrentView = (TextView)activity.findViewById(R.id.time_current);
		            if(activity.timeCurrentView != null)
		                activity.timeCurrentView.setText(time);
		        }
			} else if("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			} else if("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED".equals(action)) {
				
			} else if("com.mivorio.dev232445.app329753.broadcast.ERROR".equals(action)) {
		        String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
		        if(errorMessage != null) {
		            activity.setStatusText(errorMessage);
		        }
			}
		}
	}
}
