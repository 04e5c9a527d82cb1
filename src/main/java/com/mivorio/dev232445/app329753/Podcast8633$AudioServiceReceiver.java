/*
 * Passes audio service broadcasts to the activity's views, but only while isPlayingThisPlaylist is
 * true, so playback from another playlist never moves this screen's seek bar or status. State
 * changes redraw the rows, position changes move the seek bar and the current-time label, and
 * errors become the status text.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Podcast8633$AudioServiceReceiver extends BroadcastReceiver {

		final Podcast8633 activity;

		public Podcast8633$AudioServiceReceiver(Podcast8633 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			if (activity.isPlayingThisPlaylist()) {
				if ("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED".equals(action)) {
					final String stateString = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.STATE");
					final int mode = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 0);
					BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if ("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED".equals(action)) {
					// With no seek bar the time label is left alone as well; onStop clears
					// seekBar.
					if (activity.seekBar != null) {
						// The seek position doubles as the progress value and, through
						// TimeFormatter, as the label text.
						final int seekPosition = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.SEEK_POSITION", 0);
						activity.seekBar.setProgress(seekPosition);
						final String timeText = TimeFormatter.formatMillis(seekPosition);
						// The label is looked up once and cached on the activity, the same way
						// setCurrentTimeText does it.
						if (activity.timeCurrentView == null) {
							activity.timeCurrentView = (TextView)activity.findViewById(R.id.time_current);
						}
						if (activity.timeCurrentView != null) {
							activity.timeCurrentView.setText(timeText);
						}
					}
				} else if ("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
					// The now-playing text is not shown in this list.
				} else if ("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED".equals(action)) {
					// Track changes are picked up through the state broadcasts.
				} else if ("com.mivorio.dev232445.app329753.broadcast.ERROR".equals(action)) {
					final String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
					// A null message leaves the status as it was; an empty one clears it.
					if (errorMessage != null) {
						activity.setStatusText(errorMessage);
					}
				}
			}
		}
		
	}
