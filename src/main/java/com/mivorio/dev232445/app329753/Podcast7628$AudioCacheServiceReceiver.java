/*
 * Turns audio cache service broadcasts into updates for the Podcast7628 list screen. Status
 * changes redraw the rows. A finished or already cached download of a track in this playlist can
 * start playback. A deletion or an error shows a toast, and loading of the cache data file starts
 * a PodcastCacheUpdateTask. The receiver reads and writes the activity's package-private fields
 * directly; the activity registers it in onStart and unregisters it in onStop, and cancellation
 * broadcasts are accepted but change nothing.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast7628$AudioCacheServiceReceiver extends BroadcastReceiver {
	
	final Podcast7628 activity;
	
	public Podcast7628$AudioCacheServiceReceiver(Podcast7628 activity) {
		super();
		this.activity = activity;
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final Podcast7628 theList = activity;

		String action = intent.getAction();
		if("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
			BaseAdapter adapter = (BaseAdapter)((Podcast7628)theList).getListAdapter();
			if(adapter != null)
				adapter.notifyDataSetChanged();
		} else if("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED".equals(action) ||
				  "com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
			String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if(fromUri != null && fromUri.length() > 0) {
        		int index = -1;
                if(activity.playlist != null)
                    index = activity.playlist.indexOfUri(fromUri);
        		// URIs that are not in this screen's playlist are ignored, and so is every URI
        		// while the playlist is still null.
        		if(index != -1) {
        			// AUTOPLAY defaults to false, so a plain download finishing does not start
        			// playback.
        			boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
        			if(autoPlay) {
                        // The service gets this playlist before the PLAY intent so TRACK_INDEX is
                        // read against the same list the index came from; without a bound service
                        // the intent is still sent.
                        if (activity.audioService != null) {
        					activity.audioService.setPlaylist(activity.playlist);
                        	activity.audioService.refreshPlaylist();
        					activity.audioService.setManualControl(true);
                        }
                        
        				Intent pi = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, activity, AudioService.class);
        				pi.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", index);
        				pi.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
        				activity.startService(pi);

            	        // Binds the service unless it is already bound or a bind is pending.
            	        activity.startAudioService();
        			}
        		}
			}
		} else if("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED".equals(action)) {
			String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
			if(fromUri != null && fromUri.length() > 0) {
                // The toast appears only for files that belong to this playlist.
                if(activity.playlist != null && activity.playlist.indexOfUri(fromUri) != -1) {
        			Toast.makeText(activity, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
    			}
			}
		} else if("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED".equals(action)) {
			String filename = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
			// Only the cache file named for this screen starts the update task, and the rows are
			// redrawn as well.
			if(filename != null && filename.equals("Podcast7628_cache.dat")) {
				activity.cacheTask = new PodcastCacheUpdateTask(activity);
				if(activity.cacheTask != null)
				    activity.cacheTask.execute();
				BaseAdapter adapter = (BaseAdapter)((Podcast7628)theList).getListAdapter();
				if(adapter != null)
					adapter.notifyDataSetChanged();
			}
		} else if("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED".equals(action)) {
		} else if("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR".equals(action)) {
			String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
		    // Missing or empty messages are dropped without a toast.
		    if(errorMessage != null && errorMessage.length() > 0) {
	            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
		    }
		}
	}
}
