/*
 * Binds an episode screen to the audio playback service. On connect it stores the service, marks
 * it bound and reconciles the screen's playlist with the one the service holds; on disconnect it
 * clears both fields. If the screen has its own playlist, a matching service list is adopted, an
 * idle service is given the screen's list, and a preparing, playing or paused service keeps its
 * list. If the screen has none, it adopts the service's list only in playback mode 2 and only when
 * the list's owner matches this screen's class.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection2 implements ServiceConnection {
    final Podcast8626_Episode episode;

    AudioServiceConnection2(Podcast8626_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder; any other IBinder makes this cast throw
        // ClassCastException.
        this.episode.audioService = (AudioService) ((ServiceBinder) service).getService();
        if (this.episode.audioService != null) {
            this.episode.serviceBound = true;
            this.episode.updateProgress();
            if (this.episode.playlist != null) {
                Playlist servicePlaylist = this.episode.audioService.getPlaylist();
                // An absent or empty service playlist is always replaced with the screen's own
                // list.
                if (servicePlaylist != null && servicePlaylist.size() != 0) {
                    if (this.episode.playlist.matches(servicePlaylist)) {
                        // Adopting the service's instance means the index and state reads below
                        // come from the service's own list.
                        this.episode.playlist = servicePlaylist;
                    } else if (servicePlaylist.getPlayerState() != PlayerState.Preparing && servicePlaylist.getPlayerState() != PlayerState.Playing && servicePlaylist.getPlayerState() != PlayerState.Paused) {
                        this.episode.audioService.setPlaylist(this.episode.playlist);
                        this.episode.audioService.refreshPlaylist();
                    }
                } else {
                    this.episode.audioService.setPlaylist(this.episode.playlist);
                    this.episode.audioService.refreshPlaylist();
                }
                this.episode.invalidateOptionsMenu();
                // The paused look is shown only when the paused track is the one this screen
                // displays, meaning the same index and the same item.
                if (this.episode.audioService != null && this.episode.playlist.getCurrentIndex() == this.episode.currentTrack && this.episode.audioService.playerState == PlayerState.Paused) {
                    AudioItem currentItem = this.episode.playlist.getCurrentItem();
                    if (currentItem != null && currentItem.isSameItem(this.episode.audioService.getCurrentItem())) {
                        this.episode.showPaused();
                    }
                }
            } else {
                Playlist servicePlaylist = this.episode.audioService.getPlaylist();
                if (servicePlaylist != null && servicePlaylist.size() > 0 && this.episode.audioService.getPlaybackMode() == 2) {
                    String className = this.episode.getClass().getName();
                    // Ownership accepts an exact class-name match or a class name that contains
                    // the stored owner name.
                    if (className.equals(servicePlaylist.getOwnerClassName()) || className.contains(servicePlaylist.getOwnerName())) {
                        this.episode.playlist = servicePlaylist;
                        this.episode.loadTrack(this.episode.playlist.getCurrentIndex());
                    }
                }
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Both fields are cleared so later code sees no service.
        this.episode.serviceBound = false;
        this.episode.audioService = null;
    }
}
