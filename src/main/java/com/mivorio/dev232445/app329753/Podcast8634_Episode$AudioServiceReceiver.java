/*
 * Turns player broadcasts from AudioService into updates of the episode screen: play/pause
 * buttons, seek bar, time text, blinking and track. Player-state changes apply only when they
 * concern the track this screen shows. Other changes reset the controls, so the screen never shows
 * another track's state as its own. Position updates are also copied into the audio cache, so a
 * later updateProgress or updateSeekBar can restore the point where playback stopped.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast8634_Episode$AudioServiceReceiver extends BroadcastReceiver {
    final Podcast8634_Episode episode;

    public Podcast8634_Episode$AudioServiceReceiver(Podcast8634_Episode episode) {
        super();
        this.episode = episode;
    }

    /**
     * Returns null for a missing or unknown state name instead of throwing, so onReceive can drop
     * the broadcast with one check.
     */
    private static PlayerState parsePlayerState(String state) {
        if (state == null)
            return null;
        try {
            return PlayerState.valueOf(state);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED".equals(action)) {
            String state = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.STATE");
            PlayerState playerState = parsePlayerState(state);
            if (playerState == null)
                return;
            int playerType = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 0);
            AudioItem currentItem = intent.getParcelableExtra("com.mivorio.dev232445.app329753.extra.CURRENT_ITEM");
            // All five conditions must hold. The player type must be 2 (the type this activity
            // uses), there must be a playlist and an item, the playlist's current index must equal
            // the shown track, and the item must be the same as the playlist's current item. For
            // example, with track 3 shown while track 5 plays, this test fails and the else branch
            // resets the controls.
            if (playerType == 2 && episode.playlist != null && currentItem != null && episode.playlist.getCurrentIndex() == episode.currentTrackIndex && currentItem.isSameItem(episode.playlist.getCurrentItem())) {
                episode.updatePlayerState(playerState);
                // Only a switch to Playing can change whether "go to current track" should be
                // visible, so the menu is refreshed just then.
                if (playerState == PlayerState.Playing)
                    episode.updateMenuItems();
            } else {
                // For a state that belongs to another track or player, the seek bar goes to 0:00,
                // the play button shows, and the time text stops blinking.
                episode.resetSeekBar();
                episode.updatePlayPauseButtons(false);
                episode.stopBlinking();
            }
        } else if ("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED".equals(action)) {
            String fileName = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILE");
            // isCurrentTrack returns false for a null or empty file name, so the position is
            // applied only to the shown episode.
            if (episode.isCurrentTrack(fileName)) {
                int seekPosition = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.SEEK_POSITION", 0);
                if (episode.getSeekBar() != null) {
                    // The position is in milliseconds, the same unit as the seek bar's max
                    // (duration seconds × 1000 in showTrack). For example, 65000 shows as the
                    // formatted time for 65 seconds.
                    episode.seekBar.setProgress(seekPosition);
                    episode.setCurrentTime(TimeFormatter.formatMillis(seekPosition));
                }
                // Storing the position in the cache lets updateProgress put the seek bar back here
                // the next time this episode is shown.
                if (episode.audioCacheService != null)
                    episode.audioCacheService.setProgress(fileName, seekPosition);
            }
        } else if ("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
        } else if ("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED".equals(action)) {
            // -1 is the default when the extra is missing. A different index moves the screen to
            // the track the player moved to; the same index is skipped to avoid redrawing.
            int trackIndex = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", -1);
            // Show the new track when there's a change
            if (trackIndex != episode.currentTrackIndex)
                episode.showTrack(trackIndex);
        } else if ("com.mivorio.dev232445.app329753.broadcast.ERROR".equals(action)) {
            // An error is shown only while the player service is bound.
            if (episode.audioService != null) {
                // Update the file status
                episode.setStatus(CacheStatus.ERROR);
            }
        }
    }
}
