/*
 * Ties the episode screen to the audio service. On connect, it stores the service, marks it bound
 * and reconciles the episode's playlist with the service's. If the episode has a playlist, a
 * matching service playlist replaces the episode's own. A different non-empty service playlist is
 * overwritten only when the player is not preparing, playing or paused, and a null or empty one is
 * always overwritten. Without an episode playlist, the episode adopts the service's playlist when
 * playback mode is 2 and the owner names match. Disconnect clears both the reference and the bound
 * flag.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeAudioServiceConnection implements ServiceConnection {

    final Podcast8618_Episode episode;

    EpisodeAudioServiceConnection(Podcast8618_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder binder) {
        // The cast assumes the binder is a ServiceBinder.
        episode.audioService = (AudioService) ((ServiceBinder) binder).getService();
        if (episode.audioService != null) {
            episode.serviceBound = true;
            episode.updateSeekBar();
            if (episode.playlist != null) {
                Playlist service = episode.audioService.getPlaylist();
                if (service != null && service.size() != 0) {
                    // Using the service's own instance means later index reads reflect the
                    // service's live position.
                    if (episode.playlist.matches(service))
                        episode.playlist = service;
                    else
                    if (service.getPlayerState() != PlayerState.Preparing && service.getPlayerState() != PlayerState.Playing
                            && service.getPlayerState() != PlayerState.Paused) {
                        episode.audioService.setPlaylist(episode.playlist);
                        episode.audioService.refreshPlaylist();
                    }
                } else {
                    episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.refreshPlaylist();
                }
                // The menu is rebuilt after the playlist may have changed.
                episode.invalidateOptionsMenu();
                if (episode.audioService != null) {
                    boolean status = false;
                    // Blinking starts only when the shown track is the playlist's current index
                    // and the service is paused on that same item.
                    if (episode.playlist.getCurrentIndex() == episode.trackIndex
                            && episode.audioService.playerState == PlayerState.Paused) {
                        AudioItem item = episode.playlist.getCurrentItem();
                        if (item != null && item.isSameItem(episode.audioService.getCurrentItem()))
                            status = true;
                        else
                            status = false;
                    }
                    if (status)
                        episode.startBlinking();
                }
            } else {
                Playlist service = episode.audioService.getPlaylist();
                if (service != null && service.size() > 0 && episode.audioService.getPlaybackMode() == 2) {
                    String className1 = episode.getClass().getName();
                    // The owner matches either by exact class name or by the class name containing
                    // the owner name.
                    if (className1.equals(service.getOwnerClassName()) || className1.contains(service.getOwnerName())) {
                        episode.playlist = service;
                        episode.showTrack(episode.playlist.getCurrentIndex());
                    }
                }
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Later callbacks see the service as gone once these are cleared.
        episode.serviceBound = false;
        episode.audioService = null;
    }
}
