/*
 * Turns audio service broadcasts into updates of the episode screen it was built with. A
 * STATE_CHANGED broadcast is applied only when it comes from player type 2, carries the playlist's
 * current item, and that item's index is the track on screen; any other STATE_CHANGED resets the
 * controls to a stopped look. POSITION_CHANGED moves the seek bar and stores the position in the
 * cache. TRACK_CHANGED switches the shown track, and ERROR shows the error status while a service
 * is bound. The per-state handling mirrors the block at the end of the episode's showTrack.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast7628_Episode$AudioServiceReceiver extends BroadcastReceiver {
	final Podcast7628_Episode episode;
	
	public Podcast7628_Episode$AudioServiceReceiver(Podcast7628_Episode episode) {
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED".equals(
				action)) {
			final String stateString = intent.getStringExtra(
					"com.mivorio.dev232445.app329753.extra.STATE");
			final int playerType = intent.getIntExtra(
					"com.mivorio.dev232445.app329753.extra.PLAYER_TYPE",
					0);
			AudioItem intentItem =
					intent.getParcelableExtra(
					"com.mivorio.dev232445.app329753.extra.CURRENT_ITEM");
			// All four tests must hold. For example, if the service is on track 3 while the screen
			// shows track 5, getCurrentIndex() != currentTrack and the else branch resets the
			// controls.
			if (playerType == 2 &&
					intentItem != null && episode.playlist != null &&
					episode.playlist.getCurrentIndex() ==
					episode.currentTrack &&
					intentItem.isSameItem(
					episode.playlist.getCurrentItem())) {
				// Enum.valueOf throws NullPointerException when the STATE extra is missing, and
				// IllegalArgumentException for a name that is not a PlayerState.
				final PlayerState state = PlayerState.valueOf(
						stateString);

				episode.updatePlayPauseButtons(state ==
						PlayerState.Playing);

				if (state ==
						PlayerState.Playing) {
					// updateSeekBar takes duration and position from the service and schedules the
					// position updater while playing.
					episode.updateSeekBar();
					episode.stopBlinking();
					// Status may have changed
					episode.showStatus(episode.resolveStatus(
							episode.getCurrentUrl(),
							CacheStatus.PLAYING));
				} else if (state == PlayerState.Paused) {
					// Paused makes the current time blink. Every other state calls stopBlinking,
					// which shows the time again.
					episode.startBlinking();
					episode.showStatus(CacheStatus.PAUSED);
				} else if (state == PlayerState.Stopped) {
					episode.resetProgress();
					episode.stopBlinking();
					// Status may have changed
					episode.showStatus(episode.resolveStatus(
							episode.getCurrentUrl(),
							CacheStatus.STOPPED));
				} else if (state == PlayerState.Preparing) {
					episode.stopBlinking();
					
					// Verify buffering status if we think it is buffering
					if (episode.playlist != null) {
						AudioItem current = episode.playlist.getItem(episode.currentTrack);
						if (current != null && current.isRemote()) {
							// A remote item that the cache has not stored can only be playing from
							// the network, so the buffering text replaces the status.
							if (episode.audioCache == null
									|| !episode.audioCache.isStored(current.getUri()))
								// Better be buffering!
								episode.setStatusText(episode.getString(R.string.buffering));
						}
					}
				}

				// Update menus in case goto current track is
				// available now
				if (PlayerState.valueOf(stateString) ==
						PlayerState.Playing)
					episode.updateGotoMenuItem();
			} else {
				// The seek bar goes to zero and the play button returns, because the service is
				// not playing what this screen shows.
				episode.resetProgress();
				episode.updatePlayPauseButtons(false);
				episode.stopBlinking();
			}
		} else if ("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED".equals(
				action)) {
			String uri = intent.getStringExtra(
					"com.mivorio.dev232445.app329753.extra.FILE");
			// isCurrentFile rejects null and empty URIs and compares with the track on screen.
			if (episode.isCurrentFile(uri)) {
				int position = intent.getIntExtra(
						"com.mivorio.dev232445.app329753.extra.SEEK_POSITION", 0);
				// Positions are in milliseconds, the same unit as the seek bar max that showTrack
				// sets from the duration times 1000.
				if (episode.getSeekBar() != null) {
					episode.seekBar.setProgress(
							position);
					episode.setCurrentTime(TimeFormatter.formatMillis(
							position));
				}
					
				// The stored position is what restoreCachedProgress and updateSeekBar show later
				// when the service is not on this track.
				if (episode.audioCache != null)
					episode.audioCache.setProgress(uri,
							position);
			}
		} else if ("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(
				action)) {
			// Nothing to update here
		} else if ("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED".equals(
				action)) {
			final int trackIndex = intent.getIntExtra(
					"com.mivorio.dev232445.app329753.extra.TRACK_INDEX",
					-1);
			// The -1 default for a missing extra reaches showTrack, which returns without changes
			// when the playlist has no item at that index.
			if (trackIndex != episode.currentTrack)
				episode.showTrack(trackIndex);
		} else if ("com.mivorio.dev232445.app329753.broadcast.ERROR".equals(action)) {
			if (episode.audioService != null) {
				if (episode.audioService != null)
					episode.showStatus(CacheStatus.ERROR);
			}
		}
	}
}
