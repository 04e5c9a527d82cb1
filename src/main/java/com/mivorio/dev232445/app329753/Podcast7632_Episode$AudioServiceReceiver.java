/*
 * Mirrors playback-service broadcasts onto the episode activity: play/pause buttons, seek bar,
 * elapsed time, status text and the go-to-track menu. STATE_CHANGED is applied only when all of
 * these hold: it came from player type 2, a playlist is loaded, the playlist's current index is
 * the shown track, and the broadcast item matches that track. Any other state broadcast resets the
 * controls to a stopped look. POSITION_CHANGED also stores the position in the cache service, and
 * TRACK_CHANGED moves the screen to the reported track.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast7632_Episode$AudioServiceReceiver extends BroadcastReceiver {

	final Podcast7632_Episode episode;

	public Podcast7632_Episode$AudioServiceReceiver(Podcast7632_Episode episode) {
		super();
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED".equals(action)) {
			String stateStr = intent
					.getStringExtra("com.mivorio.dev232445.app329753.extra.STATE");
			int playerType = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 0);
			AudioItem currentItem = intent
					.getParcelableExtra("com.mivorio.dev232445.app329753.extra.CURRENT_ITEM");
			// Player type 2 is the value the activity puts in its own PLAY intents, so broadcasts
			// from other players fail this test.
			boolean podcastMode = (playerType == 2);
			if (podcastMode &&
					episode.playlist != null &&
					currentItem != null &&
					episode.playlist.getCurrentIndex() == episode.trackIndex &&
					currentItem.isSameItem(episode.playlist.getCurrentItem())) {
				// A STATE extra that is missing or is not a PlayerState name makes valueOf throw.
				PlayerState state = PlayerState.valueOf(stateStr);
				episode.updatePlayPauseButtons(state == PlayerState.Playing);
				if (state == PlayerState.Playing) {
					episode.updateProgress();
					episode.stopBlinking();
					// While playing, a cache status such as DOWNLOADED is kept. Only NONE falls
					// back to PLAYING, as statusOrDefault does.
					episode.showStatus(episode.statusOrDefault(episode.getCurrentUrl(), CacheStatus.PLAYING));
				} else if (state == PlayerState.Paused) {
					episode.startBlinking();
					episode.showStatus(CacheStatus.PAUSED);
				} else if (state == PlayerState.Stopped) {
					episode.resetSeekBar();
					episode.stopBlinking();
					episode.showStatus(episode.statusOrDefault(episode.getCurrentUrl(), CacheStatus.STOPPED));
				} else if (state == PlayerState.Preparing) {
					episode.stopBlinking();
					if (episode.playlist != null) {
						AudioItem currentItem2 = episode.playlist.getItem(episode.trackIndex);
						if (currentItem2 != null && currentItem2.isRemote()) {
							if (episode.cacheService == null || !episode.cacheService.isStored(currentItem2.getUri())) {
								episode.setStatusText(episode.getString(R.string.buffering));
							}
						}
					}
				}
				if (state == PlayerState.Playing)
					episode.updateGotoMenu();
			} else {
				// Broadcasts for another player type, item or track leave this screen with a
				// zeroed seek bar, the play button and no blinking.
				episode.resetSeekBar();
				episode.updatePlayPauseButtons(false);
				episode.stopBlinking();
			}
		} else if ("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED".equals(action)) {
			String file = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILE");
			// isCurrentFile rejects null or empty names, so a POSITION_CHANGED without FILE is
			// ignored.
			if (episode.isCurrentFile(file)) {
				int seekPosition = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.SEEK_POSITION", 0);
				if (episode.getSeekBar() != null) {
					// Positions are milliseconds, matching the seek bar range set in
					// updateProgress.
					episode.seekBar.setProgress(seekPosition);
					episode.setCurrentTime(TimeFormatter.formatMillis(seekPosition));
				}
				// Each position update is also saved as the episode's resume point.
				if (episode.cacheService != null)
					episode.cacheService.setProgress(file, seekPosition);
			}
		} else if ("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			// now-playing text is not shown on this screen
		} else if ("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED".equals(action)) {
			int playbackTrackIndex = intent.getIntExtra(
					"com.mivorio.dev232445.app329753.extra.TRACK_INDEX", -1);
			// The screen is redrawn only when the reported index differs from the one shown.
			if (playbackTrackIndex != episode.trackIndex)
				episode.showTrack(playbackTrackIndex);
		} else if ("com.mivorio.dev232445.app329753.broadcast.ERROR".equals(action)) {
			// Playback errors are shown only while the audio service is bound.
			if (episode.audioService != null) {
				episode.showStatus(CacheStatus.ERROR);
			}
		}
	}
}
