/*
 * Shows one podcast playlist item (title, track number, date, description, duration and saved
 * position) and controls its playback and caching through two bound services: AudioService plays
 * audio, and AudioCacheService downloads files and keeps a status and progress for each uri.
 * onStart loads the current playlist, shows the track, binds both services and registers three
 * broadcast receivers. onStop saves the cache, unbinds and unregisters, so the service fields can
 * be null at many points and most methods check them first. currentTrackIndex is the shared key:
 * getCurrentUri derives from it, and the menus, playback calls and receivers all compare uris
 * against it. Status text and menu visibility are recomputed from cache status whenever an event
 * arrives.
 */
package com.mivorio.dev232445.app329753;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Date;

public class Podcast8644_Episode extends SherlockActivity
{
    /**
     * The cache is saved under this name in onStop. The cache receiver refreshes the menus when a
     * LOADED broadcast reports this same name.
     */
    private static final String CACHE_FILENAME = "Podcast8644_cache.dat";

    Playlist playlist;

    int titleResId = -1;
    /**
     * -1 means no track is shown. Otherwise it is an index into playlist, saved across recreation
     * under the key "Track".
     */
    int currentTrackIndex  = -1;
    /**
     * This is looked up lazily by the receivers and stays null if the layout has no
     * download_progress view.
     */
    ProgressBar downloadProgress;
    /**
     * While false, onCreateOptionsMenu removes the share item instead of building a share intent.
     */
    private boolean showShareAction = false;

    /**
     * This is reloaded from preferences in each onStart. Context item 15 plays with it, while item
     * 14 always streams.
     */
    PlayMode playMode = PlayMode.STREAM;

    /**
     * The cache receiver posts its delayed status-clearing runnable here.
     */
    final Handler handler = new Handler();
    private static ResourceHelper resourceLookup = new ResourceHelper();

    SeekBar seekBar;
    boolean userSeeking;
    TextView currentTimeText;
    boolean timeVisible;
    private TextView statusText;
    private ImageView artImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private View buttonsView;

    AudioService audioService;
    /**
     * A bound flag is set when a service is connected. A binding flag marks a bindService call
     * still pending, so that onStart does not bind twice. onStop clears both for each service.
     */
    boolean audioServiceBound;
    private boolean audioServiceBinding;
    private Podcast8644_Episode$AudioServiceReceiver audioServiceReceiver;
    /**
     * The same two listeners are attached to the play and pause buttons, and
     * updatePlayPauseButtons swaps them on the surrounding buttons view.
     */
    private PlayClickListener6 playListener =
        new PlayClickListener6(this);
     private PauseClickListener4 pauseListener =
         new PauseClickListener4(this);
    private ServiceConnection audioServiceConnection =
        new PlaylistEpisodeServiceConnection(this);

    AudioCacheService audioCache;
    boolean cacheServiceBound;
    private boolean cacheServiceBinding;
    private Podcast8644_Episode$FileDownloaderReceiver fileDownloaderReceiver;
    private ServiceConnection cacheServiceConnection =
        new AudioCacheServiceConnection2(this);
    private Podcast8644_Episode$AudioCacheServiceReceiver audioCacheReceiver;

    private TextView totalTimeText;

    private MenuItem goToItemMenu;
    private MenuItem downloadMenu;
    private MenuItem cancelDownloadMenu;
    private MenuItem deleteMenu;
    /**
     * This gates the download menu entries in both the context menu and onPrepareOptionsMenu.
     */
    private static boolean downloadEnabled = true;
    /**
     * This is started when playback pauses and stopped by stopBlinking, which also makes the time
     * text visible again.
     */
    private RepeatingTask blinkingTask =
        new RepeatingTask(new ProgressCallback(this));

    /**
     * updateSeekBar posts this on the seek bar one second ahead while the service is playing.
     */
    Runnable progressUpdater = new ProgressUpdater3(this);

    /**
     * The seek bar is looked up once and cached. Callers check this result and then use the
     * seekBar field directly, which this call has filled. onStop clears the cache so the next
     * start finds the view again.
     */
    final SeekBar getSeekBar()
    {
    	if (seekBar == null)
    	{
    		seekBar = (SeekBar)findViewById(R.id.seekbar);
    	}
    	return seekBar;
    }

	/**
	 * Returns the cache's status for url unless it is NONE or no cache is bound, in which case
	 * defaultValue is used. Example: a cached DOWNLOADED wins over a PLAYING default, while NONE
	 * with a STOPPED default gives STOPPED.
	 */
	final CacheStatus resolveStatus(String url, CacheStatus defaultValue)
	{
		CacheStatus status;
		if (audioCache != null)
		{
			status = audioCache.getStatus(url);
		}
		else
		{
			status = CacheStatus.NONE;
		}
		
		if (status == CacheStatus.NONE)
		{
			status = defaultValue;
		}
		return status;
	}

