/*
 * Relays AudioService broadcasts to the episode screen passed to the constructor by calling that
 * screen's update methods according to each intent's action. A state change is applied only when
 * it carries player type 2 and refers to the track the screen shows; any other state change resets
 * the screen's progress and restores the play button. Position updates move the seek bar and store
 * the position in the cache. A track change reloads the display, and an error sets the error
 * status while the service is bound.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast8626_Episode$AudioServiceReceiver extends BroadcastReceiver {

    /**
     * Screen whose fields and methods every branch reads and writes; set once in the constructor.
     */
    final Podcast8626_Episode episode;

    public Podcast8626_Episode$AudioServiceReceiver(Podcast8626_Episode episode) {
        this.episode = episode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED".equals(action)) {
            String state = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.STATE");
            int mode = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 0);
            AudioItem item = intent.getParcelableExtra("com.mivorio.dev232445.app329753.extra.CURRENT_ITEM");
            // Any mismatch counts as a broadcast about some other track: a different player type,
            // no playlist, no item, or a service index or item that differs from the shown track.
            if (mode != 2 || episode.playlist == null ||
                    item == null || episode.playlist.getCurrentIndex() != episode.currentTrack ||
                    !item.isSameItem(episode.playlist.getCurrentItem())) {
                // Not for this track
                episode.resetProgress();
                episode.updatePlayPauseButtons(false);
                episode.showPlaying();
            } else {
                // valueOf needs the state extra to hold the exact name of a PlayerState constant.
                episode.onPlayerStateChanged(PlayerState.valueOf(state));
                if (PlayerState.valueOf(state) == PlayerState.Playing) {
                    // Playing can mean the service has moved to a track other than the one shown,
                    // so the go-to-current menu item is rechecked.
                    episode.updateGotoMenu();
                }
            }
        } else if ("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED".equals(action)) {
            String fileName = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILE");
            if (episode.isCurrentFile(fileName)) {
                int seekPosition = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.SEEK_POSITION", 0);
                if (episode.getSeekBar() != null) {
                    episode.seekBar.setProgress(seekPosition);
                    episode.setCurrentTime(TimeFormatter.formatMillis(seekPosition));
                }
                // The stored position becomes the resume point that updateProgressFor and
                // updateProgress read back when this track is shown again.
                if (episode.audioCache != null) {
                    episode.audioCache.setProgress(fileName, seekPosition);
                }
            }
        } else if ("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            // Nothing to do here
        } else if ("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED".equals(action)) {
            int newTrack = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", -1);
            // A missing extra gives -1, which equals currentTrack while no track is shown, so
            // nothing is reloaded then.
            if (newTrack != episode.currentTrack) {
                // Change text displayed to track description and duration
                episode.loadTrack(newTrack);
            }
        } else if ("com.mivorio.dev232445.app329753.broadcast.ERROR".equals(action)) {
            // Errors arriving while no service is bound leave the status text unchanged.
            if (episode.audioService != null) {
                episode.updateStatus(CacheStatus.ERROR);
            }
        }
    }
}
