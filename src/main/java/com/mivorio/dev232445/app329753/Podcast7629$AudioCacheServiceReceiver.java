/*
 * Turns audio cache broadcasts into updates of the owning Podcast7629 activity, whose
 * package-private fields it reads and writes directly. A status change or a loaded cache file
 * redraws the list. A finished or already cached download of a track in the current playlist
 * starts playback of that track when the broadcast asks for it. A deletion of such a track and any
 * non-empty error message are shown as toasts. The activity registers this receiver in onStart and
 * unregisters it in onStop.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast7629$AudioCacheServiceReceiver extends BroadcastReceiver
{
   @Override
   public void onReceive(Context context, Intent intent)
	{
   	final Podcast7629 activity = this.activity;
   	Podcast7629.isAutoPlayEnabled();
		String action = intent.getAction();
		if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE".equals(action))
		{
			// The adapter is null until updateListView first sets it, so the redraw is skipped
			// while no list is shown.
			BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
		else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED".equals(action) || "com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action))
		{
			String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if ((fromUri != null) && (fromUri.length() > 0))
			{
				Playlist localPlaylist = activity.playlist;
				// -1 marks a track that is not in this activity's playlist, including when no
				// playlist is loaded yet; downloads of such tracks are ignored here.
				int index = -1;
				if (localPlaylist != null)
					index = localPlaylist.indexOfUri(fromUri);
				if (index != -1)
				{
					// We have an item, and we should start it...
					boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
					if (autoPlay)
					{
						// When the service is bound it first receives this playlist, so the
						// TRACK_INDEX found above points at the same track in the service. The
						// PLAY intent is sent either way, and startAudioService then binds if no
						// binding is in place or pending.
						if (activity.audioService != null)
						{
							activity.audioService.setPlaylist(activity.playlist);
							activity.audioService.refreshPlaylist();
							activity.audioService.setManualControl(Podcast7629.isAutoPlayEnabled());
						}
						Intent serviceIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, activity, AudioService.class);
						serviceIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", index);
						serviceIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
						activity.startService(serviceIntent);
						activity.startAudioService();
					}
				}
			}
		}
		else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED".equals(action))
		{
			String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if ((fromUri != null) && (fromUri.length() > 0))
			{
				Playlist playlist = activity.playlist;
				int index = -1;
				if (playlist != null)
					index = playlist.indexOfUri(fromUri);
				if (index != -1)
				{
					Toast.makeText(activity, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
				}
			}
		}
		else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED".equals(action))
		{
			String filename = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
			// Only the load of the cache file named Podcast7629_cache.dat starts a
			// CacheStateUpdateTask; onStop cancels the task kept in cacheLoadTask.
			if ((filename != null) && filename.equals("Podcast7629_cache.dat"))
			{
				activity.cacheLoadTask = new CacheStateUpdateTask(activity);
				if (activity.cacheLoadTask != null)
					activity.cacheLoadTask.execute();
				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}

		}
		else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED".equals(action))
		{
		}
		else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR".equals(action))
		{
			String message = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
			if ((message != null) && (message.length() > 0))
			{
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		}
	}

    public Podcast7629$AudioCacheServiceReceiver(Podcast7629 activity)
    {
        super();
        this.activity = activity;
    }

	final Podcast7629 activity;
}