    /**
     * Renders the playlist item at trackIndex and makes it current. It does nothing when there is
     * no playlist or no item at that index, and currentTrackIndex changes only when an item
     * exists. After the text fields, it applies the cache status, duration, saved progress and
     * menus, and then the bound player's state, in that order.
     */
    void showTrack(int trackIndex)
    {
    	if (playlist != null)
    	{
	        AudioItem item = playlist.getItem(trackIndex);
	        if (item != null)
	        {
	            currentTrackIndex = trackIndex;
	            final String title = item.getTitle();
	            final String description = item.getDescription();
	            String dateTime = "";
	            // A parsable date is shown relative to now at minute resolution with abbreviated
	            // month and relative forms. An unparsable date string is shown as is. A missing or
	            // empty date hides the date view.
	            if (item.getDate() != null && item.getDate().length() > 0)
	            {
	            	Date date = DateParser.parse(item.getDate());
	            	Date now = new Date();
	            	if (date != null)
	            	{
		            	CharSequence dateStr = DateUtils.getRelativeTimeSpanString(
		            			date.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS, 
		            			DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_RELATIVE);
		            	dateTime = dateStr.toString();
	            	}
	            	else
	            	{
	            		dateTime = item.getDate();
	            	}
	            }
	            TextView text = (TextView)findViewById(R.id.title_text);
	            if (text != null)
	            {
	                text.setText(title);
	            }
	            text = (TextView)findViewById(R.id.track_text);
	            if (currentTrackIndex != -1 && playlist != null)
	            {
	                // The track line is one-based. Example: index 2 in a 10-item playlist is
	                // formatted through x_of_y with 3 and 10.
	                String trackInfo = getString(R.string.x_of_y, (currentTrackIndex + 1), playlist.size());
	                if (text != null)
	                {
	                	text.setText(trackInfo);
	                	text.setVisibility(View.VISIBLE);
	                }
	            }
	            else
	            {
	                if (text != null)
	                {
	                	text.setVisibility(View.GONE);
	                }
	            }
	            text = (TextView)findViewById(R.id.date_text);
	            if (dateTime != null && dateTime.length() > 0)
	            {
	                if (text != null)
	                {
	                	text.setText(dateTime);
	                	text.setVisibility(View.VISIBLE);
	                }
	            }
	            else
	            {
	                if (text != null)
	                {
	                	text.setVisibility(View.GONE);
	                }
	            }
	            text = (TextView)findViewById(R.id.description_text);
	            if (text != null)
	            {
		            if (description != null)
		            {
		                text.setText(description);
		            }
		            else
		            {
		                text.setText(getString(R.string.no_description));
		            }
	            }
	            TextView artistHeading = (TextView)findViewById(R.id.artist_heading);
	            View line = findViewById(R.id.artist_line);
	            text = (TextView)findViewById(R.id.artist_text);
	            String artistStr = "";
	            // The artist heading, its rule line and the artist text are shown or hidden
	            // together, depending only on artistStr.
	            if (artistStr.length() > 0)
	            {
                    if (artistHeading != null)
                    {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (line != null)
                    {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (text != null)
                    {
	                    text.setText(artistStr);
	                    text.setVisibility(View.VISIBLE);
                    }
	            }
	            else
	            {
	                if (artistHeading != null)
	                {
	                    artistHeading.setVisibility(View.GONE);
	                }
	                if (line != null)
	                {
	                    line.setVisibility(View.GONE);
	                }
	                if (text != null)
	                {
	                	text.setVisibility(View.GONE);
	                }
	            }
	
	            String currentUri = item.getUri();
	            // The status text is set from the cache only when the cache service is bound.
	            // Otherwise the status text is left as it was.
	            updateStatusFor(currentUri);
	            
	            // Item durations are in seconds, while the seek bar works in milliseconds.
	            // Example: an 1800-second episode shows its total time from 1800 and sets the bar
	            // max to 1,800,000. A duration of 0 or less leaves both unchanged.
	            if (item.getDuration() > 0)
	            {
	            	setTotalTime(TimeFormatter.formatSeconds(item.getDuration()));
	            	if (getSeekBar() != null)
	            	{
	            		seekBar.setMax(item.getDuration() * 1000);
	            	}
	            }
	            // Restores the saved progress for this uri, once the seek bar has its max, before
	            // the service state below may overwrite it.
	            updateProgressFor(currentUri);
	            
	            // Both menu updates read currentTrackIndex, so they must follow the assignment
	            // above.
	            updateGoToItemMenu();
	            updateMenuItems();
	            
                // This mirrors the service receiver's STATE_CHANGED handling, but reads the state
                // straight from the bound service without checking which item the service is on.
                if (audioService != null)
                {
                	updatePlayPauseButtons(audioService.isPlaying());
	        		final PlayerState state = audioService.getPlayerState();
	        		if (state == PlayerState.Playing)
	        		{
	                    updateSeekBar();
	                    stopBlinking();
	                    setStatusText(resolveStatus(getCurrentUri(), CacheStatus.PLAYING));
	        		}
	        		else if (state == PlayerState.Paused)
	        		{
	        			startBlinking();
	        			setStatusText(CacheStatus.PAUSED);
	        		}
	        		else if (state == PlayerState.Stopped)
	        		{
	        			resetProgress();
	        			stopBlinking();
	        			setStatusText(resolveStatus(getCurrentUri(), CacheStatus.STOPPED));
	        		}
	        		else if (state == PlayerState.Preparing)
	        		{
            	        stopBlinking();
                        if (playlist != null)
                        {
        	    			AudioItem fromItem = (AudioItem)playlist.getItem(currentTrackIndex);
        	    			if (fromItem != null && 
        	    				fromItem.isDownloadable() && (audioCache == null || !audioCache.isStored(fromItem.getUri()))) 
        	    			{
        	    				setStatusMessage(getString(R.string.buffering));
        	    			}
                        }
	        		}
                }
                
    	        // The event is tagged with the activity title looked up from titleResId and
    	        // carries the episode title.
    	        Analytics.trackEvent("Podcast (" + MenuHelper.getActivityTitle(this, titleResId) + ")", "Show Track", title);
	        }
    	}
    }

    /**
     * The intent is always delivered with startService. A bind is added only when not yet bound,
     * and audioServiceBinding records that it is pending. When already bound, the seek bar is
     * refreshed at once from the service.
     */
    void startAndBindService(Intent intent)
    {
        startService(intent);
        if (!audioServiceBound)
        {
            audioServiceBinding = true;
        	bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
        }
        else
        {
        	updateSeekBar();
        }
    }

    /**
     * The check on the item ID keeps each entry from appearing twice if the menu is built again
     * with items already present.
     */
    private static void addMenuItem(ContextMenu menu, int itemId, int resId)
    {
        if (menu.findItem(itemId) == null)
        {
            menu.add(0, itemId, 0, resId);
        }
    }

	/**
	 * STOPPED and READY blank the status line. Every other status shows its label. The text view
	 * is looked up once and cached until onStop clears it.
	 */
	void setStatusText(final CacheStatus state)
	{
		if (statusText == null)
		{
			statusText = (TextView)findViewById(R.id.status_text);
		}
		if (statusText != null)
		{
            if (state == CacheStatus.STOPPED || state == CacheStatus.READY)
			{
				statusText.setText("");
			}
			else
			{
	            statusText.setText(state.getLabel(this));
			}
		}
	}

    /**
     * Chooses how to play the shown track. A local file or asset is played directly. For a
     * downloadable item that is not unplayable, a file already in the cache is played from there.
     * A file not yet stored is streamed in STREAM mode. In any other mode it is downloaded, with
     * the same call that context item 11 ("download and play") makes, but only when isDownloadable
     * allows a new download. Other items, an invalid index or no playlist do nothing.
     */
    void startPlayback(PlayMode mode)
    {
        if (playlist != null && playlist.isValidIndex(currentTrackIndex))
        {
            // The service is given this playlist and set to manual control before the PLAY intent
            // arrives, so that TRACK_INDEX refers to this list.
            if (audioService != null)
            {
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
                audioService.setManualControl(true);
            }
            AudioItem item = playlist.getItem(currentTrackIndex);
            if (item != null)
            {
                if (item.isLocalFile() ||
                    item.isAsset())
                {
                    Intent i = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, 
                        getApplicationContext(), AudioService.class);
                    i.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", currentTrackIndex);
                    i.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
                    // The seek bar position, in milliseconds, becomes SEEK_TO and is also saved as
                    // the item's progress. Example: a bar at 90000 resumes 90 seconds in.
                    int seekTo = getSeekPosition();
                    i.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", seekTo);
                    if (audioCache != null)
                    {
                    	audioCache.setProgress(item.getUri(), seekTo);
                    }
                    setStatusText(CacheStatus.PLAYING);
                    startAndBindService(i);
                }
                else if (!item.isUnplayable() && item.isDownloadable()) 
                {
                	if (audioCache != null)
                	{
                	    if (audioCache.isStored(item.getUri()))
                	    {
		                    Intent i = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, 
			                        getApplicationContext(), AudioService.class);
		                    i.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", currentTrackIndex);
		                    i.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
		                    int seekTo = getSeekPosition();
		                    i.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", seekTo);
		                    audioCache.setProgress(item.getUri(), seekTo);
		                    // If the service is already streaming this same track, the status says
		                    // STREAMING even though the file is now stored. Otherwise it says
		                    // PLAYING.
		                    if (audioService != null && isCurrentTrack(audioService.getCurrentItem().getUri()) &&
		                    		audioService.isStreaming())
		                    {
	                            setStatusText(CacheStatus.STREAMING);
		                    }
		                    else
		                    {
	                            setStatusText(CacheStatus.PLAYING);
		                    }
		                    startAndBindService(i);
                	    }
                	    else
                	    {
                	    	if (mode == PlayMode.STREAM)
                	    	{
                                Intent i = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, 
            	                    getApplicationContext(), AudioService.class);
                                i.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", currentTrackIndex);
                                i.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
                                int seekTo = getSeekPosition();
                                i.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", seekTo);
                                audioCache.setProgress(item.getUri(), seekTo);
                                // This is the reverse case: if the service is already playing this
                                // track from a local file, the status says PLAYING. Otherwise it
                                // says STREAMING.
                                if (audioService != null && 
                                		isCurrentTrack(audioService.getCurrentItem().getUri()) &&
                                		audioService.isPlayingLocalFile())
                                {
		                            setStatusText(CacheStatus.PLAYING);
                                }
                                else
                                {
                                    setStatusText(CacheStatus.STREAMING);
                                }
	                            startAndBindService(i);
                	    	}
                	    	else if (isDownloadable(item.getUri()))
                	    	{
                	            String uri = item.getUri();
                	            if (uri != null && uri.length() > 0)
                	            {
                	                // A download needs writable external storage. Without it, and
                	                // when startDownload returns false, the user gets a toast
                	                // instead.
                	                if (StorageUtils.isExternalStorageWritable())
                	                {
                	                	audioCache.setProgress(item.getUri(), getSeekPosition());
                	                    if (!audioCache.startDownload(uri, false, true))
                	                    {
                	                        Toast.makeText(this, R.string.error_unable_to_start_download, Toast.LENGTH_LONG).show();
                	                    }
                	                }
                	                else
                	                {
                	                    Toast.makeText(this, R.string.error_external_storage_not_available, Toast.LENGTH_LONG).show();
                	                }
                	            }
                	    	}
                	    }
                	}
                	else
                	{
                        // With no cache service bound, nothing is played for downloadable items,
                        // and the user is told the cache is unreachable.
                        Toast.makeText(this, R.string.error_unable_to_access_cache, Toast.LENGTH_LONG).show();
                	}
                }
            }
        }
    }

    /**
     * Exactly one of the play and pause buttons is shown. A click anywhere on the buttons view
     * goes to the matching listener: pause while showPause is set, play otherwise. Views are
     * looked up on first use and cached.
     */
    void updatePlayPauseButtons(boolean showPause)
    {
        if (playButton == null)
        {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (pauseButton == null)
        {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (buttonsView == null)
        {
        	buttonsView = findViewById(R.id.buttons);
        }
        if (buttonsView != null)
        {
	        buttonsView.setOnClickListener((showPause ? pauseListener : playListener));
        }
        if (playButton != null)
        {
            playButton.setVisibility(showPause ? View.GONE : View.VISIBLE);
        }
        if (pauseButton != null)
        {
            pauseButton.setVisibility(showPause ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * True only when a cache is bound and the uri's status is none of QUEUED, DOWNLOADING,
     * DOWNLOADED and PLAYING. Example: an ERROR or CANCELLED status allows a new download, while
     * DOWNLOADED does not.
     */
    private boolean isDownloadable(String uri)
    {
        boolean isDownloadable = false;
        
        if (audioCache != null)
        {
            CacheStatus state = audioCache.getStatus(uri);
            isDownloadable = !(state == CacheStatus.QUEUED ||
                               state == CacheStatus.DOWNLOADING ||
                               state == CacheStatus.DOWNLOADED ||
                               state == CacheStatus.PLAYING);
        }
        
        return (isDownloadable);
    }
    
    /**
     * True whenever the service is bound and holds a playlist matching this one, whatever track it
     * is on and whether or not it is actually playing.
     */
    private boolean isCurrentTrackPlaying()
    {
        boolean result = false;
        
        result = (audioService != null && 
            playlist != null && 
            playlist.matches(audioService.getPlaylist()));
        
        return (result);
    }

    /**
     * False when no cache is bound. Otherwise it is true for QUEUED and DOWNLOADING only.
     */
    private boolean isQueuedOrDownloading(String uri)
    {
        boolean queuedOrDownloading = false;
        if (audioCache != null)
        {
            CacheStatus status = audioCache.getStatus(uri);
            if (status == CacheStatus.QUEUED ||
                status == CacheStatus.DOWNLOADING)
            {
                queuedOrDownloading = true;
            }   
        }
        
        return queuedOrDownloading;
    }

    /**
     * Stricter than isCurrentTrackPlaying: the service must also be on the shown index. Play state
     * is still not checked.
     */
    private boolean isPlayingCurrentTrack()
    {
        boolean result = false;
        
        result = (audioService != null && 
            playlist != null && 
            playlist.matches(audioService.getPlaylist()) &&
            audioService.getCurrentIndex() == currentTrackIndex);
            
        return (result);
    }

    /**
     * A null or empty uri never matches, so the "" that getCurrentUri returns without an item is
     * never treated as the current track.
     */
    final boolean isCurrentTrack(String uri)
    {
        boolean result = false;
        
        if (uri != null && uri.length() > 0)
        {
            String currentUri = getCurrentUri();
            result = uri.equals(currentUri);
        }
        
        return result;
    }

    /**
     * Pauses only when the service is on this playlist and this track. The cache status is set to
     * PAUSED before the PAUSE intent goes out, and the intent is sent by startService without
     * binding.
     */
    final void pausePlayback()
    {
        if (audioService != null && playlist != null)
        {
            if (playlist.matches(audioService.getPlaylist()) &&
                audioService.getCurrentIndex() == currentTrackIndex)
            {
                if (audioCache != null)
                {
                    audioCache.setStatus(getCurrentUri(), CacheStatus.PAUSED);
                }
                Intent i = new Intent("com.mivorio.dev232445.app329753.audio.action.PAUSE", null, 
                    getApplicationContext(), AudioService.class);
                startService(i);
            }
        }
    }
    
    /**
     * Shows free text in the status line, such as byte counts, errors or "buffering", unlike
     * setStatusText, which shows a status label. Both share the same cached view.
     */
    final void setStatusMessage(String message)
    {
        if (statusText == null)
        {
            statusText = (TextView)findViewById(R.id.status_text);
        }
        if (statusText != null)
        {
            statusText.setText(message);
        }
    }
	
	/**
	 * Returns the seek bar progress in milliseconds, or 0 when the layout has no seek bar.
	 */
	private int getSeekPosition()
    {
	    int seekTo = 0;
	    if (getSeekBar() != null)
	    {
	    	seekTo = seekBar.getProgress();
	    }
	    return seekTo;
    }
	
	/**
	 * Does nothing while the cache service is unbound, which leaves the last status text in place.
	 */
	final void updateStatusFor(String uri)
	{
		if (audioCache != null)
		{
			CacheStatus status = audioCache.getStatus(uri);
			setStatusText(status);
		}
	}
	
	/**
	 * Returns "" without a playlist or without an item at currentTrackIndex.
	 */
	final String getCurrentUri()
	{
		String uri = "";
		if (playlist != null)
		{
			AudioItem item = playlist.getItem(currentTrackIndex);
			if (item != null)
			{
				uri = item.getUri();
			}
		}
		return uri;
	}
	
	/**
	 * Only a positive saved progress is applied, so a saved 0 or an unknown uri leaves the bar
	 * where it was. Example: a saved 65000 puts the bar at 65000 and the time text at
	 * formatMillis(65000).
	 */
	final void updateProgressFor(String uri)
	{
		if (audioCache != null)
		{
			int progress = audioCache.getProgress(uri);
			if (progress > 0 && getSeekBar() != null)
			{
				seekBar.setProgress(progress);
				setCurrentTime(TimeFormatter.formatMillis(progress));
			}
		}
	}
	
	/**
	 * The go-to item is visible only when the service is bound, a track is shown, the service
	 * holds this playlist, and the playlist's current index is a different track. Example: showing
	 * track 3 while the playlist is on 5 makes it visible. The menu is invalidated only when
	 * visibility actually changes.
	 */
	final void updateGoToItemMenu()
	{
		if (goToItemMenu != null)
        {
        	final boolean wasVisible = goToItemMenu.isVisible();
        	final boolean isVisible = audioService != null && currentTrackIndex != -1 && 
        			isCurrentTrackPlaying() && 
        			(playlist == null || playlist.getCurrentIndex() != currentTrackIndex);
            if (wasVisible != isVisible)
            {
            	goToItemMenu.setVisible(isVisible);
            	invalidateOptionsMenu();
            }
        }
	}

	private void setTotalTime(String totalTime)
    {
        if (totalTimeText == null)
        {
            totalTimeText = (TextView)findViewById(R.id.time_total);
        }
        if (totalTimeText != null)
        {
            totalTimeText.setText(totalTime);
        }
    }
	
	/**
	 * Sets the download, cancel and delete items from the cache's view of the current uri. All are
	 * hidden when there is no cache or no playlist. The options menu is invalidated once, and only
	 * if any of the three items changed.
	 */
	final void updateMenuItems()
    {
        boolean menuStateChanged = false;
        if (audioCache != null && playlist != null)
        {
            String uri = getCurrentUri();
            AudioItem item = playlist.getItem(currentTrackIndex);
            // Only a downloadable item that is not yet stored can be downloaded or cancelled, and
            // only a stored one deleted.
            boolean isDownloadable = ((item != null && item.isDownloadable() && !audioCache.isStored(uri)));
            
            if (downloadMenu != null)
            {
                boolean downloadVisible = downloadMenu.isVisible();
                // Download also needs isDownloadable to allow a new download, so it stays hidden
                // while the uri is queued or already downloading.
                boolean newDownloadVisible = isDownloadable && isDownloadable(uri);
                
                if (downloadVisible != newDownloadVisible)
                {
                    menuStateChanged = true;
                    downloadMenu.setVisible(newDownloadVisible);
                }
            }
            if (cancelDownloadMenu != null)
            {
                boolean cancelVisible = cancelDownloadMenu.isVisible();
                // Cancel here appears only for DOWNLOADING, whereas onPrepareOptionsMenu also
                // shows it for QUEUED.
                boolean newCancelVisible = isDownloadable && 
                    audioCache != null && 
                    audioCache.getStatus(uri) == CacheStatus.DOWNLOADING;
                
                if (cancelVisible != newCancelVisible)
                {
                    menuStateChanged = true;
                    cancelDownloadMenu.setVisible(newCancelVisible);
                }
            }
            if (deleteMenu != null)
            {
                boolean deleteVisible = deleteMenu.isVisible();
                boolean newDeleteVisible = item != null && item.isDownloadable() && 
                    audioCache != null && 
                    audioCache.isStored(getCurrentUri());
                
                if (deleteVisible != newDeleteVisible)
                {
                    menuStateChanged = true;
                    deleteMenu.setVisible(newDeleteVisible);
                }
            }
        }
        else
        {
            // Items are hidden only if they are currently visible, so menuStateChanged stays false
            // when nothing changes.
            if (downloadMenu != null && downloadMenu.isVisible())
            {
                downloadMenu.setVisible(false);
                menuStateChanged = true;
            }
            if (cancelDownloadMenu != null && cancelDownloadMenu.isVisible())
            {
                cancelDownloadMenu.setVisible(false);
                menuStateChanged = true;
            }
            if (deleteMenu != null && deleteMenu.isVisible())
            {
                deleteMenu.setVisible(false);
                menuStateChanged = true;
            }
        }
        if (menuStateChanged)
        {
            invalidateOptionsMenu();
        }
    }
    
    final void setCurrentTime(String playTime)
    {
        if (currentTimeText == null)
        {
            currentTimeText = (TextView)findViewById(R.id.time_current);
        }
        if (currentTimeText != null)
        {
            currentTimeText.setText(playTime);
        }
    }

    /**
     * Puts the bar at 0 and the time at "0:00". The time text is set even if the layout has no
     * seek bar.
     */
    final void resetProgress()
    {
    	if (seekBar == null)
    	{
    		seekBar = (SeekBar)findViewById(R.id.seekbar);
    	}
    	if (seekBar != null)
    	{
	        seekBar.setProgress(0);
    	}
        setCurrentTime("0:00");
    }

    /**
     * Does nothing unless the seek bar exists and the audio service is bound. When the service is
     * prepared and on this track, the bar takes the service's duration and position, and a
     * one-second progress update is scheduled while it plays. Otherwise the cache's saved progress
     * is shown. Either way a new seek bar listener is attached and the buttons are set.
     */
    final void updateSeekBar()
    {
        // Unlike getSeekBar, this always looks the view up again.
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null)
        {
            if (audioService != null)
            {
                // Despite its name, this local is true when the service is on this track, whether
                // it plays or not.
                boolean isPlaying = (playlist != null && 
                    playlist.matches(audioService.getPlaylist()) &&
                    audioService.getCurrentIndex() == currentTrackIndex);

                if (audioService.isPrepared() && isPlaying)
                {
                    seekBar.setMax(audioService.getDuration());
                    int position = audioService.getPosition();
                    if (position > 0)
                    {
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.formatMillis(position));
                    }
                    else
                    {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    
                    int totalTime = audioService.getDuration();
                    if (totalTime > 0)
                    {
                    	setTotalTime(TimeFormatter.formatMillis(totalTime));
                    }
                    else
                    {
                    	// A duration of 0 or less shows "0:00" as the total time.
                    	setTotalTime("0:00");
                    }
                    
                    if (audioService.isPlaying())
                    {
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                }
                else
                {
	        		AudioItem item = null;
	        		if (playlist != null)
	        		{
	        			item = playlist.getItem(currentTrackIndex);
	        		}
                	if (audioCache != null && item != null)
                	{
	                	int progress = audioCache.getProgress(item.getUri());
	                    if (progress > 0)
	                    {
	                        seekBar.setProgress(progress);
	                        setCurrentTime(TimeFormatter.formatMillis(progress));
	                    }
	                    else
	                    {
	                        seekBar.setProgress(0);
	                        setCurrentTime("0:00");
	                    }
                	}
                	else
                	{
                        // With no cache or no item, the bar is zeroed but the time text is left
                        // unchanged.
                        seekBar.setProgress(0);
                	}
                }
                
                // The listener is replaced on every call, and it is given this activity.
                seekBar.setOnSeekBarChangeListener(new PodcastSeekBarListener(this));

                // The pause button is shown only if the service is playing and is on this track.
                updatePlayPauseButtons(audioService.isPlaying() && 
                    isPlaying);
            }
        }
    }

    /**
     * Starts the repeating task that blinks the current time.
     */
    final void startBlinking()
    {
        if (blinkingTask != null)
        {
            blinkingTask.start();
        }
    }

    final void stopBlinking()
    {
        // Blinking is stopped only once the time text has been looked up. Forcing the view visible
        // keeps a stop from leaving it hidden mid-blink.
        if (blinkingTask != null && currentTimeText != null)
        {
            blinkingTask.stop();
            currentTimeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() 
    {
        // The shared lifecycle helper is told first, and then the screen is closed.
        AppLifecycle.onBackPressed(this);
        finish();
    }

    /**
     * Item IDs 11 to 19 are the ones onCreateContextMenu adds. When the cache service is unbound,
     * download and delete are sent to it as intents carrying FROM_URI instead of direct calls.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) 
    {
        boolean result = true;
        
        switch (item.getItemId())
        {
        case 11:
            // Item 11 downloads with its last argument true, or sends the intent with AUTOPLAY
            // true, so the cache receiver starts playback when it finishes. Item 12 passes false
            // for both.
            if (audioCache != null)
            {
                audioCache.startDownload(getCurrentUri(), false, true);
            }
            else
            {
                Intent i = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, 
                    getApplicationContext(), AudioCacheService.class);
                i.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentUri());
                i.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", true);
                startService(i);
            }
	        Analytics.trackEvent("Podcast Episode", "Play", "Podcast8644");
            break;
        case 12:
            if (audioCache != null)
            {
                audioCache.startDownload(getCurrentUri(), false, false);
            }
            else
            {
                Intent i = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, 
                    getApplicationContext(), AudioCacheService.class);
                i.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentUri());
                i.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
                startService(i);
            }
            break;
        case 13:
            if (audioCache != null)
            {
                // Cancelling needs the bound cache. No intent fallback exists for it.
                audioCache.cancelDownload(getCurrentUri());
            }

            break;
        case 14:
        	// Item 14 always streams. Item 15 uses the play mode loaded from preferences in
        	// onStart.
        	startPlayback(PlayMode.STREAM);
	        Analytics.trackEvent("Podcast Episode", "Play", "Podcast8644");
        	break;
        case 15:
        	startPlayback(playMode);
	        Analytics.trackEvent("Podcast Episode", "Play", "Podcast8644");
        	break;
        case 16:
            // Pause applies only when the service is on this exact track.
            if (isPlayingCurrentTrack())
            {
                pausePlayback();
            }
        	break;
        case 17:
            if (isCurrentTrackPlaying())
            {
                Intent i = new Intent("com.mivorio.dev232445.app329753.audio.action.STOP", null, 
                    getApplicationContext(), AudioService.class);
                startService(i);
            }
            break;
        case 18:
            // Rewind seeks the service to 0 and zeroes the saved progress of the playlist's
            // current item, which may differ from the shown one. The bar is reset only when the
            // shown track is the one in the service.
            if (isCurrentTrackPlaying())
            {
                audioService.seekTo(0);
                if (audioCache != null && playlist != null)
                {
                    AudioItem audioItem = (AudioItem)playlist.getCurrentItem();
                    if (audioItem != null)
                    {
                        audioCache.setProgress(audioItem.getUri(), 0);
                    }
                }
                if (getSeekBar() != null && isPlayingCurrentTrack()) 
                {
                    seekBar.setProgress(0);
                    setCurrentTime("0:00");
                }
            }
            break;
        case 19:
            if (audioCache != null)
            {
                audioCache.deleteCachedFile(getCurrentUri());
            }
            else
            {
                Intent i = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE", null, 
                    getApplicationContext(), AudioCacheService.class);
                i.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentUri());
                startService(i);
            }
            break;
        default:
            result = super.onContextItemSelected(item);
            break;
        }
        
        return (result);
    }

    /**
     * Sets up the layout, button listeners, context menu registration, title and the restored
     * track index. Playback and cache state are handled in onStart, once the playlist is loaded
     * and the services are being bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.podcast_episode_podcast8644);

        Analytics.init(this);
        
        TextView statusText = (TextView)findViewById(R.id.status_text);
        if (statusText != null)
        {
            try
            {
                // If the colour string cannot be parsed, the exception is swallowed and the view
                // keeps its default text colour.
                int color = ColorParser.parseHexColor("#bebebe");
                statusText.setTextColor(color);
            }
            catch (IllegalArgumentException e)
            {
                // ignore
            }
        }

        if (playButton == null)
        {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null)
        {
            playButton.setOnClickListener(playListener);
            // Long-pressing the play button, pause button or buttons area opens the audio context
            // menu built in onCreateContextMenu.
            registerForContextMenu(playButton);
        }
        if (pauseButton == null)
        {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null)
        {
            pauseButton.setOnClickListener(pauseListener);
            registerForContextMenu(pauseButton);
        }
        if (buttonsView == null)
        {
        	buttonsView = findViewById(R.id.buttons);
        }
        if (buttonsView != null)
        {
            registerForContextMenu(buttonsView);
        }

        if (titleResId == -1)
        {
            // The title index is looked up only once, and -1 means it has not been looked up yet.
            // A negative result falls back to the app name below.
            titleResId = MenuHelper.getActivityIndex(this, "com.mivorio.dev232445.app329753.Podcast8644");
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            int changeStyle = true ? 1 : 0;

            MenuHelper.setupHomeButton(actionBar, (changeStyle != 0), 
            		resourceLookup.getDrawableId(this, "button_grid"));
            if (titleResId >= 0)
            {
                String title = MenuHelper.getActivityTitle(this, titleResId);
                
                MenuHelper.setTitle(actionBar, title);
            }
            else
            {
                String title = getString(R.string.app_name);

                MenuHelper.setTitle(actionBar, title);
            }
        }

        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null)
        {
            int color = 0x7F333333;
            frosting.setBackgroundColor(color);
        }

        if (savedInstanceState != null)
        {
            // The saved index is kept for onStart. In a new instance playlist has not been
            // assigned yet at this point, and onStart loads it and shows this index.
            currentTrackIndex = savedInstanceState.getInt("Track");
            if (playlist != null && currentTrackIndex != -1)
            {
                showTrack(currentTrackIndex);
            }
        }
        if (playlist != null && currentTrackIndex == -1)
        {
            Intent intent = getIntent();
            if (intent != null)
            {
                int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
                playlist = (Playlist)Podcast8644_PlaylistManager.getCurrentPlaylist();
                showTrack(trackIndex);
            }
        }
        
        
        AppLifecycle.onCreate(this);

        // While this screen is in front, the hardware volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Built only when both the cache and a playlist are available. Downloadable items not yet
     * stored get download, cancel, stream, pause and stop entries according to their cache status.
     * Other items get play, pause and stop. Both kinds get rewind when the bar is past 0, and
     * delete when the file is stored.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, 
        ContextMenu.ContextMenuInfo menuInfo) 
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        
        if (menu != null)
        {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
            
            if (audioCache != null && playlist != null)
            {
            	boolean isDownloadable = false;
            	AudioItem fromItem = playlist.getItem(currentTrackIndex);
                if (fromItem != null &&
                	fromItem.isDownloadable() &&
                	!audioCache.isStored(getCurrentUri())) 
                {
                	isDownloadable = true;
                }
                
                if (isDownloadable)
                {
                    if (downloadEnabled)
                    {
                        if (isDownloadable(getCurrentUri()))
                        {
                            addMenuItem(menu, 11, R.string.audio_context_menu_download_and_play);
                            addMenuItem(menu, 12, R.string.audio_context_menu_download);
                        }
                    }
                    if (isQueuedOrDownloading(getCurrentUri()))
                    {
                        addMenuItem(menu, 13, R.string.audio_context_menu_cancel_download);
                    }
		            boolean showStream = false;
		            String uri = getCurrentUri();
		            if (audioCache != null)
		            {
		                CacheStatus status = audioCache.getStatus(uri);
		                // Stream is offered unless the uri is already streaming, downloading,
		                // downloaded, playing or paused. Example: NONE or ERROR shows it.
		                showStream = status != CacheStatus.STREAMING &&
		                             status != CacheStatus.DOWNLOADING &&
		                             status != CacheStatus.DOWNLOADED &&
		                             status != CacheStatus.PLAYING &&
		                             status != CacheStatus.PAUSED;
		            }
		            if (showStream)
		            {
		                addMenuItem(menu, 14, R.string.audio_context_menu_stream);
		            }
		            // isPlayingCurrentTrack is true only with a bound service, so the audioService
		            // calls after && run only when it is not null.
		            if (isPlayingCurrentTrack() && audioService.isPlaying())
		            {
		                addMenuItem(menu, 16, R.string.audio_context_menu_pause);
		            }
		            if (isPlayingCurrentTrack() && (audioService.isPlaying() || audioService.isPaused()))
		            {
		                addMenuItem(menu, 17, R.string.audio_context_menu_stop);
		            }
                }
                else
                {
                    if (audioService != null)
                    {
			            if (!isPlayingCurrentTrack() || !audioService.isPlaying())
			            {
			                addMenuItem(menu, 15, R.string.audio_context_menu_play);
			            }
			            if (isPlayingCurrentTrack() && audioService.isPlaying())
			            {
			                addMenuItem(menu, 16, R.string.audio_context_menu_pause);
			            }
			            if (isPlayingCurrentTrack() && (audioService.isPlaying() || audioService.isPaused()))
			            {
			                addMenuItem(menu, 17, R.string.audio_context_menu_stop);
			            }
                    }
                    else
                    {
                        // Here audioService is null, so isPlayingCurrentTrack is false and the ||
                        // short-circuits. Play is therefore always added, and audioService is
                        // never dereferenced.
                        if (!isPlayingCurrentTrack() || !audioService.isPlaying())
                        {
                            addMenuItem(menu, 15, R.string.audio_context_menu_play);
                        }
                    }
                }
                // This uses the cached seekBar field, so before any lookup fills it, rewind is not
                // offered.
                if (seekBar != null && seekBar.getProgress() > 0)
                {
                    addMenuItem(menu, 18, R.string.audio_context_menu_rewind);
                }
                if (audioCache.isStored(getCurrentUri()))
                {
                    addMenuItem(menu, 19, R.string.audio_context_menu_delete);
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;

        // Dialog id 0 is the about dialog. onPrepareDialog refreshes it each time it is shown.
        switch (id)
        {
        case 0:
            dialog = DialogFactory.createAboutDialog(this);
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return (dialog);
    }

    /**
     * Keeps references to the go-to, download, cancel and delete items so that updateMenuItems and
     * onPrepareOptionsMenu can change their visibility later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getSupportMenuInflater();

        inflater.inflate(R.menu.podcast_episode_options_menu, menu);
        
        goToItemMenu = menu.findItem(R.id.goto_current_track);
        downloadMenu = menu.findItem(R.id.download);
        cancelDownloadMenu = menu.findItem(R.id.cancel_download);
        deleteMenu = menu.findItem(R.id.delete);
        
        if (showShareAction)
        {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null)
            {
                ShareActionProvider shareProvider = (ShareActionProvider)shareItem.getActionProvider();
                shareProvider.setShareHistoryFileName("share_history.xml");
                
                String subject = "";
                String title = getTitle().toString();
                if (playlist != null)
                {
                	AudioItem audioItem = playlist.getItem(currentTrackIndex);
                	if (audioItem != null)
                	{
	    	            String itemTitle = audioItem.getTitle();
	    	            String artist = audioItem.getArtist();
	    	            String album = audioItem.getAlbum();
	    	            String date = audioItem.getDate();
	    	            
	    	            boolean hasArtist = artist != null && artist.length() > 0;
	    	            boolean hasAlbum = album != null && album.length() > 0;
	    	            boolean hasDate = date != null && date.length() > 0;
	    	            
	    	            // The share text is the title plus whichever of artist, album and a
	    	            // parsable date exist, in parentheses, then the uri. Example: "Ep (A, B,
	    	            // <date>) <uri>", or "Ep (<date>) <uri>" with only a date. A date that
	    	            // fails to parse is left out of the parentheses.
	    	            if (hasArtist || hasAlbum || hasDate)
	    	            {
	    	            	itemTitle += " (";
	    	            	if (hasArtist)
	    	            	{
	    	            		itemTitle += artist;
	    	            		if (hasAlbum)
	    	            		{
	    	            			itemTitle += ", " + album;
	    	            		}
	    	            		if (hasDate)
	    	            		{
	    	            	    	Date dt = DateParser.parse(date);
	    	            	    	if (dt != null)
	    	            	    	{
	    	                    		itemTitle += ", " + DateUtils.formatDateTime(this, dt.getTime(),
	    	                    				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	    	            	    	}
	    	            		}
	    	            	}
	    	            	else if (hasAlbum)
	    	            	{
	    	            		itemTitle += album;
	    	            		if (hasDate)
	    	            		{
	    	            	    	Date dt = DateParser.parse(date);
	    	            	    	if (dt != null)
	    	            	    	{
	    	                    		itemTitle += ", " + DateUtils.formatDateTime(this, dt.getTime(),
	    	                    				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	    	            	    	}
	    	            		}
	    	            	}
	    	            	if (hasDate && !hasArtist && !hasAlbum)
	    	            	{
	    	            		Date dt = DateParser.parse(date);
	    	            		if (dt != null)
	    	            		{
	                                itemTitle += DateUtils.formatDateTime(this, dt.getTime(),
	                                		DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	    	            		}
	    	            	}
	    	            	itemTitle += ")";
	    	            }
	                    itemTitle += " ";
	                    itemTitle += audioItem.getUri();
	    	            subject = itemTitle;
                	}
                }
                else
                {
                	subject = title;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.listening_to, subject));
                shareProvider.setShareIntent(intent);
            }
        }
        else
        {
            menu.removeItem(R.id.share);
        }
        
        MenuHelper.addCommonItems(inflater, menu);
        
        // The common items are added after the episode menu, so they follow it in the menu.
        return (super.onCreateOptionsMenu(menu));
    }

    @Override
    protected void onDestroy() 
    {
        AppLifecycle.onDestroy(this);
        super.onDestroy();
    	// The image view's drawables are released and the reference is dropped once the activity
    	// is destroyed.
    	if (artImage != null)
    	{
	    	artImage.setImageDrawable(null);
	    	artImage.setBackgroundDrawable(null);
	    	artImage = null;
    	}
    }

    /**
     * A new intent replaces the playlist only if the manager has one, and switches tracks only if
     * TRACK_INDEX is present.
     */
    @Override
    protected void onNewIntent(Intent intent) 
    {
        if (intent != null) 
        {
            setIntent(intent);
            
            Playlist theList = Podcast8644_PlaylistManager.getCurrentPlaylist();
            if (theList != null)
            {
                playlist = (Playlist)theList;
            }
            int newTrackIndex = intent.getIntExtra("TRACK_INDEX", -1);
            if (newTrackIndex != -1)
            {
                showTrack(newTrackIndex);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;

        switch (item.getItemId())
        {
        case R.id.stop:
            if (isCurrentTrackPlaying())
            {
                Intent i = new Intent("com.mivorio.dev232445.app329753.audio.action.STOP", null, 
                    getApplicationContext(), AudioService.class);
                startService(i);
            }
            break;
        case R.id.preferences:
            Intent intent = new Intent(this, PodcastPreferences.class);
            startActivity(intent);
            break;
        // The download options item never autoplays, unlike context item 11.
        case R.id.download:
            if (audioCache != null)
            {
                audioCache.startDownload(getCurrentUri(), false, false);
            }
            else
            {
                Intent i = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, 
                    getApplicationContext(), AudioCacheService.class);
                i.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentUri());
                i.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
                startService(i);
            }
            break;
        case R.id.cancel_download:
            if (audioCache != null)
            {
                audioCache.cancelDownload(getCurrentUri());
            }
            break;
        case R.id.goto_current_track:
            if (playlist != null)
            {
                // Jumps the screen to the playlist's current track. A -1 index or a missing
                // playlist gives a toast instead.
                int playlistIndex = playlist.getCurrentIndex();
                if (playlistIndex != -1)
                {
                    showTrack(playlistIndex);
                }
                else
                {
                    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
            break;
        // This is the same rewind as context item 18.
        case R.id.rewind:
            if (isCurrentTrackPlaying())
            {
                audioService.seekTo(0);
                if (audioCache != null && playlist != null)
                {
                    AudioItem audioItem = (AudioItem)playlist.getCurrentItem();
                    if (audioItem != null)
                    {
                        audioCache.setProgress(audioItem.getUri(), 0);
                    }
                }
                if (getSeekBar() != null && isPlayingCurrentTrack()) 
                {
                    seekBar.setProgress(0);
                    setCurrentTime("0:00");
                }
            }
            break;
        case R.id.delete:
            if (audioCache != null)
            {
                audioCache.deleteCachedFile(getCurrentUri());
            }
            else
            {
                Intent i = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE", null, 
                    getApplicationContext(), AudioCacheService.class);
                i.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentUri());
                startService(i);
            }
            break;
        default:
            if (!MenuHelper.handleCommonItem(this, item))
            {
                result = super.onOptionsItemSelected(item);
            }
            break;
        }

        return (result);
    }

    @Override
    protected void onPause()
    {
        AppLifecycle.pause();
        AppLifecycle.onPause(this);
        super.onPause();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) 
    {
    	super.onPrepareDialog(id, dialog);
    	switch (id)
    	{
        case 0:
            DialogFactory.prepareAboutDialog(dialog);
            break;
    	}
    }
    
    /**
     * Visibility is recomputed each time the menu is prepared. Here the go-to item needs only the
     * playlist match and a different current index, and cancel is shown for QUEUED as well as
     * DOWNLOADING. Everything download-related is hidden when downloads are disabled, the cache is
     * unbound or there is no playlist.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) 
    {
        if (goToItemMenu != null)
        {
            if (playlist != null && audioService != null)
            {
                boolean isPlaying = playlist.matches(audioService.getPlaylist());
                int playlistIndex = playlist.getCurrentIndex();
                boolean isVisible = isPlaying && playlistIndex != -1
                    && playlistIndex != currentTrackIndex;
                goToItemMenu.setVisible(isVisible);
            }
            else
            {
                goToItemMenu.setVisible(false);
            }
        }

        if (downloadEnabled && audioCache != null && playlist != null)
        {
            String uri = getCurrentUri();
            AudioItem item = playlist.getItem(currentTrackIndex);
            boolean isDownloadable = ((item != null && item.isDownloadable() && !audioCache.isStored(uri)));
            
            if (downloadMenu != null)
            {
                downloadMenu.setVisible(isDownloadable && isDownloadable(uri));
            }
            if (cancelDownloadMenu != null)
            {
                cancelDownloadMenu.setVisible(isDownloadable && isQueuedOrDownloading(uri));
            }
            if (deleteMenu != null)
            {
                deleteMenu.setVisible(item != null && item.isDownloadable() && audioCache.isStored(getCurrentUri()));
            }
        }
        else
        {
            if (downloadMenu != null)
            {
                downloadMenu.setVisible(false);
            }
            if (cancelDownloadMenu != null)
            {
                cancelDownloadMenu.setVisible(false);
            }
            if (deleteMenu != null)
            {
                deleteMenu.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) 
    {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
        AppLifecycle.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        return (super.onRetainNonConfigurationInstance());
    }

    @Override
    public void onSaveInstanceState(Bundle state) 
    {
        super.onSaveInstanceState(state);

        // The index is saved under "Track", and onCreate reads it back from the same key.
        state.putInt("Track", currentTrackIndex);
    }

    /**
     * Loads the playlist and shows the track, either the remembered index or the intent's
     * TRACK_INDEX. It then binds both services and registers the three receivers, so broadcasts
     * are handled only between here and onStop.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        AppLifecycle.onStart(this);

        if (playlist == null)
        {
            playlist = Podcast8644_PlaylistManager.getCurrentPlaylist();

            playlist = Podcast8644_PlaylistManager.getCurrentPlaylist();
        }
        if (playlist != null)
        {
            // Service binding starts only below, so the service-dependent parts of showTrack run
            // here only if a service field is already set.
            if (currentTrackIndex != -1)
            {
                showTrack(currentTrackIndex);
            }
            else
            {
                Intent intent = getIntent();
                if (intent != null)
                {
                    int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
                    if (trackIndex != -1)
                    {
                        showTrack(trackIndex);
                    }
                }
            }
        }

        playMode = PodcastPreferences.getPlayMode(this);
        
    	// The binding flags stop a second bindService while an earlier one is still connecting.
    	if (!audioServiceBound && !audioServiceBinding)
        {
        	audioServiceBinding = true;
            Intent intent = new Intent("com.mivorio.dev232445.app329753.audio.action.START", null, 
                getApplicationContext(), AudioService.class);
            // Player type 2 is the value that the service receiver accepts in STATE_CHANGED and
            // that every PLAY intent here sends.
            intent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
            bindService(intent, 
                audioServiceConnection, BIND_AUTO_CREATE);
        }
        if (!cacheServiceBound && !cacheServiceBinding)
        {
            cacheServiceBinding = true;
            bindService(new Intent("com.mivorio.dev232445.app329753.AudioCache.action.START", null, 
                    getApplicationContext(), AudioCacheService.class), 
                cacheServiceConnection, BIND_AUTO_CREATE);
        }

        // Each receiver is created and registered once per start. onStop unregisters it and sets
        // the field back to null, which allows registration again on the next start.
        if (audioServiceReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev232445.app329753.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
                
            audioServiceReceiver = new Podcast8644_Episode$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
            {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        if (fileDownloaderReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app329753.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.PROGRESS");
            filter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
              
            fileDownloaderReceiver = new Podcast8644_Episode$FileDownloaderReceiver(this);
            if (fileDownloaderReceiver != null)
            {
                registerReceiver(fileDownloaderReceiver, filter);
            }
        }
        if (audioCacheReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADING");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
                
            audioCacheReceiver = new Podcast8644_Episode$AudioCacheServiceReceiver(this);
            if (audioCacheReceiver != null)
            {
                registerReceiver(audioCacheReceiver, filter);
            }
        }
        // This returns at once if the audio service has not connected yet.
        updateSeekBar();
        
        Analytics.startSession(this, "Podcast Episode");
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // The cache is saved before unbinding, because audioCache is cleared below. Without a
        // bound cache, the save is requested from the service by intent instead.
        if (audioCache != null)
        {
            audioCache.saveCache(CACHE_FILENAME);
        }
        else
        {
            Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.SAVE_CACHE", null, 
                    getApplicationContext(), AudioCacheService.class);
            intent.putExtra("com.mivorio.dev232445.app329753.extra.FILENAME", CACHE_FILENAME);
            startService(intent);
        }
        
        // Unbinding sets the service fields to null, so every later method call until the next
        // onStart sees no service.
        if (audioServiceBound)
        {
            unbindService(audioServiceConnection);
            audioServiceBound = false;
            audioServiceBinding = false;
            audioService = null;
        }
        if (cacheServiceBound)
        {
            unbindService(cacheServiceConnection);
            cacheServiceBound = false;
            cacheServiceBinding = false;
            audioCache = null;
        }
        if (audioServiceReceiver != null)
        {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (fileDownloaderReceiver != null)
        {
            unregisterReceiver(fileDownloaderReceiver);
            fileDownloaderReceiver = null;
        }
        if (audioCacheReceiver != null)
        {
            unregisterReceiver(audioCacheReceiver);
            audioCacheReceiver = null;
        }
        // The cached views are dropped so that they are looked up again after the next start.
        statusText = null;
        seekBar = null;

        AppLifecycle.stop();
        
        Analytics.endSession(this);
    }
}
