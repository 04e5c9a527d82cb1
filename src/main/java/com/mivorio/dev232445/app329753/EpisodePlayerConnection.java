/*
 * Connects the episode screen to the player service and reconciles the two playlists. If the
 * screen has its own playlist, it either adopts the service's matching instance or hands its own
 * to an idle service, then may start the paused-state blink. If the screen has no playlist, it
 * takes the service's playlist when the playback mode and owner match, and shows that track.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodePlayerConnection implements ServiceConnection {
	final Podcast8633_Episode episode;

	EpisodePlayerConnection(Podcast8633_Episode episode) {
		this.episode = episode;
	}

	@Override
	public final void onServiceConnected(ComponentName component, IBinder service) {
		this.episode.audioService = (AudioService) ((ServiceBinder) service).getService();
		if(this.episode.audioService != null) {
			this.episode.serviceBound = true;
			this.episode.updateProgressBar();
			if(this.episode.playlist != null) {
				Playlist servicePlaylist = this.episode.audioService.getPlaylist();
				// Matching playlist: the service's instance is adopted so both share one object. A
				// different playlist replaces the service's only when that playlist is not
				// preparing, playing or paused. An empty or null service playlist is always
				// replaced.
				if(servicePlaylist != null && servicePlaylist.size() != 0) {
					if(this.episode.playlist.matches(servicePlaylist)) {
						this.episode.playlist = servicePlaylist;
					}
					else if(servicePlaylist.getPlayerState() != PlayerState.Preparing && servicePlaylist.getPlayerState() != PlayerState.Playing && servicePlaylist.getPlayerState() != PlayerState.Paused) {
						this.episode.audioService.setPlaylist(this.episode.playlist);
						this.episode.audioService.refreshPlaylist();
					}
				}
				else {
					this.episode.audioService.setPlaylist(this.episode.playlist);
					this.episode.audioService.refreshPlaylist();
				}
			
				this.episode.invalidateOptionsMenu();
				if(this.episode.audioService != null) {
					// Blinking starts only when the player is paused on this screen's own track
					// and the current items are the same.
					if(this.episode.playlist.getCurrentIndex() == this.episode.currentTrack) {
						if(this.episode.audioService.playerState == PlayerState.Paused) {
							AudioItem currentItem = this.episode.playlist.getCurrentItem();
							if(currentItem != null && currentItem.isSameItem(this.episode.audioService.getCurrentItem())) {
								this.episode.startBlinking();
							}
						}
					}
				}
			}
			else {
				// The service's playlist is adopted only if it is non-empty, the playback mode is
				// 2, and its owner class name equals this class name or this class name contains
				// its owner name.
				Playlist servicePlaylist = this.episode.audioService.getPlaylist();
				if(servicePlaylist != null && servicePlaylist.size() > 0 && this.episode.audioService.getPlaybackMode() == 2) {
					String className = this.episode.getClass().getName();
					if(className.equals(servicePlaylist.getOwnerClassName()) || className.contains(servicePlaylist.getOwnerName())) {
						this.episode.playlist = servicePlaylist;
						Podcast8633_Episode.showTrack(this.episode, this.episode.playlist.getCurrentIndex());
					}
				}
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName component) {
		this.episode.serviceBound = false;
		this.episode.audioService = null;
	}
}
