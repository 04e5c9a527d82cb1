/*
 * Keeps the activity's play controls, seek bar and track display in step with broadcasts from the
 * audio service. It handles player state changes, position updates, track changes and errors. It
 * changes the controls only when the broadcast comes from player type 2 and concerns the track
 * that is shown. Any other state change resets the progress display to a stopped look. Position
 * updates are also written to the audio cache, so the position can be restored later.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast8633_Episode$AudioServiceReceiver extends BroadcastReceiver {
	final Podcast8633_Episode activity;

	public Podcast8633_Episode$AudioServiceReceiver(Podcast8633_Episode activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context,
			Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED".equals(action)) {
			String state = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.STATE");

			// A broadcast without a player type reads as 0, so it fails the check below and takes
			// the reset branch.
			int playerType = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 0);

			// Get the current item
			AudioItem currentItem = intent.getParcelableExtra("com.mivorio.dev232445.app329753.extra.CURRENT_ITEM");

			// All of these must hold: the sender is player type 2, the activity has a playlist,
			// the playlist's current index is the shown track, and the broadcast item matches the
			// playlist's current item.
			if (playerType == 2 && activity.playlist != null
					&& currentItem != null && activity.playlist.getCurrentIndex() == activity.currentTrack
					&& currentItem.isSameItem(activity.playlist.getCurrentItem())) {
				// The STATE extra must be the name of a PlayerState constant, because valueOf
				// throws for any other value.
				Podcast8633_Episode.updatePlayerState(activity, PlayerState.valueOf(state));

				if (PlayerState.valueOf(state) == PlayerState.Playing) {
					// Enable/disable the "Go to current track" item

					activity.updateGotoMenuItem();
				}
			} else {
				// Show the default play/pause
				activity.resetProgress();
				// When the state belongs to another player or track, the shown track is displayed
				// as idle: zero progress, the play button visible and no blinking.
				Podcast8633_Episode.showPlayButton(activity);

				activity.stopBlinking();
			}
		} else if ("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED".equals(action)) {
			// Update the playback progress bar
			String uri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILE");
			// isCurrentFile rejects null and empty URIs, so position updates for other files leave
			// the seek bar alone.
			if (activity.isCurrentFile(uri)) {
				// Get the progress in milliseconds
				int currentTime = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.SEEK_POSITION", 0);

				// The seek bar position is in milliseconds; its maximum is set in the same unit by
				// loadTrack and updateProgressBar.
				if (activity.getSeekBar() != null) {
					// Update the position UI
					activity.seekBar.setProgress(currentTime);

					activity.setCurrentTime(TimeFormatter.formatMillis(currentTime));
				}

				// Saving each position means that updateCacheProgress and updateProgressBar can
				// restore it after the service stops or the activity restarts.
				if (activity.audioCache != null) {
					// Cache the progress
					activity.audioCache.setProgress(uri, currentTime);
				}
			}
		} else if (!"com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			if ("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED".equals(action)) {
				// Update the current track info
				int newTrackIndex = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", -1);

				// The track is reloaded only when the index differs, which avoids redrawing the
				// same episode on repeated broadcasts.
				if (newTrackIndex != activity.currentTrack) {
					// Load the new track
					Podcast8633_Episode.showTrack(activity, newTrackIndex);
				}
			} else if ("com.mivorio.dev232445.app329753.broadcast.ERROR".equals(action) && activity.audioService != null) {
				// Handle audio errors
				Podcast8633_Episode.displayStatus(activity, CacheStatus.ERROR);
			}
		}
	}
}
