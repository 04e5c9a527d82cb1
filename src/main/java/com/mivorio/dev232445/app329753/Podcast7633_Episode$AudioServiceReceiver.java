/*
 * Keeps the episode screen's play buttons, status text, seek bar and saved position in step with
 * the audio service's broadcasts. A state change is applied only when it comes from player type 2
 * and the playlist's current index and item are the track on show. Any other state change resets
 * the screen to its idle look. Position changes for the current file move the seek bar and are
 * stored in the cache. A track change makes the screen show the new index.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast7633_Episode$AudioServiceReceiver extends BroadcastReceiver {
	final Podcast7633_Episode episode;
	
	public Podcast7633_Episode$AudioServiceReceiver(Podcast7633_Episode episode) {
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED".equals(action)) {
			String isCurrentTrack1 = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.STATE");
			int isPodcastTrack1 = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 0);
			AudioItem stateItem = (AudioItem)intent.getParcelableExtra("com.mivorio.dev232445.app329753.extra.CURRENT_ITEM");
			// Every test must hold: player type 2, a loaded playlist, an item in the extra, the
			// playlist's current index equal to trackIndex, and that item the same as the
			// playlist's current one.
			boolean isCurrentTrack = isPodcastTrack1 == 2 && this.episode.playlist != null && stateItem != null && this.episode.playlist.getCurrentIndex() == this.episode.trackIndex && stateItem.isSameItem(this.episode.playlist.getCurrentItem());
			if(isCurrentTrack) {
				// valueOf throws if the STATE extra is absent or is not the exact name of a
				// PlayerState constant.
				PlayerState playStateX = PlayerState.valueOf(isCurrentTrack1);
				this.episode.updatePlayButtons(playStateX == PlayerState.Playing);
				if(playStateX == PlayerState.Playing) {
					this.episode.startProgressUpdates();
					this.episode.stopStatusPulse();
					this.episode.updateStatus(this.episode.getStatusOr(this.episode.getCurrentUri(), CacheStatus.PLAYING));
				} else if(playStateX == PlayerState.Paused) {
					this.episode.startStatusPulse();
					this.episode.updateStatus(CacheStatus.PAUSED);
				} else if(playStateX == PlayerState.Stopped) {
					this.episode.resetProgress();
					this.episode.stopStatusPulse();
					this.episode.updateStatus(this.episode.getStatusOr(this.episode.getCurrentUri(), CacheStatus.STOPPED));
				} else if(playStateX == PlayerState.Preparing) {
					this.episode.stopStatusPulse();
					if(this.episode.playlist != null) {
						AudioItem playItem = this.episode.playlist.getItem(this.episode.trackIndex);
						// Buffering is shown only for a remote item the cache does not hold. With
						// no bound cache, every remote item counts as not stored.
						if(playItem != null && playItem.isRemote() && (this.episode.audioCache == null || !this.episode.audioCache.isStored(playItem.getUri()))) {
							this.episode.setStatusText(this.episode.getString(R.string.buffering));
						}
					}
				}

				// The go-to-current-track entry is refreshed only when the new state is Playing.
				if(PlayerState.valueOf(isCurrentTrack1) == PlayerState.Playing) {
					this.episode.updateGotoMenu();
				}
			} else {
				this.episode.resetProgress();
				this.episode.updatePlayButtons(false);
				this.episode.stopStatusPulse();
			}
		} else if("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED".equals(action)) {
			String itemUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILE");
			// isCurrentFile rejects a null or empty FILE extra, so such broadcasts change nothing.
			if(this.episode.isCurrentFile(itemUri)) {
				int position = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.SEEK_POSITION", 0);
				// getSeekBar looks the bar up lazily, so the seekBar field is set inside this
				// block. The position is formatted with formatMillis, so it is in milliseconds.
				if(this.episode.getSeekBar() != null) {
					this.episode.seekBar.setProgress(position);
					String timeCode = TimeFormatter.formatMillis(position);
					this.episode.setCurrentTime(timeCode);
				}

				if(this.episode.audioCache != null) {
					this.episode.audioCache.setProgress(itemUri, position);
				}
			}
		} else if(!"com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			if("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED".equals(action)) {
				int newTrackIndex = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", -1);
				// A missing TRACK_INDEX extra yields -1. showTrack is called only when the index
				// differs from the one on show.
				if(newTrackIndex != this.episode.trackIndex) {
					this.episode.showTrack(newTrackIndex);
				}
			} else if("com.mivorio.dev232445.app329753.broadcast.ERROR".equals(action) && this.episode.audioService != null) {
				this.episode.updateStatus(CacheStatus.ERROR);
			}
		}

	}
}
