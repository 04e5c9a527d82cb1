/*
 * Binds an episode screen to the audio service and reconciles playlists once connected. If the
 * episode has its own playlist, it installs it into an empty service and adopts the service's
 * instance when the two match. It replaces a different service playlist only if that one isn't
 * preparing, playing or paused. It then rebuilds the menu and may start the time blinking. Without
 * its own playlist, the episode adopts the service's non-empty playlist when the playback mode is
 * 2 and the playlist's owner matches this class, then shows its current track.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeServiceConnection2 implements ServiceConnection
{
	final Podcast8641_Episode episode;
	
	EpisodeServiceConnection2(Podcast8641_Episode episode)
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
			episode.serviceBound = true;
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
					// Taking the service's object makes both sides share one playlist, including
					// its current index and state.
					episode.playlist = playlist;
				}
				else
				{
					PlayerState state = playlist.getPlayerState();
					// A busy foreign playlist is left in place, so connecting never interrupts
					// playback that is under way.
					if ((state != PlayerState.Preparing) && (state != PlayerState.Playing) &&
						(state != PlayerState.Paused))
					{
						episode.audioService.setPlaylist(episode.playlist);
						episode.audioService.refreshPlaylist();
					}
				}

				episode.invalidateOptionsMenu();
				
				// When this track is the paused current item, its time blinks.
				if ((episode.audioService != null) &&
					(episode.playlist.getCurrentIndex() == episode.trackIndex) &&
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
					// Accepts an exact class-name match or a class name that contains the owner
					// name.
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
		episode.serviceBound = false;
		episode.audioService = null;
	}
}
