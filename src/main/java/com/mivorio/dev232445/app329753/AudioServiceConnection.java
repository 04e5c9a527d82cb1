/*
 * Binds an episode screen to the playback service and reconciles their playlists on connect. When
 * the episode has a playlist, an empty service receives it, a matching service playlist replaces
 * the episode's own object, and a different one is swapped in only while the service is not
 * preparing, playing or paused. Without an episode playlist, the service's list is adopted if its
 * owner matches this class. Disconnect clears the service reference and the bound flag.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {
	final Podcast7629_Episode episode;

	AudioServiceConnection(Podcast7629_Episode episode) {
		this.episode = episode;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder binderObject) {
		// The binder must be a ServiceBinder, or the cast throws ClassCastException.
		this.episode.audioService = (AudioService) ((ServiceBinder) binderObject).getService();

		if (this.episode.audioService != null) {
			this.episode.serviceBound = true;

			this.episode.updateProgress();

			if (this.episode.playlist != null) {
				Playlist servicePlaylist = this.episode.audioService.getPlaylist();
				if ((servicePlaylist == null) || (servicePlaylist.size() == 0)) {
					/** set the playlist */
					this.episode.audioService.setPlaylist(this.episode.playlist);

					this.episode.audioService.refreshPlaylist();

				} else {
					if (this.episode.playlist.matches(servicePlaylist)) {
						// Later reads through episode.playlist then see the same object the
						// service holds.
						this.episode.playlist = servicePlaylist;
					} else {
						if ((servicePlaylist.getPlayerState() != PlayerState.Preparing) && (servicePlaylist.getPlayerState() != PlayerState.Playing) && (servicePlaylist.getPlayerState() != PlayerState.Paused)) {
							/** set the playlist */
							this.episode.audioService.setPlaylist(this.episode.playlist);

							this.episode.audioService.refreshPlaylist();
						}
					}
				}

				this.episode.invalidateOptionsMenu();

				// Shows the paused state only when the service is paused on this episode's own
				// track and on the same item.
				if ((this.episode.audioService != null) && (this.episode.playlist.getCurrentIndex() == this.episode.currentTrack) && (this.episode.audioService.playerState == PlayerState.Paused)) {
					AudioItem item = this.episode.playlist.getCurrentItem();
					if ((item != null) && (item.isSameItem(this.episode.audioService.getCurrentItem()))) {
						this.episode.showPaused();
					}
				}
			} else {
				Playlist servicePlaylist = this.episode.audioService.getPlaylist();
				if ((servicePlaylist != null) && (servicePlaylist.size() > 0) && (this.episode.audioService.getPlaybackMode() == 2)) {
					String className2 = this.episode.getClass().getName();
					// The owner matches either by exact class name or when the class name contains
					// the stored owner name.
					if ((className2.equals(servicePlaylist.getOwnerClassName())) || (className2.contains(servicePlaylist.getOwnerName()))) {
						this.episode.playlist = servicePlaylist;
						this.episode.loadTrack(this.episode.playlist.getCurrentIndex());
					}
				}
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		this.episode.serviceBound = false;
		this.episode.audioService = null;
	}
}
