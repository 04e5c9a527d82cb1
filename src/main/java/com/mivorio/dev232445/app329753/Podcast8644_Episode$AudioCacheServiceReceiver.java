/*
 * Reacts to broadcasts from the audio cache service for an episode activity by updating that
 * activity's status text, download progress bar, menu items and stored play status. Most actions
 * carry a FROM_URI extra and are ignored unless it equals the activity's current uri, so events
 * for other episodes leave the screen alone. STATUS_CHANGE matches on the FILE extra instead, and
 * LOADED matches on a cache file name. The receiver keeps no state of its own: it reads and writes
 * the activity's package-visible fields directly. It is meant to live between the activity's
 * onStart, which registers it, and onStop, which unregisters it.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

public class Podcast8644_Episode$AudioCacheServiceReceiver extends BroadcastReceiver
{
    /**
     * The activity whose views, services and fields every branch updates. It is fixed at
     * construction, so a receiver serves exactly one screen.
     */
    final Podcast8644_Episode activity;
    
    public Podcast8644_Episode$AudioCacheServiceReceiver(Podcast8644_Episode activity)
    {
        super();
        this.activity = activity;
    }
 
    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();
        // The file name compared below is the same name the activity saves its cache under in
        // onStop. When that cache finishes loading, the stored-file state may have changed, so the
        // download, cancel and delete menu items are recomputed.
        if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED".equals(action))
        {
            String filename = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
            if (filename != null && filename.equals("Podcast8644_cache.dat"))
            {
                activity.updateMenuItems();
            }
        }
        else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADING".equals(action))
        {
            String url = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            // The non-empty test matters because getCurrentUri returns "" when there is no
            // playlist or item, so an empty extra could otherwise match an empty current uri. The
            // same guard repeats in each branch below.
            if (url != null && url.length() > 0 && url.equals(activity.getCurrentUri()))
            {
                activity.updateMenuItems();
            }
        }
        else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED".equals(action) ||
                 "com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action))
        {
            String url = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            if (url != null && url.length() > 0 && url.equals(activity.getCurrentUri()))
            {
                // The progress bar is looked up lazily and cached on the activity. If the layout
                // has no such view, the field stays null and hiding is skipped.
                if (activity.downloadProgress == null)
                {
                    activity.downloadProgress = (ProgressBar)activity.findViewById(R.id.download_progress);
                }
                if (activity.downloadProgress != null)
                {
                    activity.downloadProgress.setVisibility(View.GONE);
                }
                activity.updateMenuItems();
                // With AUTOPLAY set, the finished download starts playing at once. The PLAY intent
                // names the activity's current track and player type 2, which is the type the
                // service receiver filters STATE_CHANGED on. The status is shown as PLAYING before
                // the service is started.
                if (intent.getBooleanExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false))
                {
                    Intent i = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, 
                        activity.getApplicationContext(), AudioService.class);
                    activity.setStatusText(CacheStatus.PLAYING);
                    if (activity.audioCache != null && activity.playlist != null)
                    {
                        int position = -1;
                        // The live position is read only when the bound service's current item is
                        // this same uri. Otherwise position stays -1 and only the cache status is
                        // written.
                        if (activity.audioService != null && url.equals(activity.audioService.getCurrentItem().getUri()))
                        {
                        	position = activity.audioService.getPosition();
                        }
                        // -1 means no bound service on this file, so only the status is updated and
                        // the saved progress is kept.
                        if (position != -1)
                        {
                        	activity.audioCache.setProgressStatus(url, position, CacheStatus.PLAYING);
                        }
                        else
                        {
                        	activity.audioCache.setStatus(url, CacheStatus.PLAYING);
                        }
                    }
                    i.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", activity.currentTrackIndex);
                    i.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
                    // startAndBindService always delivers the intent, and binds only when the
                    // activity is not already bound.
                    activity.startAndBindService(i);
                }
                else
                {
                    // Without autoplay, this branch applies the same status-and-progress update as
                    // above, but with DOWNLOADED, and starts no playback.
                    activity.setStatusText(CacheStatus.DOWNLOADED);
                    if (activity.audioCache != null && activity.playlist != null)
                    {
                        int position = -1;
                        if (activity.audioService != null && url.equals(activity.audioService.getCurrentItem().getUri()))
                        {
                        	position = activity.audioService.getPosition();
                        }
                        if (position != -1)
                        {
                        	activity.audioCache.setProgressStatus(url, position, CacheStatus.DOWNLOADED);
                        }
                        else
                        {
                        	activity.audioCache.setStatus(url, CacheStatus.DOWNLOADED);
                        }
                    }
                }
            }
        }
        else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED".equals(action))
        {
            String url = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            if (url != null && url.length() > 0 && url.equals(activity.getCurrentUri()))
            {
                // The "deleted" message is posted and then ClearStatusRunnable2 is scheduled with
                // this receiver 4.5 seconds later. A toast also tells the user the file is gone.
                activity.setStatusMessage(context.getString(R.string.status_deleted));
                if (activity.handler != null)
                {
                    activity.handler.postDelayed(new ClearStatusRunnable2(this), 4500);
                }
                Toast.makeText(activity, 
                    context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
            }
        }
        else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED".equals(action))
        {
            String url = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            if (url != null && url.length() > 0 && url.equals(activity.getCurrentUri()))
            {
                activity.setStatusText(CacheStatus.CANCELLED);
                activity.updateMenuItems();
            }
        }
        else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR".equals(action))
        {
            String url = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            if (url != null && url.length() > 0 && url.equals(activity.getCurrentUri()))
            {
                // A non-empty ERROR_MESSAGE is formatted into the error_message string. A missing
                // or empty one falls back to the generic ERROR status label.
                String message = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
                if (message != null && message.length() > 0)
                {
                    activity.setStatusMessage(context.getString(R.string.error_message, message));
                }
                else
                {
                    activity.setStatusText(CacheStatus.ERROR);
                }
                activity.updateMenuItems();
            }
        }
        else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE".equals(action))
        {
            // This action names its file in the FILE extra rather than FROM_URI, and it is still
            // compared against the current uri.
            String url = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILE");
            if (url != null && url.length() > 0 && url.equals(activity.getCurrentUri()))
            {
                String status = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.STATUS");
                if (status != null)
                {
                    // The STATUS extra must be the exact name of a CacheStatus constant, or valueOf
                    // throws.
                    CacheStatus cacheStatus = CacheStatus.valueOf(status);

                    activity.setStatusText(cacheStatus);
                    activity.updateMenuItems();
                }
            }
        }
    }
}
