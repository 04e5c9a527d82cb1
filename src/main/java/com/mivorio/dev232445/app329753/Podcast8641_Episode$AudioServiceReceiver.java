/*
 * Mirrors audio service broadcasts onto the episode screen: player state, playback position, track
 * changes and errors. A state change is applied only when it comes from player type 2 and names
 * the item at the playlist's current index, and that index must also be the track the screen
 * shows. Any other state broadcast resets the seek bar, shows the play button and stops blinking.
 * Each position update is also written into the audio cache, where updateProgressFor and
 * updateSeekBar read it back later.
 */
package com.mivorio.dev232445.app329753;

import static com.mivorio.dev232445.app329753.Podcast8641_Episode.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast8641_Episode$AudioServiceReceiver extends BroadcastReceiver {
	final Podcast8641_Episode episode;

	public Podcast8641_Episode$AudioServiceReceiver(final Podcast8641_Episode mainactivity) {
		this.episode = mainactivity;
	}

	/**
	 * Returns null for a missing or unknown state name, so a malformed broadcast changes nothing,
	 * not even through the reset branch.
	 */
	private static PlayerState parsePlayerState(String stateString) {
		if (stateString == null) {
			return null;
		}

		try {
			return PlayerState.valueOf(stateString);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (AUDIO_STATE_CHANGED_BROADCAST.equals(action)) {
			String stateString = intent.getStringExtra(EXTRA_STATE);
			int playerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, 0);
			AudioItem currentItem = intent
					.getParcelableExtra(EXTRA_CURRENT_ITEM);

			// All five conditions must hold. For example, if the playlist's current index is 3
			// while the screen shows track 5, the broadcast takes the reset branch even if it is
			// well formed.
			if (playerType == 2
					&& episode.playlist != null
					&& currentItem != null
					&& (episode.playlist.getCurrentIndex() == episode.trackIndex)
					&& currentItem.isSameItem(episode.playlist
							.getCurrentItem())) {
				PlayerState newState = parsePlayerState(stateString);

				if (newState != null) {
					episode.updatePlayerState(newState);

					// The go-to-track item is refreshed only when playback reaches Playing.
					if (newState == PlayerState.Playing) {
						episode.updateGotoMenuItem();
					}
				}
			} else {
				episode.resetProgress();
				episode.updatePlayPauseButtons(false);
				episode.stopBlinking();
			}
		} else if (AUDIO_POSITION_CHANGED_BROADCAST.equals(action)) {
			String file = intent.getStringExtra(FILE);
			// isCurrentEpisode rejects a null or empty file, so position broadcasts without the
			// extra are ignored.
			boolean isCurrentFile = episode.isCurrentEpisode(file);

			if (isCurrentFile) {
				// Positions are in milliseconds, the same unit the seek bar max uses, and default
				// to 0 when the extra is missing.
				final int position = intent.getIntExtra(EXTRA_SEEK_POSITION,
						0);

				// getSeekBar fills the seekBar field on first use, which is why the field can be
				// used directly on the next line.
				if (episode.getSeekBar() != null) {
					episode.seekBar.setProgress(position);
					episode.setTimeCurrent(TimeFormatter.formatMillis(position));
				}

				if (episode.audioCache != null) {
					episode.audioCache.setProgress(file, position);
				}
			}
		} else if (AUDIO_NOW_PLAYING_TEXT_CHANGED_BROADCAST.equals(action)) {
			// the now playing text is not shown on this screen
		} else if (AUDIO_TRACK_CHANGED_BROADCAST.equals(action)) {
			int currentTrack = intent.getIntExtra(EXTRA_TRACK_INDEX, -1);

			// The track index defaults to -1, and showTrack redraws only when the playlist has an
			// item at that index.
			if (currentTrack != episode.trackIndex) {
				episode.showTrack(currentTrack);
			}
		} else if (AUDIO_ERROR_BROADCAST.equals(action)) {
			// The error label is shown only while the audio service is bound to the screen.
			if (episode.audioService != null) {
				episode.setStatusState(CacheStatus.ERROR);
			}
		}
	}
}
