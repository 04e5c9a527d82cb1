/*
 * Turns AudioService broadcasts into updates on the episode activity: play and pause buttons, seek
 * bar, blinking time, status text and the track shown. A STATE_CHANGED broadcast is applied only
 * when it comes from player type 2, the playlist's current index is the shown track, and the
 * broadcast item is the same as the playlist's current item. Any other STATE_CHANGED resets the
 * controls to a stopped look. POSITION_CHANGED moves the seek bar and records the position in the
 * cache, and TRACK_CHANGED re-renders the screen for a new index. The receiver reads and writes
 * the activity's fields directly and holds no state itself.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast8644_Episode$AudioServiceReceiver extends BroadcastReceiver
{
    /**
     * The screen this receiver updates. It is set once in the constructor.
     */
    final Podcast8644_Episode activity;
 
    public Podcast8644_Episode$AudioServiceReceiver(Podcast8644_Episode activity)
    {
        super();
        this.activity = activity;
    }
   
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED".equals(action))
        {
            final String playerStateName = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.STATE");
            // A missing PLAYER_TYPE reads as 0, so such broadcasts never set found and take the
            // reset path below.
            final int playerType = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 0);
            final AudioItem currentItem = (AudioItem)intent.getParcelableExtra("com.mivorio.dev232445.app329753.extra.CURRENT_ITEM");
            
            boolean found = false;                
            if (playerType == 2)
            {
                if (activity.playlist != null)
                {
                    // Both checks are needed. The index check ties the playlist's current item to
                    // the shown track, and isSameItem ties the broadcast item to that playlist
                    // item. Example: shown track 2 while the playlist is on 4 means the screen is
                    // reset, even if track 4 is playing.
                    if (currentItem != null && activity.playlist.getCurrentIndex() == activity.currentTrackIndex)
                    {
                        final AudioItem item = currentItem;
                        if (item != null && item.isSameItem((AudioItem)activity.playlist.getCurrentItem()))
                        {
                    	    found = true;
                            // PlayerState.valueOf throws if the STATE extra is missing or is not
                            // an exact constant name.
                            final PlayerState state = PlayerState.valueOf(playerStateName);
                            activity.updatePlayPauseButtons(state == PlayerState.Playing);
                            if (state == PlayerState.Playing)
                            {
                                // updateSeekBar re-reads duration and position from the service
                                // and schedules the one-second progress updater. The status
                                // prefers the cache's own status for the uri, with PLAYING as the
                                // fallback.
                                activity.updateSeekBar();
                                activity.stopBlinking();
                                activity.setStatusText(activity.resolveStatus(activity.getCurrentUri(), CacheStatus.PLAYING));
                            }
                            else if (state == PlayerState.Paused)
                            {
                                activity.startBlinking();
                                activity.setStatusText(CacheStatus.PAUSED);
                            }
                            else if (state == PlayerState.Stopped)
                            {
                                // A stop puts the bar back to 0 and the time text to "0:00".
                                activity.resetProgress();
                                activity.stopBlinking();
                                activity.setStatusText(activity.resolveStatus(activity.getCurrentUri(), CacheStatus.STOPPED));
                            }
                            else if (state == PlayerState.Preparing)
                            {
                                activity.stopBlinking();
                                // "Buffering" is shown only for a downloadable item that has not
                                // been stored, which is when the player must be streaming it. The
                                // cache being unbound counts as not stored.
                                if (activity.playlist != null)
                                {
            	    	            AudioItem fromItem = (AudioItem)activity.playlist.getItem(activity.currentTrackIndex);
            	    	            if (fromItem != null && 
            	    		            fromItem.isDownloadable() && (activity.audioCache == null || !activity.audioCache.isStored(fromItem.getUri()))) 
            	    	            {
            	    		            activity.setStatusMessage(activity.getString(R.string.buffering));
            	    	            }
                                }
                            }
                        }
                    }
                }
            }
            if (found)
            {
                // The state is parsed a second time here. Only Playing refreshes the
                // go-to-current-track menu item.
                if (PlayerState.valueOf(playerStateName) == PlayerState.Playing)
                {
                    activity.updateGoToItemMenu();
                }
            }
            else
            {
                // Any broadcast that does not match the shown track leaves this screen looking
                // idle: zero progress, the play button shown and no blinking.
                activity.resetProgress();
                activity.updatePlayPauseButtons(false);
                activity.stopBlinking();
            }
        }
        else if ("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED".equals(action))
        {
            String uri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILE");
            // isCurrentTrack rejects a null or empty uri, so position updates without a FILE extra
            // are dropped.
            if (activity.isCurrentTrack(uri))
            {
                int position = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.SEEK_POSITION", 0);
                // getSeekBar fills the seekBar field as a side effect, so the field is safe to use
                // once the check passes.
                if (activity.getSeekBar() != null) 
                {
	                activity.seekBar.setProgress(position);
	                activity.setCurrentTime(TimeFormatter.formatMillis(position));
                }
                if (activity.audioCache != null)
                {
                    // The position, in milliseconds, is saved per uri so that updateProgressFor
                    // can restore it when this track is shown again.
                    activity.audioCache.setProgress(uri, position);
                }
            }
        }
        else if ("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
        {
        }
        else if ("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED".equals(action))
        {
            // A missing extra reads as -1. Only a different index re-renders, and showTrack sets
            // currentTrackIndex only when the playlist has an item there.
            int newIndex = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", -1);
            if (newIndex != activity.currentTrackIndex)
            {
                 activity.showTrack(newIndex);
            }
        }
        else if ("com.mivorio.dev232445.app329753.broadcast.ERROR".equals(action))
        {
            // Playback errors are shown only while the activity is bound to the audio service.
            if (activity.audioService != null)
            {
                activity.setStatusText(CacheStatus.ERROR);
            }
        }
    }
}
