/*
 * Shows a podcast's episodes as a list and drives playback, downloading and playlist refresh
 * through started services. onCreate either builds the playlist straight from resource arrays or
 * asks Podcast7632_PlaylistManager to load it, falling back to an expansion. Results come back as
 * broadcasts to the nested receivers, which replace the playlist field, hand it to AudioService
 * and rebuild the adapter. onStart binds AudioService and AudioCacheService and registers four
 * receivers; onStop reverses each step and nulls the fields so the next onStart repeats them.
 * Rows, the context menu and the buttons act on the shared playlist and audioService fields. List
 * position, player state and repeat mode persist in preferences, and track-info dialog data
 * survives recreation through the saved bundle.
 */
package com.mivorio.dev232445.app329753;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;

public class Podcast7632 extends SherlockListActivity
        implements View.OnClickListener
{
    // -- Static declarations
    private static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog. The
     * progress id starts the info fetch, and the info id displays the fetched fields.
     */
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_TRACK_INFO_PROGRESS = 3;

    
    /**
     * Static, so every instance shares it. onCreateContextMenu offers the download entries only
     * while it is set.
     */
    private static boolean showDownloadOptions = true;
    
    
    /**
     * -1 marks the value as not chosen yet; onCreate then fills it from
     * MenuHelper.getActivityIndex. It is passed to the action-bar and title helpers and used for
     * the fallback share text.
     */
    int themeId = -1;

    private static ResourceHelper buttonGridProvider = new ResourceHelper();
    
    /**
     * List scroll state carried from onRestoreInstanceState to onResume, which applies it once and
     * then clears it.
     */
    private Parcelable listState;
    /**
     * One toast reused by setRepeatMode. Quick successive taps replace its text instead of
     * queueing new toasts.
     */
    private Toast toast = null;
    private PlayMode preferredPlayerType = PlayMode.STREAM;
    /**
     * The cache refresh started by the cache receiver on LOADED; onStop cancels and clears it.
     */
    CacheRefreshTask cacheLoadTask;

    /**
     * Set in onRetainNonConfigurationInstance and reset in onPause.
     */
    private boolean configRetained;
    /**
     * The refresh action, or null when the menu has not been built or the action was removed.
     * showRefreshProgress puts the spinner on it.
     */
    private MenuItem refreshMenuItem;
    /**
     * Set when the spinner was requested before the refresh action existed. onCreateOptionsMenu
     * replays the request, and the value is saved as StartProgressWhenActionReady.
     */
    private boolean refreshInProgress;

    /**
     * The last text given to setTrackTitle, saved and restored so the title survives recreation.
     */
    private String statusText;
    /**
     * Whether the options menu keeps the refresh action. onCreate sets it from whether the
     * playlist is expandable, and it is saved with the instance state.
     */
    private boolean needRefreshAction;
    private ImageView backgroundImage;
    private TextView trackTitleView;
    /**
     * Looked up on first use by setCurrentTimeText and by the playback receiver.
     */
    TextView timeCurrentView;
    /**
     * Read by the playback receiver, which drops position updates while it is null; onStop clears
     * it.
     */
    SeekBar seekBar;
    // Indicates whether or not we need to check for track currently playing
    boolean needsPlaybackSync;
    boolean pendingRetry;
    
    // AudioService fields
    AudioService audioService;
    /**
     * True while bound to AudioService. onStop unbinds and clears it together with
     * serviceStarting.
     */
    boolean serviceBound = false;
    /**
     * Set before bindService so that bindAudioService and playTrack do not bind a second time
     * while a connection is pending.
     */
    private boolean serviceStarting = false;
    /**
     * bindService and unbindService must receive the same object, so it is created once in the
     * instance initializer.
     */
    private ServiceConnection audioServiceConnection;
    private Podcast7632$AudioServiceReceiver audioServiceReceiver;
    /**
     * These flags gate the ringtone, notification and alarm entries in onContextItemSelected.
     * setAsSound runs only for a type whose flag is set.
     */
    private boolean ringtoneAllowed = false;
    private boolean notificationAllowed = false;
    private boolean alarmAllowed = false;

    // SetRingtoneService fields
    private Podcast7632$SetRingtoneReceiver ringtoneReceiver;
 
 
    // PlaylistManager fields
    private Podcast7632$PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * True when the track list comes through the playlist manager's expansion. It decides between
     * a load and a direct build in onCreate, whether onStop saves the list, and whether onRestart
     * refreshes it.
     */
    private boolean playlistExpandable;

    /**
     * Added to list positions to get playlist indexes in onCreateContextMenu,
     * onContextItemSelected and onListItemClick.
     */
    private int playlistOffset;
    /**
     * The list the adapter shows and the one handed to AudioService; the playlist receiver
     * replaces it on load and on expansion.
     */
    Playlist playlist;

    // Sharing-related fields
    private boolean shareAllowed = true;

    // Options menu fields
    private boolean shareMenuVisible = false;

    // Playlist options menu fields
    boolean showPlaylistOptions = false;

    // AudioCacheService fields
    boolean cacheServiceBound;
    /**
     * Counterpart of serviceStarting for AudioCacheService: set in onStart before binding and
     * cleared in onStop.
     */
    private boolean cacheServiceBinding;
    /**
     * May be null. Download and delete requests then fall back to intents sent to
     * AudioCacheService, and cancel and rewind-progress do nothing.
     */
    AudioCacheService audioCacheService;
    private Podcast7632$AudioCacheServiceReceiver audioCacheReceiver;
    private ServiceConnection audioCacheConnection;

    // Handler fields
    private final Handler handler = new Handler();

    
    // Track Info Fields
    Cancelable trackInfoTask;
    Runnable pendingRunnable = new StreamProgressUpdateRunnable(this);
    private View trackInfoView;
    /**
     * Filled for the info dialog, written to the saved bundle in onSaveInstanceState and read back
     * under the same keys in onCreate.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The item whose info is being fetched. It is also saved, and its presence on recreation makes
     * onCreate load the playlist with a max age of 0.
     */
    AudioItem trackInfoItem;
    boolean showingTrackInfo;
    /**
     * Scroll offset of the description text. It is saved in onSaveInstanceState and applied by the
     * runnable that onPrepareDialog posts after layout.
     */
    int trackInfoScrollY;

    CacheItemCollection playlistLoader;
    private RepeatingTask playlistAdapterHolder =  new RepeatingTask(new StreamToggleVisibilityRunnable(this));

    {
        // -- Instantiate service connections
        audioServiceConnection = new PlaylistServiceConnection(this);
        // Both connections are built once per instance, so the bind and unbind calls receive the
        // same objects.
        audioCacheConnection = new StreamCacheServiceConnection(this);
    }

    /**
     * Builds a one-line description for sharing: the title, then album, artist and formatted date
     * in parentheses, then the URI, all inside the listening_to string. Example: title Ep 1, album
     * Show, no artist and a year gives Ep 1 (Show, date) followed by a space and the URI. Without
     * a title only the URI is used. With no item or no URI, the listening_to string gets an empty
     * argument.
     */
    private String buildTrackDescription(AudioItem audioItem)
    {
        String nowPlayingText = "";
        if (audioItem != null)
        {
            String trackTitle = audioItem.getTitle();
            if (trackTitle != null && trackTitle.length() > 0)
            {
                String album = audioItem.getAlbum();
                String artist = audioItem.getArtist();
                String year = audioItem.getDate();
                // A field counts only when it is non-null and non-empty. With none of the three,
                // the parentheses are left out entirely.
                boolean hasAlbum = (album != null && album.length() > 0);
                boolean hasArtist = (artist != null && artist.length() > 0);
                boolean hasYear = (year != null && year.length() > 0);
                if (hasAlbum || hasArtist || hasYear)
                {
                    trackTitle += " (";
                    if (hasAlbum)
                    {
                        trackTitle += album;
                        // Artist and year follow the album after commas. Without an album the
                        // artist comes first, and a year alone stands by itself inside the
                        // parentheses.
                        if (hasArtist)
                        {
                            trackTitle += ", " + artist;
                        }
                        if (hasYear)
                        {
                            // The parsed date's getTime() value is passed to DateUtils, which
                            // formats it as an abbreviated date; each branch repeats the same
                            // call.
                            trackTitle += ", " + DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        }
                    }
                    else if (hasArtist)
                    {
                        trackTitle += artist;
                        if (hasYear)
                        {
                            trackTitle += ", " + DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        }
                    }
                    else  if (hasYear)
                    {
                        trackTitle += DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    }
                    trackTitle += ")";
                }

                if (trackTitle.length() > 0)
                {
                    trackTitle += " ";
                }
                trackTitle += audioItem.getUri();
                nowPlayingText = trackTitle;
            }
            else
            {
                String fileName = audioItem.getUri();
                if (fileName != null && fileName.length() > 0)
                {
                    nowPlayingText = audioItem.getUri();
                }
            }
        }
        // An empty nowPlayingText still yields the listening_to text, with nothing filled in.
        return getString(R.string.listening_to, nowPlayingText);
    }

    /**
     * Asks SetRingtoneService to install playlist entry i as a ringtone, notification or alarm
     * sound. Each failure shows a toast instead: no mounted external storage, no playlist, an
     * invalid index, a live stream, or a ringtone on a device without a phone radio. ringtoneType
     * must be one of the three RingtoneManager types, because getSoundTypeName throws for any
     * other value in the toast paths.
     */
    private void setAsSound(int i, int ringtoneType)
    {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            if (playlist != null)
            {
                // An out-of-range index yields null and the could-not-get-item toast rather than
                // an exception.
                AudioItem selectedTrack = playlist.isValidIndex(i)
                        ? playlist.getItem(i)
                        : null;

                if (selectedTrack != null)
                {
                    if (selectedTrack.getTrackType().isLiveStream())
                    {
                        Toast.makeText(this,
                                getString(R.string.unable_to_set_live_stream, getSoundTypeName(ringtoneType)),
                                Toast.LENGTH_LONG)
                                .show();
                    }
                    else
                    {
                        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                        // PHONE_TYPE_NONE means the device has no phone radio. Example: such a
                        // device may still set a notification or alarm sound, but a ringtone
                        // request gets the Wi-Fi toast.
                        boolean hasMobile = (telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
                        if (hasMobile || ringtoneType != RingtoneManager.TYPE_RINGTONE)
                        {
                            String folder = playlist.getFolder();
                            
                            Intent ringtoneSvcIntent = new Intent(this, SetRingtoneService.class);
                            // The item, the playlist folder and the type travel as extras. The
                            // result comes back as a broadcast to the ringtone receiver.
                            ringtoneSvcIntent.putExtra("com.mivorio.dev232445.app329753.SetRingtoneService.AUDIO_ITEM", selectedTrack);
                            ringtoneSvcIntent.putExtra("com.mivorio.dev232445.app329753.SetRingtoneService.AUDIO_FOLDER", folder);
                            ringtoneSvcIntent.putExtra("com.mivorio.dev232445.app329753.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                            startService(ringtoneSvcIntent);
                        }
                        else
                        {
                            Toast.makeText(this,
                                    R.string.unable_to_set_ringtone_on_wifi,
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
                else
                {
                    Toast.makeText(this,
                            R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG)
                            .show();
                }
            }
            else
            {
                Toast.makeText(this,
                        R.string.error_no_playlist,
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
        else
        {
            Toast.makeText(this,
                    getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(ringtoneType)),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Asks the playlist manager to load the saved playlist file. maxAge is passed on unchanged as
     * the max-age extra: 0 when onCreate restores track info, and one day otherwise. The answer
     * arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
     */
    private void loadPlaylist(long maxAge)
    {
        Intent loadPlaylistIntent = new Intent("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.action.LOAD", null,
                this, Podcast7632_PlaylistManager.class);
        loadPlaylistIntent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", "Podcast7632_playlist.json");
        loadPlaylistIntent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(loadPlaylistIntent);
    }

    /**
     * Creates the adapter on first use, or points the existing one at the current playlist and
     * cache. It then restores the scroll position that savePlaybackState wrote. On a fresh launch
     * it also starts playback once, as soon as both the playlist and AudioService are present.
     * Does nothing for a null list view.
     */
    void updateListAdapter(ListView listView)
    {
        if (listView != null)
        {
            if (getListAdapter() == null)
            {
                // audioCacheService may still be null here. The else branch sets the cache on the
                // adapter only when it is present, and onStop later sets it to null.
                setListAdapter(new PlaylistAdapter(this, playlist,
                        audioCacheService, R.layout.podcast_list_row_podcast7632));                
            }
            else
            {
                PlaylistAdapter playlistAdapter = (PlaylistAdapter)getListAdapter();
                if (playlistAdapter != null)
                {
                    playlistAdapter.setPlaylist(playlist);
                    if (audioCacheService != null)
                    {
                        playlistAdapter.setAudioCache(audioCacheService);
                    }
                }
            }
            

            // The keys match savePlaybackState. With nothing stored, the list goes to the top, at
            // index 0 with offset 0.
            SharedPreferences settings = getPreferences(0);
            if (settings != null)
            {
                int index = settings.getInt("listIndex", 0);
                int top = settings.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }

            // Only onCreate sets needsPlaybackSync, and only without saved state, so rotations
            // skip this block. If the service is not connected yet, the flag stays set for a later
            // call.
            if (needsPlaybackSync && playlist != null && audioService != null)
            {
                boolean isPlaylistPlaying = playlist.matches(audioService.getPlaylist());
                // Example: a stopped service gives playTrack(0), and so does a service paused on
                // another playlist. A service paused or playing on this playlist is left alone.
                if (audioService.isStopped()
                    || (audioService.isPaused() && !isPlaylistPlaying))
                {
                    // -- Start playback from the first track
                    playTrack(0);
                }
                // Cleared after the first check, so later adapter rebuilds do not restart
                // playback.
                needsPlaybackSync = false;
            }
        }
    }

    /**
     * Applies a repeat mode to the service and the playlist, stores it under REPEAT_MODE, and
     * shows a non-empty statusText in the reused toast. The repeat button reads the stored name to
     * choose the next mode, so the preference is written even when neither service nor playlist
     * exists.
     */
    private void setRepeatMode(RepeatMode newRepeatMode, String statusText)
    {
        if (audioService != null)
        {
            audioService.setRepeatMode(newRepeatMode);
        }
        
        if (playlist != null)
        {
            playlist.setRepeatMode(newRepeatMode);
        }

        SharedPreferences settings = getSharedPreferences("com.mivorio.dev232445.app329753.SoundBoardActivity", 0);
        if (settings != null)
        {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null)
            {
                editor.putString("REPEAT_MODE", newRepeatMode.name());
                // commit writes synchronously, so the repeat button's next read sees the new mode.
                editor.commit();
            }
        }


        if (statusText != null && statusText.length() > 0)
        {
            if (statusText != null && statusText.length() > 0)
            {
                if (toast == null)
                {
                    // Created empty once; after that only its text changes.
                    toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                }
                if (toast != null)
                {
                    toast.setText(statusText);
                    toast.show();
                }
            }
        }
    }


    /**
     * Stores the text for saving with the instance state and shows it in the track title view,
     * which is looked up on first use. onStop and playTrack drop the cached view so it is found
     * again.
     */
    void setTrackTitle(String titleText)
    {
        statusText = titleText;
        if (trackTitleView == null)
        {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }
        if (trackTitleView != null)
        {
            trackTitleView.setText(titleText);
        }
    }
    
    /**
     * Plays the track specified by the index.
     * @param index
     */
    void setCurrentTimeText(String text)
    {
        // Looked up on first use. If the layout has no such view, the text is simply not shown.
        if (timeCurrentView == null)
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        if (timeCurrentView != null)
            timeCurrentView.setText(text);
    }

    /** Track info: the task that fetched it is done. */
    void clearTrackInfoTask()
    {
        trackInfoTask = null;
    }

    /** Track info: a new dialog starts at its top. */
    void resetTrackInfoScroll()
    {
        trackInfoScrollY = 0;
    }

    /** Track info: the dialog has what it shows of the item. */
    void clearTrackInfoItem()
    {
        trackInfoItem = null;
    }

    /** The rows show what plays now. */
    void updateNowPlaying()
    {
        BaseAdapter adapter = (BaseAdapter) getListAdapter();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /** On a first launch, plays the first track unless this playlist is already playing or paused. */
    void playFirstTrack()
    {
        // The adapter is required because playTrack reads the item from it.
        if (playlist != null && audioService != null && getListAdapter() != null)
        {
            boolean isCurrentPlaylist = playlist.matches(audioService.getPlaylist());
            if (audioService.isStopped() || (audioService.isPaused() && !isCurrentPlaylist))
                playTrack(0);
        }
    }

    void clearServiceSync()
    {
        needsPlaybackSync = false;
    }

    void releaseCacheService()
    {
        audioCacheService = null;
    }

    /**
     * False when the cache service is not bound. Otherwise it checks whether a file exists at the
     * path the cache assigns to the URI.
     */
    boolean isCachedFileOnDisk(String uri)
    {
        return audioCacheService != null && new File(audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * Plays playlist entry index. It marks the entry current, hands the playlist to AudioService
     * and sends the play intent with the track index and any saved resume position, binding first
     * if needed. The list adapter must be set, because the item is read from it. Without a
     * service, nothing is sent.
     */
    final void playTrack(int index)
    {
        if (playlist != null)
        {
            playlist.setCurrentIndex(index);
        }

        AudioItem audioItem = (AudioItem)getListAdapter().getItem(index);
        
        if (audioItem != null && audioService != null)
        {
            audioService.setPlaylist(playlist);
            audioService.refreshPlaylist();
            audioService.setManualControl(true);

            // Set the target component and add extras
            Intent playTrackIntent = new Intent(audioService.getPlayAction(), null,
                    this, audioService.getClass());
            playTrackIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", index);
            
            // See if we have a start position for streaming or cached audio
            if (audioCacheService != null)
            {
                // A saved progress of 0 or more becomes the SEEK_TO extra; a negative value adds
                // no extra.
                int startPosition = audioCacheService.getProgress(audioItem.getUri());
                if (startPosition >= 0)
                {
                    playTrackIntent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", startPosition);
                }
            }
            
            // Start the service
            startService(playTrackIntent);
            // Dropped so that setTrackTitle looks the view up again.
            trackTitleView = null;

            if (!serviceBound)
            {
                serviceStarting = true;
                // The same play intent is used to bind. serviceStarting blocks bindAudioService
                // from binding again while the connection is pending.
                bindService(playTrackIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Maps a RingtoneManager type to its display name for toasts; any other value throws
     * IllegalArgumentException.
     */
    private String getSoundTypeName(int ringtoneType)
    {
        String ringtoneName;
        switch (ringtoneType)
        {
            case RingtoneManager.TYPE_RINGTONE:
            {
                ringtoneName = getString(R.string.ringtone);
                break;
            }
            case RingtoneManager.TYPE_NOTIFICATION:
            {
                ringtoneName = getString(R.string.notification_sound);
                break;
            }
            case RingtoneManager.TYPE_ALARM:
            {
                ringtoneName = getString(R.string.alarm_sound);
                break;
            }
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }

        return ringtoneName;
    }

    /**
     * Starts a playlist expansion. It builds a playlist, publishes it as the manager's current
     * playlist and sends the track resource arrays by id, so the manager fills and saves it. The
     * spinner runs until PLAYLIST_EXPANDED or an ERROR_EXPANDING status arrives. If the builder
     * returns null, a toast is shown and the adapter is refreshed with the existing playlist.
     */
    final void expandPlaylist()
    {
        final Intent expandIntent = new Intent("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Podcast7632_PlaylistManager.class);

        UpdateMode updateMode = UpdateMode.MANUAL;
        PlayOrder order = getPlaylistOrder();
        RepeatMode repeatMode = RepeatMode.OFF;

        // Unlike the direct build in onCreate, no track arrays go to the builder here; they travel
        // as resource ids in the intent.
        Playlist newPlaylist = new PlaylistBuilder(this)
                .setName("Podcast7632/podcast_playlist_329753_232445_7632")
                .setUpdateMode(updateMode)
                .setPlayOrder(order)
                .setRepeatMode(repeatMode)
                .setEntryActivity("com.mivorio.dev232445.app329753.Podcast7632_Episode")
                .build();

        if (newPlaylist != null)
        {
            // Published before the intent is sent. The playlist receiver reads it back through
            // getCurrentPlaylist.
            Podcast7632_PlaylistManager.setCurrentPlaylist(newPlaylist);
            
            expandIntent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Podcast7632_track_files);
            expandIntent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Podcast7632_track_titles);
            expandIntent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Podcast7632_track_descriptions);
            expandIntent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Podcast7632_track_types);
            expandIntent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", "Podcast7632_playlist.json");
            // Because the manager saves after expanding, the EXPANDED branch of the playlist
            // receiver does not call savePlaylist.
            expandIntent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            
            startService(expandIntent);

            showRefreshProgress();
        }
        else
        {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateListAdapter(getListView());
        }
    }

    /**
     * Gets the PlayOrder to use for the Playlist
     */
    final PlayOrder getPlaylistOrder()
    {
        // Starts from SEQUENTIAL. The result is stamped on playlists built in onCreate and
        // expandPlaylist and on those the playlist receiver takes in.
        PlayOrder playOrder = PlayOrder.SEQUENTIAL;
        if (playOrder == null)
        {
            if (playlist != null)
            {
                playOrder = playlist.getPlayOrder();
            }
            else if (audioService != null)
            {
                playOrder = audioService.getPlayOrder();
            }
            else
            {
                playOrder = PlayOrder.SEQUENTIAL;
            }
        }

        return playOrder;
    }

    /**
     * Saves the list position and the player state.
     */
    private void savePlaybackState()
    {
        // The first visible row and its pixel offset are what updateListAdapter later passes to
        // setSelectionFromTop. Example: row 5 scrolled up by 12 pixels stores index 5 and top -12.
        int index = getListView().getFirstVisiblePosition();
        View topChild = getListView().getChildAt(0);
        int top = (topChild == null) ? 0 : topChild.getTop();
        SharedPreferences settings = getPreferences(0);
        if (settings != null)
        {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null)
            {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                if (playlist != null)
                {
                    // Player state and current index are saved only when a playlist exists. The
                    // state is stored by its enum name because preferences hold strings.
                    PlayerState playerState = playlist.getPlayerState();
                    editor.putString("playerState", playerState.name());
                    int currentTrack = playlist.getCurrentIndex();
                    editor.putInt("currentTrack", currentTrack);
                }
                editor.commit();
            }
        }
    }

    /**
     * True only when both exist and the service's playlist matches this one. The playback receiver
     * and the prev and next buttons use it to decide whether the service moves or only the local
     * cursor does.
     */
    final boolean isPlayingThisPlaylist()
    {
        return (audioService != null && playlist != null
            && playlist.matches(audioService.getPlaylist()));
    }

    /**
     * Hands a newly loaded playlist to the audio service, keeping the
     * track that is currently playing selected.
     */
    void updateServicePlaylist(Playlist newPlaylist)
    {
        // Does nothing without a service or a new list. When the service has no list, the new one
        // is handed over directly.
        if (audioService != null && newPlaylist != null)
        {
            Playlist playingPlaylist = audioService.getPlaylist();
            if (playingPlaylist != null)
            {
                Playlist.prepare();
                // The playlist receiver assigns the field before calling, so this compares the
                // service's list with the new one. When they are the same object, the index is
                // left as it is and only the state is copied.
                if (!playingPlaylist.equals((Object)playlist))
                {
                    // A service playing an unrelated playlist is left alone: nothing is handed
                    // over.
                    if (!playingPlaylist.matches(newPlaylist))
                    {
                        return;
                    }
                    int trackIndex = playingPlaylist.getCurrentIndex();
                    // The service's own index is trusted only if its item is the one playing.
                    // Otherwise the playing item is looked up in the new list, first as an item
                    // and then by URI. Example: index 4 now holds another item after a reorder,
                    // and the playing URI sits at 7 in the new list, so 7 becomes current.
                    if (trackIndex == -1
                            || !AudioItem.isSameItem(playingPlaylist.getItem(trackIndex), audioService.getCurrentItem()))
                    {
                        AudioItem playingItem = audioService.getCurrentItem();
                        if (playingItem != null)
                        {
                            trackIndex = newPlaylist.indexOf(playingItem);
                            if (trackIndex == -1)
                            {
                                trackIndex = newPlaylist.indexOfUri(playingItem.getUri());
                            }
                        }
                        else
                        {
                            trackIndex = -1;
                        }
                    }
                    // An index of -1 or one out of range leaves the new list's current index
                    // unchanged.
                    if (newPlaylist.isValidIndex(trackIndex))
                    {
                        newPlaylist.setCurrentIndex(trackIndex);
                    }
                }
                // The new list takes on the service's player state, which onCreateContextMenu
                // reads to decide whether to offer play, pause or stop.
                newPlaylist.setPlayerState(audioService.getPlayerState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refreshPlaylist();
        }
    }


    /**
     * Builds the plain-text share intent. While the service is active, it uses the service's
     * now-playing text (unless empty or equal to the no_track text) followed by the current item's
     * URI. Otherwise it describes the playlist's current entry through buildTrackDescription. If
     * both give nothing, the text is listening_to with the activity title.
     */
    private Intent buildShareIntent()
    {
        String noTrack = "";
        String nowPlayingDescription = "";
        if (audioService != null && audioService.isActive())
        {
            nowPlayingDescription = audioService.getNowPlayingText();
            if (nowPlayingDescription != null && nowPlayingDescription.length() > 0
                && !nowPlayingDescription.equals(getString(R.string.no_track)))
            {
                // Example: now-playing text Ep 1 becomes the listening_to string around Ep 1, and
                // then a space and the item's URI are appended.
                nowPlayingDescription = getString(R.string.listening_to, nowPlayingDescription);
            }
            else
            {
                nowPlayingDescription = noTrack;
            }

            // Append the item's URI (if we have it)
            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null)
            {
                if (nowPlayingDescription.length() > 0)
                {
                    nowPlayingDescription += " ";
                }

                nowPlayingDescription += audioItem.getUri();
            }
        }
        else if (playlist != null && playlist.getCurrentIndex() != -1)
        {
            // This is content in playlist
            AudioItem currentItem = playlist.getCurrentItem();
            nowPlayingDescription = buildTrackDescription(currentItem);
        }

        // Check to see if we got anything
        if (nowPlayingDescription.length() == 0)
        {
            // Nothing - set to default text
            final String appName = MenuHelper.getActivityTitle(this, themeId);
            nowPlayingDescription = getString(R.string.listening_to, appName);
        }

        // Build the share intent
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, nowPlayingDescription);
        return intent;
    }

    /**
     * With the refresh action present, the spinner shows at once and the pending flag clears.
     * Otherwise the flag stays set, and onCreateOptionsMenu shows the spinner once the action
     * exists.
     */
    private void showRefreshProgress()
    {
        if (refreshMenuItem != null)
        {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshInProgress = false;
        }
        else
        {
            refreshInProgress = true;
        }
    }

    /**
     * Works before any menu exists. It clears the pending flag in either case, so a later menu
     * build does not restart the spinner.
     */
    final void hideRefreshProgress()
    {
        if (refreshMenuItem != null)
        {
            refreshMenuItem.setActionView(null);
        }
        refreshInProgress = false;
    }

    /**
     * Publishes the current playlist to the manager, then asks it to write the list to the same
     * file loadPlaylist reads. The manager answers with PLAYLIST_SAVED, which the receiver
     * ignores.
     */
    final void savePlaylist()
    {
        Intent expandIntent = new Intent("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.action.SAVE", null,
                this, Podcast7632_PlaylistManager.class);
        expandIntent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", "Podcast7632_playlist.json");
        Podcast7632_PlaylistManager.setCurrentPlaylist(playlist);
        startService(expandIntent);
    }

    /**
     * Initializes and binds the AudioService.
     */
    final void bindAudioService()
    {
        // Bind to the AudioService if we're not already bound to it
        if (!serviceBound && !serviceStarting)
        {
            // Set before binding so that repeated onStart calls and download autoplay do not bind
            // again; onStop clears it after unbinding.
            serviceStarting = true;

            // Start the service and assign its player type
            final Intent startIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.START", null,
                    this, AudioService.class);
            startIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
            bindService(startIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed()
    {
        AppLifecycle.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        // Dispatches the player buttons by view id; a null view is ignored.
        if (view == null)
        {
            return;
        }
        final int viewId = view.getId();
        if (viewId == R.id.play)
        {
            // Start playback
            if (audioService != null)
            {
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();

                final Intent playIntent = new Intent(audioService.getPlayAction(),
                        null, this, audioService.getClass());

                // Without a playlist, the service gets a null playlist and is asked for track 0.
                int track = playlist != null
                    ? playlist.getCurrentIndex()
                    : 0;

                playIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", track);
                playIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
                                
                startService(playIntent);
                Analytics.trackEvent("Podcast", "Play", "Podcast7632");
            }
        }
        else if (viewId == R.id.pause)
        {
            if (audioService != null)
            {
                final Intent pauseIntent = new Intent(audioService.getPauseAction(), null,
                        this, audioService.getClass());
                startService(pauseIntent);
            }
        }
        else if (viewId == R.id.stop)
        {
            if (audioService != null)
            {
                final Intent stopIntent = new Intent(audioService.getStopAction(), null,
                        this, audioService.getClass());
                startService(stopIntent);
            }
        }
        else if (viewId == R.id.prev)
        {
            // When the service plays this playlist, the service skips. Otherwise only the local
            // current index moves and the rows redraw, without starting playback.
            if (isPlayingThisPlaylist())
            {
                Intent previousIntent = new Intent(audioService.getPreviousAction(), null,
                        this, audioService.getClass());
                startService(previousIntent);
            }
            else
            {
                if (playlist != null)
                {
                    playlist.moveToPrevious();
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
        }
        else if (viewId == R.id.next)
        {
            if (isPlayingThisPlaylist())
            {
                Intent nextIntent = new Intent(audioService.getNextAction(), null,
                        this, audioService.getClass());
                startService(nextIntent);
            }
            else
            {
                if (playlist != null)
                {
                    playlist.moveToNext(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
        }
        else if (viewId == R.id.indicator_shuffle_box)
        {
            // The new order is computed but not applied
            if (getPlaylistOrder() == PlayOrder.SEQUENTIAL)
            {
                PlayOrder newOrder = PlayOrder.SHUFFLE;
            }
            else
            {
                PlayOrder newOrder = PlayOrder.SEQUENTIAL;
            }
        }
        else if (viewId == R.id.indicator_repeat_box)
        {
            // The mode is read from the last stored setting, so each tap moves on to the next mode.
            RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev232445.app329753.SoundBoardActivity", 0)
                    .getString("REPEAT_MODE", RepeatMode.OFF.name()));
            // A missing preference reads as OFF, so the first tap gives ONE_TRACK. A stored name
            // that is not a RepeatMode constant makes valueOf throw.
            switch (repeatMode)
            {
                case OFF:
                    setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Carries out a context-menu choice. onCreateContextMenu stores the list position as the item
     * id and the action as the group id, and the playlist offset is added back here to get the
     * playlist index. Id -1 and unknown groups go to the superclass. Download and delete use the
     * bound cache service when present, and otherwise send the same request to AudioCacheService
     * as an intent.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        boolean result = true;

        int positionIndex = item.getItemId();
        if (positionIndex != -1)
        {
            positionIndex += playlistOffset;
            switch (item.getGroupId())
            {
                case 1: // Ringtone
                {
                    if (ringtoneAllowed)
                    {
                        setAsSound(positionIndex, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                }
                case 2: // Notification sound
                {
                    if (notificationAllowed)
                    {
                        setAsSound(positionIndex, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                }
                case 3: // Alarm sound
                {
                    if (alarmAllowed)
                    {
                        setAsSound(positionIndex, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                }
                case MENU_GROUP_SHARE:
                {
                    Intent shareIntent = null;
                    if (shareAllowed)
                    {
                        if (playlist != null)
                        {
                            // The index comes from a row that onCreateContextMenu checked with
                            // isValidIndex.
                            AudioItem audioItem = playlist.getItem(positionIndex);
                            if (audioItem != null)
                            {
                                String shareText = buildTrackDescription(audioItem);
                                if (shareText.length() == 0)
                                {
                                    // Set to default text
                                    final String appName = MenuHelper.getActivityTitle(this, themeId);
                                    shareText = getString(R.string.listening_to, appName);
                                }

                                // Build the intent
                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                            }
                            else
                            {
                                Toast.makeText(this,
                                        R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                        else
                        {
                            Toast.makeText(this,
                                    R.string.error_no_playlist,
                                    Toast.LENGTH_LONG)
                                    .show();
                        }

                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }

                    break;
                }
                case 6: // Track info
                {
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(positionIndex);
                        if (audioItem != null)
                        {
                            // See what kind of info we're checking for
                            if (audioItem.getTrackType().isLiveStream())
                            {
                                // Both kinds of item are stored and open the progress dialog;
                                // onPrepareDialog chooses the fetch by track type.
                                trackInfoItem = audioItem;
                                showDialog(DIALOG_TRACK_INFO_PROGRESS);
                            }
                            else
                            {
                                trackInfoItem = audioItem;
                                showDialog(DIALOG_TRACK_INFO_PROGRESS);
                            }
                        }
                    }
                    break;
                }
                case 11: // Download and play
                {
                    // Go get it
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(positionIndex);
                        if (audioItem != null)
                        {
                            boolean audioAsset = audioItem.isDownloadable();
                            // Only downloadable, non-live items are fetched. The intent path sets
                            // AUTOPLAY to true, which the cache receiver reads on DOWNLOADED or
                            // ALREADY_IN_CACHE to start playback.
                            if (audioAsset && !audioItem.getTrackType().isLiveStream())
                            {
                                if (audioCacheService != null)
                                {
                                    audioCacheService.startDownload(audioItem.getUri(), false, true);
                                }
                                else
                                {
                                    Intent downloadIntent = new Intent(
                                            "com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD",
                                            null,
                                            getApplicationContext(),
                                            AudioCacheService.class);
                                    downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI",
                                                    audioItem.getUri());
                                    downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY",
                                            true);
                                    startService(downloadIntent);
                                }
                                
                                Analytics.trackEvent("Podcast", "Play", "Podcast7632");
                                
                            }
                        }
                    }
                    break;
                }
                case 12: // Download
                {
                    // Go get it
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(positionIndex);
                        if (audioItem != null)
                        {
                            boolean audioAsset = audioItem.isDownloadable();
                            // Same as download-and-play, but with AUTOPLAY false, so the cache
                            // receiver starts nothing when the download finishes.
                            if (audioAsset && !audioItem.getTrackType().isLiveStream())
                            {
                                if (audioCacheService != null)
                                {
                                    audioCacheService.startDownload(audioItem.getUri(), false, false);
                                }
                                else
                                {
                                    Intent downloadIntent = new Intent(
                                            "com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD",
                                            null,
                                            getApplicationContext(),
                                            AudioCacheService.class);
                                    downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI",
                                                    audioItem.getUri());
                                    downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY",
                                            false);
                                    startService(downloadIntent);
                                }
                            }
                        }
                    }
                    break;
                }
                case 13: // Cancel download
                {
                    // Cancel needs the bound cache service; this case has no intent fallback.
                    if (playlist != null && audioCacheService != null)
                    {
                        AudioItem audioItem = playlist.getItem(positionIndex);
                        if (audioItem != null)
                        {
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;
                }
                case 14: // Stream
                {
                    // Stream and Play share playTrack; both record the same analytics event.
                    playTrack(positionIndex);
                    Analytics.trackEvent("Podcast", "Play", "Podcast7632");
                    break;
                }
                case 19: // Delete
                {
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(positionIndex);
                        if (audioItem != null)
                        {
                            // The DELETED broadcast that follows shows a toast for entries of this
                            // playlist.
                            if (audioCacheService != null)
                            {
                                audioCacheService.deleteCachedFile(audioItem.getUri());
                            }
                            else
                            {
                                Intent deleteIntent = new Intent(
                                        "com.mivorio.dev232445.app329753.AudioCache.action.DELETE",
                                        null,
                                        getApplicationContext(),
                                        AudioCacheService.class);
                                deleteIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI",
                                        audioItem.getUri());
                                startService(deleteIntent);
                            }
                        }
                    }
                    break;
                }
                case 15: // Play
                {
                    playTrack(positionIndex);
                    Analytics.trackEvent("Podcast", "Play", "Podcast7632");
                    break;
                }
                case 16: // Pause
                {
                    if (audioService != null)
                    {
                        boolean isThisPlaylist = (playlist != null && playlist.matches(audioService.getPlaylist()));
                        // Pause and Stop act only on the entry this playlist marks as current
                        // while the service plays this playlist. For any other row they do
                        // nothing.
                        boolean isThisTrack = (isThisPlaylist && playlist.isCurrentIndex(positionIndex));
                        if (isThisTrack)
                        {
                            audioService.refreshPlaylist();
                            audioService.setManualControl(true);

                            final Intent pauseIntent = new Intent(audioService.getPauseAction(),
                                    null, this, audioService.getClass());
                            startService(pauseIntent);
                        }
                    }
                    break;
                }
                case 17: // Stop
                {
                    if (audioService != null)
                    {
                        boolean isThisPlaylist = (playlist != null && playlist.matches(audioService.getPlaylist()));
                        boolean isThisTrack = (isThisPlaylist && playlist.isCurrentIndex(positionIndex));
                        if (isThisTrack)
                        {
                            audioService.refreshPlaylist();
                            audioService.setManualControl(true);

                            final Intent stopIntent = new Intent(audioService.getStopAction(),
                                    null, this, audioService.getClass());
                            startService(stopIntent);
                        }
                    }
                    break;
                }
                case 18: // Rewind
                {
                    if (audioService != null && playlist != null)
                    {
                        boolean isThisPlaylist = playlist.matches(audioService.getPlaylist());
                        // Rewinding the playing entry seeks the service to 0 and clears its saved
                        // progress. For any other entry only the saved progress is reset, so its
                        // next playTrack seeks to 0. Example: a saved progress of 90000 becomes 0.
                        boolean isThisTrack = isThisPlaylist && playlist.isCurrentIndex(positionIndex);
                        boolean handled = false;
                        if (isThisTrack)
                        {
                            audioService.refreshPlaylist();
                            audioService.setManualControl(true);
                            
                            audioService.seekTo(0);
                            if (audioCacheService != null)
                            {
                                audioCacheService.setProgress(playlist.getItemUri(positionIndex), 0);
                            }
                            handled = true;
                        }
                        else if (audioCacheService != null)
                        {
                            audioCacheService.setProgress(playlist.getItemUri(positionIndex), 0);
                            handled = true;
                        }
                        // Rows redraw only when a position or progress was actually reset.
                        if (handled)
                        {
                            BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if (adapter != null)
                            {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                default:
                {
                    result = super.onContextItemSelected(item);
                    break;
                }
            }
        }
        else
        {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * Sets up the list screen and decides how the playlist arrives. Saved state restores track
     * info, the title and the refresh flags. If the playlist manager is not loading, an expandable
     * playlist is loaded through the manager, while a fixed playlist is built from resource arrays
     * and shown at once. If the manager is loading, its result reaches the receivers later, and
     * only the spinner is restored here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);
        
        Analytics.init((Context)this);
        
        // Kept when already set; -1 is the unset marker.
        if (themeId == -1)
        {
            themeId = MenuHelper.getActivityIndex(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            MenuHelper.setupHomeButton(actionBar,
                    false,
                    buttonGridProvider.getDrawableId(this, "button_grid"));
            
            MenuHelper.setActionBarTitle(actionBar, themeId);
        }

        ListView listView = getListView();
        // Long-press menus on rows are built by onCreateContextMenu.
        registerForContextMenu(listView);

        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null)
        {
            // ARGB dark grey with alpha 0x7F, about half of the full 0xFF, so the background shows
            // through.
            frostingView.setBackgroundColor(0x7F333333);
        }

        // State flags
        boolean isResuming = false;

        if (savedInstanceState != null)
        {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
            // A saved track-info item marks this as a resume, which makes the load below pass a
            // max age of 0.
            isResuming = (trackInfoItem != null) ? true : isResuming;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
            {
                setTrackTitle(statusText);
            }
            // Carries over a spinner request that was made before the menu existed.
            refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // Only a fresh launch may start playback on its own, through updateListAdapter.
        needsPlaybackSync = (savedInstanceState == null);

        boolean playlistManagerAvailable = Podcast7632_PlaylistManager.isLoading(this);
        if (!playlistManagerAvailable)
        {
            // Check to see if the playlist is still expandable
            playlistExpandable = 
                Playlist.isExpandable(this,
                        R.array.Podcast7632_track_types,
                        R.array.Podcast7632_track_files);
            if (playlistExpandable)
            {
                needRefreshAction = true;
                // Example: after a rotation with the info dialog open the value is 0; on a fresh
                // launch it is DateUtils.DAY_IN_MILLIS.
                loadPlaylist((showingTrackInfo || isResuming) ? 0 : DateUtils.DAY_IN_MILLIS);
            }
            else
            {
                UpdateMode updateMode = UpdateMode.MANUAL;
                PlayOrder order = getPlaylistOrder();
                RepeatMode repeatMode = RepeatMode.OFF;
                // A fixed playlist is built here with its tracks, so no manager round trip and no
                // refresh action are needed.
                playlist = new PlaylistBuilder(this)
                        .setName("Podcast7632/podcast_playlist_329753_232445_7632")
                        .setTracks(this,
                                R.array.Podcast7632_track_files,
                                R.array.Podcast7632_track_titles,
                                R.array.Podcast7632_track_descriptions,
                                R.array.Podcast7632_track_types)
                        .setUpdateMode(updateMode)
                        .setPlayOrder(order)
                        .setRepeatMode(repeatMode)
                        .setEntryActivity("com.mivorio.dev232445.app329753.Podcast7632_Episode")
                        .build();
                
                updateListAdapter(listView);
            }
        }
        else
        {
            if (savedInstanceState == null)
            {
                // Check to see if the playlist is still expandable
                playlistExpandable = 
                    Playlist.isExpandable(this,
                            R.array.Podcast7632_track_types,
                            R.array.Podcast7632_track_files);
                needRefreshAction = playlistExpandable;
            }

            // A local variable that shadows the field; showRefreshProgress sets the field itself.
            boolean refreshInProgress = Podcast7632_PlaylistManager.isExpanding(this);
            if (refreshInProgress)
            {
                showRefreshProgress();
            }
        }


        // The volume keys control the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AppLifecycle.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
        AdManager.init(this);
    }

    /**
     * Builds the long-press menu for a row. Each item's id is the list position and its group is
     * the action, which onContextItemSelected decodes. Rows with an invalid index get no items,
     * and without a bound cache service only Share is added. Remote downloadable entries not yet
     * stored get download, cancel, stream and playback items. Stored, local or non-downloadable
     * entries get play, pause, stop, rewind and delete.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int position = info.position + playlistOffset;
        if (playlist != null && playlist.isValidIndex(position))
        {
            AudioItem currentItem = playlist.getItem(position);
            if (currentItem != null)
            {
                String title = currentItem.getTitle();
                menu.setHeaderTitle(title);
            }
            else
            {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (audioCacheService != null)
            {
                // Remote, downloadable and not yet in the cache: the download branch. Every other
                // item, local files included, falls to the else branch.
                if (currentItem != null && currentItem.isDownloadable() && !currentItem.isLocalFile()
                        && !audioCacheService.isStored(currentItem.getUri()))
                {
                    if (showDownloadOptions)
                    {
                        // Check to see if we can download the file
                        String uri = currentItem.getUri();
                        CacheStatus currentStatus;
                        boolean toggleDownloadEnabled = true;
                        // The download items are hidden while the item is queued, downloading,
                        // downloaded or playing. Download-and-play is also hidden while it
                        // streams.
                        if (audioCacheService != null
                                && (((currentStatus =
                                        audioCacheService.getStatus(uri)) == CacheStatus.QUEUED) ||
                                (currentStatus == CacheStatus.DOWNLOADING) ||
                                (currentStatus == CacheStatus.DOWNLOADED) ||
                                (currentStatus == CacheStatus.PLAYING)))
                        {
                            toggleDownloadEnabled = false;
                        }

                        // Download-and-play is not offered while the
                        // item is streaming
                        if (toggleDownloadEnabled)
                        {
                            if (audioCacheService.getStatus(currentItem.getUri())
                                    != CacheStatus.STREAMING)
                            {
                                menu.add(11,
                                        info.position,
                                        0,
                                        R.string.audio_context_menu_download_and_play);
                            }

                            menu.add(12,
                                    info.position,
                                    0,
                                    R.string.audio_context_menu_download);
                        }
                    }

                    // Provide a cancel operation in case the user has requested
                    // download on an item but no longer wants to download it
                    boolean cancelDownloadEnabled = false;
                    String uri = currentItem.getUri();
                    // Cancel is offered only during an active download, not while the item is
                    // queued.
                    if (audioCacheService != null && (audioCacheService.getStatus(uri) == CacheStatus.DOWNLOADING))
                    {
                        cancelDownloadEnabled = true;
                    }

                    if (cancelDownloadEnabled)
                    {
                        // Cancel download
                        menu.add(13,
                                info.position,
                                0,
                                R.string.audio_context_menu_cancel_download);
                    }

                    // Offer streaming unless the item is already streaming,
                    // downloading, downloaded or playing
                    String uri1 = currentItem.getUri();
                    CacheStatus currentStatus1;
                    boolean streamEnabled = true;
                    // Stream is hidden while the item is streaming, downloading, downloaded or
                    // playing; queued items can still be streamed.
                    if (audioCacheService != null
                            && (((currentStatus1 =
                                    audioCacheService.getStatus(uri1)) == CacheStatus.STREAMING) ||
                            (currentStatus1 == CacheStatus.DOWNLOADING) ||
                            (currentStatus1 == CacheStatus.DOWNLOADED) ||
                            (currentStatus1 == CacheStatus.PLAYING)))
                    {
                        streamEnabled = false;
                    }

                    if (streamEnabled)
                    {
                        menu.add(14,
                                info.position,
                                0,
                                R.string.audio_context_menu_stream);
                    }

                    // Check to see if the playlist is loaded and this item
                    // is the current item in that list
                    boolean isThisPlaylist = (audioService != null && playlist.matches(audioService.getPlaylist()));
                    boolean isThisTrack = (isThisPlaylist && playlist.isCurrentIndex(position));

                    // Here Pause needs the service to report playing, and Stop needs playing or
                    // paused. Rewind needs a service position above 0, and for other rows a saved
                    // cache progress above 0.
                    if (isThisTrack && audioService.isPlaying())
                    {
                        // Pause current playback
                        menu.add(16,
                                info.position,
                                0,
                                R.string.audio_context_menu_pause);
                    }

                    if (isThisTrack && (audioService.isPlaying() || audioService.isPaused()))
                    {
                        menu.add(17,
                                info.position,
                                0,
                                R.string.audio_context_menu_stop);

                        if (audioService != null && audioService.getPosition() > 0)
                        {
                            menu.add(18,
                                    info.position,
                                    0,
                                    R.string.audio_context_menu_rewind);
                        }
                    }
                    else if (audioCacheService.getProgress(currentItem.getUri()) > 0)
                    {
                        // Rewind option
                        menu.add(18,
                                info.position,
                                0,
                                R.string.audio_context_menu_rewind);
                    }
                }
                else
                {
                    // Check to see if the playlist is loaded and this item
                    // is the current item in that list
                    boolean isThisPlaylist = (audioService != null && playlist.matches(audioService.getPlaylist()));
                    boolean isThisTrack = (isThisPlaylist && playlist.isCurrentIndex(position));
                    // In this branch, the playlist's stored player state decides the items;
                    // updateServicePlaylist copies it from the service.
                    PlayerState playerState = playlist.getPlayerState();

                    // Play shows for any other row, and for this row unless it is playing. Pause
                    // shows for playing or preparing, and Stop for any state but Stopped.
                    if (!isThisTrack || playerState != PlayerState.Playing)
                    {
                        // Show the "Play" option
                        menu.add(15,
                                info.position,
                                0,
                                R.string.audio_context_menu_play);
                    }

                    if (isThisTrack)
                    {
                        if ((playerState == PlayerState.Playing)
                                || (playerState == PlayerState.Preparing))
                        {
                            // Pause option
                            menu.add(16,
                                    info.position,
                                    0,
                                    R.string.audio_context_menu_pause);
                        }

                        if (playerState != PlayerState.Stopped)
                        {
                            // Stop option
                            menu.add(17,
                                    info.position,
                                    0,
                                    R.string.audio_context_menu_stop);
                        }

                        if (audioService != null
                                && audioService.getPosition() > 0)
                        {
                            menu.add(18,
                                    info.position,
                                    0,
                                    R.string.audio_context_menu_rewind);
                        }
                    }
                    else if (audioCacheService.getProgress(currentItem.getUri()) > 0)
                    {
                        // Rewind option
                        menu.add(18,
                                info.position,
                                0,
                                R.string.audio_context_menu_rewind);
                    }

                    // Provide a delete option for cached items
                    if (currentItem != null && audioCacheService.isStored(currentItem.getUri()))
                    {
                        // Delete appears only for entries the cache reports as stored.
                        menu.add(19,
                                info.position,
                                0,
                                R.string.audio_context_menu_delete);
                    }
                }
            }

            if (shareAllowed)
            {
                // Share uses the MENU_GROUP_SHARE group, which the same switch in
                // onContextItemSelected reads.
                menu.add(MENU_GROUP_SHARE,
                        info.position,
                        0,
                        R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * The activity creates each managed dialog once per id; onPrepareDialog fills it again each
     * time it is shown.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;

        switch (id)
        {
            case DIALOG_DOWNLOAD_PROGRESS:
            {
                // Id 0 builds its dialog through DialogFactory.createAboutDialog, and
                // onPrepareDialog prepares it with prepareAboutDialog.
                dialog = DialogFactory.createAboutDialog(this);
                break;
            }
            case DIALOG_TRACK_INFO_PROGRESS:
            {
                ProgressDialog progress = new ProgressDialog(this);
                dialog = progress;

                progress.setMessage(getString(R.string.getting_track_info));
                progress.setIndeterminate(true);
                // Cancelling the spinner is handled by ProgressCancelListener, which receives this
                // activity.
                progress.setOnCancelListener(new ProgressCancelListener(this));
                break;
            }
            case DIALOG_TRACK_INFO:
            {
                // Kept in trackInfoView so that onPrepareDialog and onSaveInstanceState can reach
                // its fields and its scroll view.
                trackInfoView = LayoutInflater.from(this)
                        .inflate(R.layout.audio_track_info, null);

                dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok,
                            new OkClickListener(this))
                    .setOnCancelListener(new CancelDismissListener(this))
                    .create();

                break;
            }
            default:
            {
                dialog = super.onCreateDialog(id);
                break;
            }
        }
        return dialog;
    }

    /**
     * Inflates the options menu, then sets up or removes the share and refresh items according to
     * shareMenuVisible and needRefreshAction.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.podcast_list_options_menu, menu);

        // Find the ShareActionProvider
        if (shareMenuVisible)
        {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null)
            {
                ShareActionProvider sp =
                        (ShareActionProvider)item.getActionProvider();
                // The provider records its history in share_history.xml and shares the text built
                // by buildShareIntent.
                sp.setShareHistoryFileName("share_history.xml");

                // Set the share intent for the default click
                Intent shareIntent = buildShareIntent();
                sp.setShareIntent(shareIntent);
            }
        }
        else
        {
            menu.removeItem(R.id.share);
        }

        MenuHelper.addCommonItems(inflater, menu);

        // Add the refresh button
        if (needRefreshAction)
        {
            // The item is kept so that showRefreshProgress and hideRefreshProgress can swap its
            // action view.
            refreshMenuItem = menu.findItem(R.id.refresh);

            if (refreshInProgress)
            {
                // Replays a spinner request made before this menu existed.
                showRefreshProgress();
            }
        }
        else
        {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a running track-info fetch and drops the references to the service, the track-info
     * item and the background image.
     */
    @Override
    protected void onDestroy()
    {
        AppLifecycle.onDestroy(this);
        super.onDestroy();

        AudioService theService = audioService;

        // Cleanup references to service
        if (trackInfoTask != null)
        {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        trackInfoItem = null;
        audioService = null;
        if (backgroundImage != null)
        {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /**
     * Opens the episode screen for the tapped row. The playlist index travels as TRACK_INDEX, and
     * the playlist itself is published as the manager's current one. CLEAR_TOP brings an episode
     * screen already in the task to the top instead of stacking another.
     */
    @Override
    protected void onListItemClick(ListView list, View view, int position,
            long id)
    {
        int trackIndex = position + playlistOffset;
        if (trackIndex >= 0)
        {
            // Open the episode screen
            Intent episodeListIntent = new Intent(this, Podcast7632_Episode.class);
            episodeListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            episodeListIntent.putExtra("TRACK_INDEX", trackIndex);
            Podcast7632_PlaylistManager.setCurrentPlaylist(playlist);
            startActivity(episodeListIntent);
        }
        super.onListItemClick(list, view, position, id);

    }

    /**
     * Handles this screen's menu items. Anything left with result false goes to
     * MenuHelper.handleCommonItem and then to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;

        switch (item.getItemId())
        {
            case R.id.stop:
            {
                if (audioService != null)
                {
                    final Intent stopIntent = new Intent(audioService.getStopAction(),
                            null, this, audioService.getClass());
                    startService(stopIntent);
                }
                result = true;
                break;
            }
            case R.id.preferences:
            {
                Intent prefsIntent = new Intent(this, PodcastPreferences.class);
                startActivity(prefsIntent);
                result = true;
                break;
            }
            // Saving the scroll position first lets the adapter return to the same row when the
            // expansion result rebuilds it.
            case R.id.refresh:
            {
                // Save state
                savePlaybackState();
                
                // Launch manager expansion service
                expandPlaylist();

                Analytics.trackEvent("Podcast", "Refresh", "Podcast7632");
                Analytics.logEvent("Podcast", "Refresh", null);
                
                result = true;
                break;
            }
            case R.id.share:
            {
                Intent shareIntent = buildShareIntent();
                startActivity(shareIntent);
                result = true;
                break;
            }
            case R.id.shuffle_mode_on:
            {
                // The shuffle items leave result false, so they also reach the common handler.
                PlayOrder newOrder = PlayOrder.SHUFFLE;
                break;
            }
            case R.id.shuffle_mode_off:
            {
                PlayOrder newOrder = PlayOrder.SEQUENTIAL;
                break;
            }
            case R.id.repeat_mode_off:
            {
                // The repeat items need a playlist and show no toast, since statusText is null.
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.OFF, null);
                    result = true;
                }
                break;
            }
            case R.id.repeat_mode_single:
            {
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    result = true;
                }
                break;
            }
            case R.id.repeat_mode_all:
            {
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    result = true;
                }
                break;
            }
            case R.id.goto_current_track:
            {
                if (playlist != null && audioService != null)
                {
                    boolean isThisPlaylist = playlist.matches(audioService.getPlaylist());
                    int currentTrack = playlist.getCurrentIndex();

                    // Uses the same rule that onPrepareOptionsMenu applies to show this item.
                    if (isThisPlaylist && currentTrack != -1)
                    {
                        // Jump to the current track
                        Intent episodeListIntent = new Intent(this, Podcast7632_Episode.class);
                        episodeListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        episodeListIntent.putExtra("TRACK_INDEX", currentTrack);
                        Podcast7632_PlaylistManager.setCurrentPlaylist(playlist);
                        startActivity(episodeListIntent);
                    }
                    else
                    {
                        Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                }
                result = true;
                break;
            }
        }

        if (!result)
        {
            result = MenuHelper.handleCommonItem(this, item)
                || super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Saves the scroll position and player state each time the screen leaves the foreground, so
     * updateListAdapter can restore them.
     */
    @Override
    protected void onPause()
    {
        AppLifecycle.pause();

        AppLifecycle.onPause(this);
        super.onPause();

        savePlaybackState();

        // Reset here and set again by onRetainNonConfigurationInstance when the activity is
        // recreated for a configuration change.
        configRetained = false;
    }

    /**
     * Fills dialogs before each showing. The info dialog shows each field with its heading and
     * line only when the text is non-empty, and hides all three otherwise. The progress dialog
     * starts the fetch whose callbacks later fill the fields.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO)
        {
            // Nothing is filled until showingTrackInfo is set.
            if (showingTrackInfo && trackInfoView != null)
            {
                TextView title = (TextView)trackInfoView.findViewById(R.id.title_text);
                if (title != null)
                {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                    {
                        title.setText(trackInfoTitle);
                    }
                    else
                    {
                        // An empty title shows the no-title text rather than hiding the row.
                        title.setText(getString(R.string.track_has_no_title));
                    }
                }

                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artist = (TextView)trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0)
                {
                    if (artistHeading != null)
                    {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null)
                    {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artist != null)
                    {
                        artist.setText(trackInfoArtist);
                        artist.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (artistHeading != null)
                    {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null)
                    {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artist != null)
                    {
                        artist.setVisibility(View.GONE);
                    }
                }

                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView album = (TextView)trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
                {
                    if (albumHeading != null)
                    {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null)
                    {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (album != null)
                    {
                        album.setText(trackInfoAlbum);
                        album.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (albumHeading != null)
                    {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null)
                    {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (album != null)
                    {
                        album.setVisibility(View.GONE);
                    }
                }

                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView year = (TextView)trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0)
                {
                    if (yearHeading != null)
                    {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null)
                    {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (year != null)
                    {
                        year.setText(trackInfoYear);
                        year.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (yearHeading != null)
                    {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (yearLine != null)
                    {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (year != null)
                    {
                        year.setVisibility(View.GONE);
                    }
                }

                View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcast = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
                {
                    if (shoutcastHeading != null)
                    {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLine != null)
                    {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (shoutcast != null)
                    {
                        shoutcast.setText(trackInfoShoutcast);
                        shoutcast.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (shoutcastHeading != null)
                    {
                        shoutcastHeading.setVisibility(View.GONE);
                    }
                    if (shoutcastLine != null)
                    {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (shoutcast != null)
                    {
                        shoutcast.setVisibility(View.GONE);
                    }
                }

                View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView description = (TextView)trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0)
                {
                    if (descriptionHeading != null)
                    {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null)
                    {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (description != null)
                    {
                        description.setText(trackInfoDescription);
                        description.setVisibility(View.VISIBLE);

                        final ScrollView scrollView = (ScrollView)
                                trackInfoView.findViewById(R.id.scrollview);

                        if (scrollView != null)
                        {
                            // Let the textview layout completely...then
                            // set scroll position
                            scrollView.post(new ScrollToPositionRunnable2(this, scrollView));
                        }
                    }
                }
                else
                {
                    if (descriptionHeading != null)
                    {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null)
                    {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (description != null)
                    {
                        description.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if (id == DIALOG_TRACK_INFO_PROGRESS)
        {
            // Get the info requested
            AudioItem audioItem = trackInfoItem;
            if (audioItem != null)
            {
                // Live streams are queried remotely by URI. Other items read their metadata from
                // an app asset or from a file.
                if (audioItem.getTrackType().isLiveStream())
                {
                    trackInfoItem = audioItem;
                    StreamMetadataCallback callback = new StreamMetadataCallback(this, audioItem);
                    RemoteTrackInfoTask task = new RemoteTrackInfoTask(callback);
                    this.trackInfoTask = task;
                    task.execute(audioItem.getUri());
                }
                else
                {
                    trackInfoItem = audioItem;
                    TrackInfoListener listener = new TrackInfoListener(this, audioItem);

                    if (audioItem.isAsset())
                    {
                        AssetInfoTask task = new AssetInfoTask(listener);
                        this.trackInfoTask = task;
                        try
                        {
                            // Example: folder podcast and URI ep1.mp3 open podcast/ep1.mp3; with
                            // no folder, the URI is used as it is.
                            final String assetPath = audioItem.getUri();
                            if (playlist == null)
                            {
                                // Handled like a missing asset: the catch clears the task and the
                                // item and posts the error runnable.
                                throw new IOException("Playlist not loaded");
                            }
                            String basePath = playlist.getFolder();
                            String fullAssetPath = assetPath;
                            if (basePath != null && !"".equals(basePath))
                            {
                                fullAssetPath = basePath + "/" + assetPath;
                            }
                            task.execute(getAssets().openFd(fullAssetPath));
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            trackInfoTask = null;
                            trackInfoItem = null;
                            if (handler != null)
                            {
                                // Posted rather than run directly, so the error handling runs
                                // after onPrepareDialog returns.
                                handler.post(new TrackInfoErrorRunnable(this, audioItem));
                            }
                        }
                    }
                    else
                    {
                        FileTrackInfoTask task = new FileTrackInfoTask(listener);
                        this.trackInfoTask = task;
                        task.execute(audioItem.getUri());
                    }
                }
            }
            else
            {
                if (handler != null)
                {
                    // A missing item shows a toast and logs an analytics event instead of starting
                    // a fetch.
                    handler.post(new UnableToGetInfoToastRunnable(this));
                }
                Analytics.logEvent("Podcast",
                        "Show Track Info",
                        "Error (AudioItem null)");
            }
        }
        else if (id == DIALOG_DOWNLOAD_PROGRESS)
        {
            DialogFactory.prepareAboutDialog(dialog);
        }
    }

    /**
     * Shows the go-to-current-track item only when the service plays this playlist and the
     * playlist has a current index.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Check to see if the current menu item should be enabled
        MenuItem gotoItem = menu.findItem(R.id.goto_current_track);
        if (gotoItem != null)
        {
            if (playlist != null && audioService != null)
            {
                boolean isThisPlaylist = playlist.matches(audioService.getPlaylist());
                int currentTrack = playlist.getCurrentIndex();
                gotoItem.setVisible(isThisPlaylist && (currentTrack != -1));
            }
            else
            {
                gotoItem.setVisible(false);
            }
        }
        
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * When the screen comes back, an expandable playlist may be refreshed according to the
     * manager's stored status: EXPANDED starts a new expansion and SAVED starts a load with a
     * one-day age. Other states do nothing.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();

        if (playlistExpandable)
        {
            // See if we should refresh the playlist data
            AppLifecycle.restart();
            CacheEntryState status = Podcast7632_PlaylistManager.readStatus(this);
            if (status == CacheEntryState.EXPANDED)
            {
                expandPlaylist();
            }
            else if (status == CacheEntryState.SAVED)
            {
                loadPlaylist(DateUtils.DAY_IN_MILLIS);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Held until onResume, which applies it to the list once.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (listState != null)
        {
            getListView().onRestoreInstanceState(listState);
            // Cleared so that a later resume does not jump back to the old position.
            listState = null;
        }
        AppLifecycle.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        configRetained = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Stores the list scroll, the track-info dialog data, the refresh flags and the title under
     * the keys that onCreate and onRestoreInstanceState read back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // save settings info
        super.onSaveInstanceState(outState);

        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        if (trackInfoItem != null)
        {
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        }

        // Save the state of the track info dialog - if showing
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null)
        {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null)
            {
                // The live scroll offset is saved only while the dialog shows. Otherwise no offset
                // is stored, and onCreate reads 0.
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds AudioService and AudioCacheService and registers the four receivers. Each step is
     * guarded by a flag or a null check so it happens once per start, and onStop undoes each one.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        Intent startCacheIntent;
        AppLifecycle.onStart(this);

        MenuHelper.updateActionBar(
                getSupportActionBar(),
                themeId);

        // Get the player type to start
        preferredPlayerType = PodcastPreferences.getPlayMode(this);

        // Bind to the service if possible
        bindAudioService();
        
        // Start the cache service now and bind to it if possible
        if (!cacheServiceBound && !cacheServiceBinding)
        {
            // Set before bindService so that a second onStart does not bind again while the
            // connection is pending.
            cacheServiceBinding = true;
            startCacheIntent = new Intent(
                    "com.mivorio.dev232445.app329753.AudioCache.action.START",
                    null,
                    this,
                    AudioCacheService.class);
            bindService(startCacheIntent, audioCacheConnection, Context.BIND_AUTO_CREATE);
        }

        // Set up the audio cache receiver
        if (audioCacheReceiver == null)
        {
            // These actions match the strings the cache receiver compares; an action left out of
            // this filter never reaches it.
            IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioCacheReceiver = new Podcast7632$AudioCacheServiceReceiver(this);
            if (audioCacheReceiver != null)
            {
                registerReceiver(audioCacheReceiver, filter);
            }
        }

        // Set up a receiver for playback information
        if (audioServiceReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Podcast7632$AudioServiceReceiver(this);

            if (audioServiceReceiver != null)
            {
                registerReceiver(audioServiceReceiver, intentFilter);
            }
        }

        // Set up a receiver for ringtone results
        if (ringtoneReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev232445.app329753.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.mivorio.dev232445.app329753.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Podcast7632$SetRingtoneReceiver(this);

            if (ringtoneReceiver != null)
            {
                registerReceiver(ringtoneReceiver, intentFilter);
            }
        }

        // Set up a receiver for playlistmanager
        if (playlistManagerReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Podcast7632$PlaylistManagerReceiver(this);

            if (playlistManagerReceiver != null)
            {
                registerReceiver(playlistManagerReceiver, intentFilter);
            }
        }
        Analytics.startSession(this, "Podcast");
    }

    /**
     * Undoes onStart. It saves an expandable playlist unless the manager is saving, cancels the
     * cache load, unbinds both services, unregisters the receivers and drops view references.
     * Setting each receiver to null lets the next onStart register a fresh one.
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        if (playlistExpandable)
        {
            // Only save playlist if there is not an expansion or load in progress
            boolean managerBusy = Podcast7632_PlaylistManager.isSaving(this);
            if (!managerBusy)
            {
                savePlaylist();
            }
        }

        if (cacheLoadTask != null)
        {
            cacheLoadTask.cancel(true);
            cacheLoadTask = null;
        }

        if (serviceBound)
        {
            unbindService(audioServiceConnection);
            serviceBound = false;
            serviceStarting = false;
        }

        // Clear the adapter's listener
        PlaylistAdapter playlistAdapter = (PlaylistAdapter)(getListAdapter());
        if (playlistAdapter != null)
        {
            // The adapter loses its cache reference because the cache binding is released just
            // below.
            playlistAdapter.setAudioCache((CacheItemCollection)null);
        }

        if (cacheServiceBound)
        {
            unbindService(audioCacheConnection);
            cacheServiceBound = false;
            cacheServiceBinding = false;
        }

        if (audioCacheReceiver != null)
        {
            unregisterReceiver(audioCacheReceiver);
            audioCacheReceiver = null;
        }

        if (audioServiceReceiver != null)
        {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (ringtoneReceiver != null)
        {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistManagerReceiver != null)
        {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // Cleanup references
        trackTitleView = null;
        seekBar = null;
        // Removes the spinner and clears its pending flag.
        hideRefreshProgress();


        AppLifecycle.stop();
        Analytics.endSession(this);
    }

    @Override
    protected void onUserLeaveHint()
    {
        AudioService theService = audioService;
    }

    /**
     * Group id of the Share context item, shared by onCreateContextMenu and onContextItemSelected.
     */
    static final int MENU_GROUP_SHARE = 4;
}
