/*
 * Binds a playlist episode screen to the audio service and reconciles playlists on connect. If the
 * episode has a playlist, an empty service receives it and a matching service playlist is adopted.
 * A different service playlist is replaced only if it isn't preparing, playing or paused. The menu
 * is then rebuilt and the time may start blinking. Without a playlist, the episode takes the
 * service's non-empty playlist when the playback mode is 2 and the owner matches this class, then
 * shows its current track.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistEpisodeServiceConnection implements ServiceConnection
{
	final Podcast8644_Episode episode;
	
	PlaylistEpisodeServiceConnection(Podcast8644_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		ServiceBinder binder = (ServiceBinder) service;
		episode.audioService = (AudioService) binder.getService();
		if (episode.audioService != null)
		{
			episode.audioServiceBound = true;
			episode.updateSeekBar();

			if (episode.playlist != null)
			{
				Playlist playlist = episode.audioService.getPlaylist();
				if ((playlist == null) || (playlist.size() == 0))
				{
					episode.audioService.setPlaylist(episode.playlist);
					episode.audioService.refreshPlaylist();
				}
				else if (episode.playlist.matches(playlist))
				{
					// Adopting the service's instance keeps one shared playlist object, with its
					// current index and player state.
					episode.playlist = playlist;
				}
				else
				{
					PlayerState state = playlist.getPlayerState();
					// A playlist from elsewhere that is still active is kept, so binding doesn't
					// interrupt it.
					if ((state != PlayerState.Preparing) && (state != PlayerState.Playing) &&
						(state != PlayerState.Paused))
					{
						episode.audioService.setPlaylist(episode.playlist);
						episode.audioService.refreshPlaylist();
					}
				}

				episode.invalidateOptionsMenu();
				
				// If this track is the paused current item, its time blinks.
				if ((episode.audioService != null) &&
					(episode.playlist.getCurrentIndex() == episode.currentTrackIndex) &&
					(episode.audioService.playerState == PlayerState.Paused))
				{
					AudioItem track = episode.playlist.getCurrentItem();
					if ((track != null) && track.isSameItem(episode.audioService.getCurrentItem()))
					{
						episode.startBlinking();
					}
				}
			}
			else
			{
				Playlist playlist = episode.audioService.getPlaylist();
				if ((playlist != null) && (playlist.size() > 0) &&
					(episode.audioService.getPlaybackMode() == 2))
				{
					String episodeClass = episode.getClass().getName();
					// Either an exact class-name match or a class name containing the owner name
					// is enough.
					if (episodeClass.equals(playlist.getOwnerClassName()) ||
						episodeClass.contains(playlist.getOwnerName()))
					{
						episode.playlist = playlist;
						episode.showTrack(episode.playlist.getCurrentIndex());
					}
				}
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		episode.audioServiceBound = false;
		episode.audioService = null;
	}
}
