/*
 * Binds Podcast7633_Episode to the AudioService and reconciles their playlists once the binder
 * arrives. If the episode has a playlist, it either adopts the service's matching instance or
 * hands its own list to an idle service. If it has none, it takes over the service's list when
 * that list belongs to this screen. onServiceDisconnected clears the reference, so later null
 * checks on audioService skip the service.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection3 implements ServiceConnection {
	final Podcast7633_Episode episode;

	AudioServiceConnection3(Podcast7633_Episode episode) {
		this.episode = episode;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		this.episode.audioService = (AudioService) ((ServiceBinder) binder).getService();
		if(this.episode.audioService != null) {
			this.episode.serviceBound = true;
			this.episode.startProgressUpdates();
			if(this.episode.playlist != null) {
				Playlist serviceList = this.episode.audioService.getPlaylist();
				if(serviceList != null && serviceList.size() != 0) {
					// With the same playlist the service's instance is adopted; another one is
					// replaced only while it is idle.
					if(this.episode.playlist.matches(serviceList)) {
						this.episode.playlist = serviceList;
					} else if(serviceList.getPlayerState() != PlayerState.Preparing && serviceList.getPlayerState() != PlayerState.Playing
							&& serviceList.getPlayerState() != PlayerState.Paused) {
						this.episode.audioService.setPlaylist(this.episode.playlist);
						this.episode.audioService.refreshPlaylist();
					}
				} else {
					// A service with a null or empty playlist always takes the episode's list.
					this.episode.audioService.setPlaylist(this.episode.playlist);
					this.episode.audioService.refreshPlaylist();
				}
				this.episode.invalidateOptionsMenu();
				// The status pulse starts only when the episode's track is the service's current,
				// paused item, checked by item and not just by index.
				if(this.episode.playlist.getCurrentIndex() == this.episode.trackIndex && this.episode.audioService.isPaused()) {
					AudioItem item = this.episode.playlist.getCurrentItem();
					if(item != null && item.isSameItem(this.episode.audioService.getCurrentItem())) {
						this.episode.startStatusPulse();
					}
				}
			} else {
				Playlist serviceList = this.episode.audioService.getPlaylist();
				// Only playback mode 2 with a non-empty list is adopted. The owner is matched by
				// the exact class name or by the owner name appearing in it.
				if(serviceList != null && serviceList.size() > 0 && this.episode.audioService.getPlaybackMode() == 2) {
					String className = this.episode.getClass().getName();
					if(className.equals(serviceList.getOwnerClassName()) || className.contains(serviceList.getOwnerName())) {
						this.episode.playlist = serviceList;
						this.episode.showTrack(this.episode.playlist.getCurrentIndex());
					}
				}
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.episode.serviceBound = false;
		this.episode.audioService = null;
	}
}
