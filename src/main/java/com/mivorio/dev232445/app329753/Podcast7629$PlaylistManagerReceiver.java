/*
 * Applies playlist manager results to the owning activity. A loaded or expanded playlist is taken
 * from the manager's static slot, given repeat mode OFF and sequential order, pushed into the
 * audio service and shown in the list. A failed load falls back to expandPlaylist, whose result
 * comes back here as PLAYLIST_EXPANDED. The refresh spinner is hidden after an expansion and after
 * an ERROR_EXPANDING error.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast7629$PlaylistManagerReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
	{
		final Podcast7629 activity = this.activity;
		String action = intent.getAction();

		if ("com.mivorio.dev232445.app329753.Podcast7629.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			// This is computed before activity.playlist is replaced, so it tests the service
			// against the old playlist. It is true when the service has no playlist or is already
			// on this activity's list, and in that case the new list is handed to the service
			// again below.
			boolean needSynch = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
			RepeatMode repeatMode = Podcast7629.defaultRepeatMode();
	   	   	PlayOrder shuffleMode = activity.getShuffleMode();

	   	   	Playlist newPlaylist = Podcast7629_PlaylistManager.getLoadedPlaylist();
	   	   	if (newPlaylist != null)
	   	   	{
	            	activity.playlist = newPlaylist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayOrder(shuffleMode);

					Podcast7629.syncServicePlaylist(activity, activity.playlist);
					Podcast7629.refreshList(activity, activity.getListView());
				// Only the loaded branch saves here; the expansion request already carries
				// SAVE_AFTER_EXPANDING.
				activity.savePlaylist();

				if (needSynch)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}

				Podcast7629.updateRepeatIndicator();
				Podcast7629.updateControls();
				Podcast7629.isAutoPlayEnabled();
				activity.invalidateOptionsMenu();
	   	   	} 
		}
		
		else if ("com.mivorio.dev232445.app329753.Podcast7629.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			activity.expandPlaylist();
		}	
		
		else if ("com.mivorio.dev232445.app329753.Podcast7629.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			boolean needSynch = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
			RepeatMode repeatMode = Podcast7629.defaultRepeatMode();
	   	   	PlayOrder shuffleMode = activity.getShuffleMode();

	   	   	Playlist newPlaylist = Podcast7629_PlaylistManager.getLoadedPlaylist();
	   	   	if (newPlaylist != null)
	   	   	{
	            	activity.playlist = newPlaylist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayOrder(shuffleMode);

					Podcast7629.syncServicePlaylist(activity, activity.playlist);
					Podcast7629.refreshList(activity, activity.getListView());

				if (needSynch)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}

				Podcast7629.isAutoPlayEnabled();
				activity.invalidateOptionsMenu();
	   	   	}
	   	   	// This runs even when no playlist was handed over, so the spinner started by
	   	   	// expandPlaylist is cleared either way.
	   	   	activity.hideRefreshProgress();
		}
		
		else if ("com.mivorio.dev232445.app329753.Podcast7629.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
		{
		}

		else if ("com.mivorio.dev232445.app329753.Podcast7629.PlaylistManager.broadcast.ERROR".equals(action))
		{
			String status = intent.getStringExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.STATUS");
			if (status != null)
			{
				// valueOf throws IllegalArgumentException for a status that is not a
				// CacheEntryState name; only ERROR_EXPANDING has an effect.
				CacheEntryState cacheState = CacheEntryState.valueOf(status);
				switch (cacheState)
				{
					case ERROR_EXPANDING:
						activity.hideRefreshProgress();
						break;
				}
			}
		}
	}

    public Podcast7629$PlaylistManagerReceiver(Podcast7629 activity)
    {
        super();
        this.activity = activity;
    }

	final Podcast7629 activity;
}
