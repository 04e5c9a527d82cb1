/*
 * The podcast list screen: it shows a Playlist through a PlaylistAdapter, drives AudioService for
 * playback and AudioCacheService for downloads and stored progress, and asks
 * Podcast8641_PlaylistManager to load, expand and save the playlist. A playlist is either built
 * directly from resource arrays or, when expandable, delivered later through manager broadcasts.
 * The receiver classes handle those broadcasts and write back into package-visible fields such as
 * playlist. onStart binds both services and registers four receivers, and onStop saves, unbinds
 * and unregisters them, so broadcasts reach this screen only between those calls. Context menus,
 * option items and button clicks become service intents keyed by playlist index.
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
import android.content.res.AssetFileDescriptor;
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
import java.util.Date;

public class Podcast8641 extends SherlockListActivity
    implements
        View.OnClickListener
{
    /** Looks up resources by name. */
    private static ResourceHelper styleResolver = new ResourceHelper();

    private static final String SOUND_BOARD_PREFERENCES = "com.mivorio.dev232445.app329753.SoundBoardActivity";

    private static final String STATE_CHANGED = "com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED";
    private static final String NOW_PLAYING_TEXT_CHANGED = "com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED";
    private static final String POSITION_CHANGED = "com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED";
    private static final String TRACK_CHANGED = "com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED";
    private static final String ERROR_EVENT = "com.mivorio.dev232445.app329753.broadcast.ERROR";
    private static final String SET_RINGTONE_COMPLETED = "com.mivorio.dev232445.app329753.SetRingtoneService.RINGTONE_SET";
    private static final String SET_RINGTONE_ERROR = "com.mivorio.dev232445.app329753.SetRingtoneService.ERROR";
    private static final String PLAYLIST_LOADED = "com.mivorio.dev232445.app329753.Podcast8641.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String PLAYLIST_NOT_LOADED = "com.mivorio.dev232445.app329753.Podcast8641.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String PLAYLIST_SAVED = "com.mivorio.dev232445.app329753.Podcast8641.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String PLAYLIST_EXPANDED = "com.mivorio.dev232445.app329753.Podcast8641.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String PLAYLIST_ERROR = "com.mivorio.dev232445.app329753.Podcast8641.PlaylistManager.broadcast.ERROR";

    /**
     * Static, so every instance shares it; it only gates the Download and Download-and-play
     * entries in the context menu.
     */
    private static boolean downloadEnabled = true;

    private ServiceConnection audioServiceConnection = new PodcastPlayerConnection(this);
    private Podcast8641$PlaylistManagerReceiver playlistReceiver;
    private Podcast8641$AudioServiceReceiver audioServiceReceiver;
    private Podcast8641$SetRingtoneReceiver ringtoneReceiver;

    /**
     * IDs passed to showDialog; onCreateDialog builds each dialog and onPrepareDialog fills it
     * each time it is shown.
     */
    private static final int STATUS_DIALOG_ID = 0;
    private static final int TRACK_INFO_DIALOG_ID = 2;
    private static final int GETTING_TRACK_INFO_DIALOG_ID = 3;

    /**
     * Package-visible so the receivers and static helpers can replace or read it; null until built
     * in onCreate or delivered by the playlist manager.
     */
    Playlist playlist;
    SeekBar seekBar;
    TextView currentTimeView;

    /**
     * -1 means not yet resolved; onCreate fills it from MenuHelper.getActivityIndex, and it
     * selects the action bar title and share fallback text.
     */
    int themeStyle = -1;

    private TextView trackTitleView;
    private ImageView backgroundImage;

    private View trackInfoView;
    /**
     * Scroll offset of the track info dialog, saved in onSaveInstanceState and restored in
     * onCreate; resetTrackInfoScroll sets it back to 0.
     */
    int trackInfoScrollY;

    /**
     * Track info texts shown by onPrepareDialog; each null or empty one hides its heading, divider
     * line and text, except the title, which falls back to a placeholder.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose info is being fetched; a non-null value is saved across recreation so the fetch
     * can be resumed.
     */
    AudioItem trackInfoItem;
    /**
     * Running info fetch, cancelled in onDestroy and cleared by clearTrackInfoTask or on an asset
     * open failure.
     */
    Cancelable trackInfoTask;

    /**
     * True when the playlist comes from the playlist manager, not straight from resources; it
     * enables the save in onStop and the reload in onRestart.
     */
    private boolean playlistExpandable;
    /**
     * True only on a fresh creation; refreshList uses it once to start track 0 automatically, and
     * clearServiceSync can clear it first.
     */
    boolean initialListSetup;
    /**
     * Set true in onRetainNonConfigurationInstance and reset to false at the end of onPause.
     */
    private boolean configChanging;

    /**
     * Last text given to setTrackTitle, saved across recreation and shown again in onCreate.
     */
    private String statusText;

    private PlayMode playMode = PlayMode.STREAM;
    private final Handler handler = new Handler();
    /**
     * Added to adapter positions to turn them into playlist indices in the context menu, item
     * clicks and context actions; nothing in this class changes it, so it stays 0.
     */
    private int listOffset;

    /**
     * List scroll state taken in onRestoreInstanceState and applied once in onResume, then
     * cleared.
     */
    private Parcelable savedListState;
    /**
     * Null until onCreateOptionsMenu finds the refresh item, and null again when that item is
     * removed.
     */
    private MenuItem refreshMenuItem;
    /**
     * Remembers a spinner request made before the refresh item existed; onCreateOptionsMenu
     * applies it once the item is found.
     */
    private boolean refreshProgressPending;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item; it is true when the playlist is
     * expandable.
     */
    private boolean needRefreshAction;
    boolean showingTrackInfo;

    /**
     * Context menu group IDs; onContextItemSelected switches on the group, and the item ID carries
     * the adapter position of the row.
     */
    private static final int RINGTONE_GROUP = 1;
    private static final int NOTIFICATION_GROUP = 2;
    private static final int ALARM_GROUP = 3;
    private static final int SHARE_GROUP = 4;
    private static final int TRACK_INFO_GROUP = 6;

    private static final int DOWNLOAD_AND_PLAY_GROUP = 11;
    private static final int DOWNLOAD_GROUP = 12;
    private static final int CANCEL_DOWNLOAD_GROUP = 13;
    private static final int STREAM_GROUP = 14;
    private static final int PLAY_GROUP = 15;
    private static final int PAUSE_GROUP = 16;
    private static final int STOP_GROUP = 17;
    private static final int REWIND_GROUP = 18;
    private static final int DELETE_GROUP = 19;

    /**
     * Feature switches checked before the matching context action runs; disabled actions are still
     * consumed as handled.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;

    private boolean shareEnabled = true;
    private boolean shareActionEnabled = false;

    /**
     * Extra keys are prefixed with SetRingtoneService's class name and carry the item, its folder
     * and the RingtoneManager type.
     */
    private static final String AUDIO_ITEM_EXTRA = SetRingtoneService.class.getName() + ".AUDIO_ITEM";
    private static final String AUDIO_FOLDER_EXTRA = SetRingtoneService.class.getName() + ".AUDIO_FOLDER";
    private static final String RINGTONE_TYPE_EXTRA = SetRingtoneService.class.getName() + ".RINGTONE_TYPE";

    private static final String FILENAME_EXTRA = "com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME";

    /**
     * Maximum age of the saved playlist sent with LOAD requests: 86400000 ms, which is 24 hours.
     */
    private static final long PLAYLIST_TIMEOUT = 86400000L;

    boolean initialized = false;

    private ServiceConnection cacheServiceConnection = new PodcastCacheConnection3(this);

    private Podcast8641$AudioCacheServiceReceiver cacheReceiver;

    /**
     * Playlist file name shared by the load, save and expand requests, so they all address the
     * same file.
     */
    private static final String PLAYLIST_FILENAME = "Podcast8641_playlist" + ".json";

    /**
     * Bundle keys for onSaveInstanceState and onCreate; GETTING_TRACK_INFO_STATE holds the pending
     * AudioItem itself.
     */
    private static final String GETTING_TRACK_INFO_STATE = "GettingTrackInfo";
    private static final String SHOWING_TRACK_INFO_STATE = "ShowingTrackInfo";
    private static final String TRACK_INFO_TITLE_STATE = "TrackInfoTitle";
    private static final String TRACK_INFO_ALBUM_STATE = "TrackInfoAlbum";
    private static final String TRACK_INFO_ARTIST_STATE = "TrackInfoArtist";
    private static final String TRACK_INFO_YEAR_STATE = "TrackInfoYear";
    private static final String TRACK_INFO_SHOUTCAST_STATE = "TrackInfoShoutcast";
    private static final String TRACK_INFO_DESCRIPTION_STATE = "TrackInfoDescription";
    private static final String TRACK_INFO_SCROLL_Y_STATE = "TrackInfoScrollY";
    private static final String REFRESH_IN_PROGRESS_STATE = "StartProgressWhenActionReady";
    private static final String NEED_REFRESH_ACTION_STATE = "NeedRefreshAction";
    private static final String PLAYLIST_EXPANDABLE_STATE = "PlaylistIsExpandable";
    private static final String STATUS_TEXT_STATE = "StatusText";

    /**
     * The repeat mode is stored by enum name in the SOUND_BOARD_PREFERENCES file and read back
     * with RepeatMode.valueOf.
     */
    private static final String REPEAT_MODE_PREFERENCE = "REPEAT_MODE";

    /**
     * Bound service references read by the receivers; onDestroy clears audioService, and
     * releaseCacheService clears audioCacheService.
     */
    AudioService audioService;
    AudioCacheService audioCacheService;

    CacheItemCollection adapterListener;

    private RepeatingTask mediaCallback = new RepeatingTask(new PodcastVisibilityBlinker(this));
    Runnable pendingRunnable = new PodcastProgressUpdater3(this);

    /**
     * bindAudioService binds only while both flags are false; onStop resets both after unbinding.
     */
    boolean serviceBound = false;
    private boolean serviceBinding = false;

    /**
     * Same guard for the cache service binding started in onStart.
     */
    boolean cacheServiceBound;
    private boolean cacheServiceBinding;

    /**
     * Cache refresh task started by startCacheLoad and cancelled in onStop.
     */
    PodcastCacheRefreshTask cacheLoadTask;

    /**
     * One toast reused by setRepeatMode, so quick repeated taps replace its text rather than
     * queueing new toasts.
     */
    private Toast toast = null;

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        Analytics.init(this);
        // themeStyle starts at -1, so this always runs on creation; it must run before the action
        // bar title below uses it.
        if (themeStyle == -1) {
            themeStyle = MenuHelper.getActivityIndex(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            MenuHelper.setupHomeButton(actionBar, false, styleResolver.getDrawableId(this, "button_grid"));
            MenuHelper.setActionBarTitle(actionBar, themeStyle);
        }

        ListView list = getListView();

        // Long presses on rows open the menu built in onCreateContextMenu.
        registerForContextMenu(list);

        View frostLayer = findViewById(R.id.background_frosting);
        if (frostLayer != null) {
            frostLayer.setBackgroundColor(0x7f333333);
        }

        // True when a track info dialog was open or its fetch was pending before recreation.
        boolean needTrackInfo = false;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean(SHOWING_TRACK_INFO_STATE);
            // A non-null parcel means an info fetch was under way and should be resumed.
            trackInfoItem = (AudioItem)savedInstanceState.getParcelable(GETTING_TRACK_INFO_STATE);
            needTrackInfo = showingTrackInfo || trackInfoItem != null;

            trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE_STATE);
            trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM_STATE);
            trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST_STATE);
            trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR_STATE);
            trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST_STATE);
            trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION_STATE);
            trackInfoScrollY = savedInstanceState.getInt(TRACK_INFO_SCROLL_Y_STATE, 0);

            statusText = savedInstanceState.getString(STATUS_TEXT_STATE);
            if (statusText != null) {
                // Puts the restored status line back on screen at once.
                setTrackTitle(statusText);
            }

            refreshProgressPending = savedInstanceState.getBoolean(REFRESH_IN_PROGRESS_STATE);

            needRefreshAction = savedInstanceState.getBoolean(NEED_REFRESH_ACTION_STATE);

            playlistExpandable = savedInstanceState.getBoolean(PLAYLIST_EXPANDABLE_STATE);
        }

        // Only a fresh start, not a recreation, may auto-start playback in refreshList.
        initialListSetup = savedInstanceState == null;

        // If the manager is already loading or expanding, no new request is sent; its broadcast
        // will deliver the playlist instead.
        if (!Podcast8641_PlaylistManager.isLoadingOrExpanding(this)) {
            // Decided from the track type and file arrays; the answer selects manager loading or a
            // direct build from resources.
            playlistExpandable = Playlist.isExpandable(
                this, R.array.Podcast8641_track_types, R.array.Podcast8641_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;

                // Only use the saved playlist regardless of age if track info state was restored
                long maxAge = 0L;
                if (!showingTrackInfo && !needTrackInfo) {
                    maxAge = PLAYLIST_TIMEOUT;
                }
                // No playlist exists yet on this path; it is handed over later by a manager
                // broadcast, and the receiver for that is registered in onStart.
                loadPlaylist(maxAge);
             } else {
                 // Playlist is not expandable, so it is built from the resources
                 playlist = new PlaylistBuilder(this)
                    .setName("Podcast8641/podcast_playlist_329753_232445_8641")
                    .setTracks(
                     this, R.array.Podcast8641_track_files, R.array.Podcast8641_track_titles, R.array.Podcast8641_track_descriptions, R.array.Podcast8641_track_types)
                    .setUpdateMode(UpdateMode.MANUAL)
                    .setPlayOrder(getPlayOrder())
                    .setRepeatMode(RepeatMode.OFF)
                    .setEntryActivity("com.mivorio.dev232445.app329753.Podcast8641_Episode")
                    .build();
                // The cache service is usually not bound yet, so the adapter is created without it
                // and gets it later.
                refreshList(list);
            }
        } else {
            // A recreated instance keeps the flags it restored above instead of recomputing them.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(
                    this, R.array.Podcast8641_track_types, R.array.Podcast8641_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Podcast8641_PlaylistManager.isExpanding(this)) {
                // The options menu does not exist yet, so this only sets refreshProgressPending
                // for onCreateOptionsMenu to apply.
                showRefreshProgress();
            }
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AppLifecycle.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));

        AdManager.init(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo adapterInfo =
                (AdapterView.AdapterContextMenuInfo)menuInfo;

        // Adapter position plus listOffset gives the playlist index; with listOffset 0, row 3 is
        // index 3.
        int index = adapterInfo.position + listOffset;
        // A null playlist or an out-of-range index leaves the menu empty, without even Share.
        if (playlist == null || !playlist.isValidIndex(index)) {
            return;
        }

        AudioItem currentItem = playlist.getItem(index);
        if (currentItem != null) {
            menu.setHeaderTitle(currentItem.getTitle());
        }
        else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
        }

        if (audioCacheService != null) {
            // The first branch covers items that can play now: a null item, a non-remote item, a
            // local file, or a remote item already stored in the cache. The else branch covers
            // remote items not yet stored, which need a download or a stream.
            if (currentItem == null || !(currentItem.isRemote() && !currentItem.isLocalFile() && !audioCacheService.isStored(currentItem.getUri()))) {
                boolean playingThisPlaylist = (audioService != null) && playlist.matches(audioService.getPlaylist());
                boolean playingThisTrack = playingThisPlaylist && playlist.isCurrentIndex(index);
                PlayerState playerState = playlist.getPlayerState();

                // Play is offered unless this exact track is Playing; for example, a paused
                // current track gets Play and Stop but not Pause.
                if (!playingThisTrack || playerState != PlayerState.Playing) {
                    menu.add(PLAY_GROUP, adapterInfo.position, 0, R.string.audio_context_menu_play);
                }
                if (playingThisTrack) {
                    if (playerState == PlayerState.Playing || playerState == PlayerState.Preparing) {
                        menu.add(PAUSE_GROUP, adapterInfo.position, 0, R.string.audio_context_menu_pause);
                    }
                    if (playerState != PlayerState.Stopped) {
                        menu.add(STOP_GROUP, adapterInfo.position, 0, R.string.audio_context_menu_stop);
                    }

                    // Rewind needs a position above 0 for the current track; for any other track,
                    // stored progress above 0 is enough.
                    if (audioService != null && audioService.getPosition() > 0) {
                        menu.add(REWIND_GROUP, adapterInfo.position, 0, R.string.audio_context_menu_rewind);
                    }
                }
                else if (audioCacheService.getProgress(currentItem.getUri()) > 0) {
                    menu.add(REWIND_GROUP, adapterInfo.position, 0, R.string.audio_context_menu_rewind);
                }

                // Delete appears only when the cache holds the file.
                if (currentItem != null && audioCacheService.isStored(currentItem.getUri())) {
                    menu.add(DELETE_GROUP, adapterInfo.position, 0, R.string.audio_context_menu_delete);
                }
            }
            else {
                if (downloadEnabled) {
                    boolean canDownload = false;
                    String uri = currentItem.getUri();
                    if (audioCacheService != null) {
                        CacheStatus state = audioCacheService.getStatus(uri);
                        // Download is refused while the item is QUEUED, DOWNLOADING, DOWNLOADED or
                        // PLAYING; a STREAMING item can still be downloaded, but not with
                        // download-and-play.
                        canDownload = (state != CacheStatus.QUEUED &&
                                        state != CacheStatus.DOWNLOADING &&
                                        state != CacheStatus.DOWNLOADED &&
                                        state != CacheStatus.PLAYING);
                    }
                    if (canDownload) {
                        if (audioCacheService.getStatus(currentItem.getUri()) != CacheStatus.STREAMING) {
                            menu.add(DOWNLOAD_AND_PLAY_GROUP, adapterInfo.position, 0, R.string.audio_context_menu_download_and_play);
                        }
                        menu.add(DOWNLOAD_GROUP, adapterInfo.position, 0, R.string.audio_context_menu_download);
                    }
                }
                boolean isDownloading = false;
                String uri = currentItem.getUri();
                if (audioCacheService != null) {
                    CacheStatus state = audioCacheService.getStatus(uri);
                    isDownloading = (state == CacheStatus.DOWNLOADING);
                }
                // Cancel is offered only during an active download, not while the item is merely
                // QUEUED.
                if (isDownloading) {
                    menu.add(CANCEL_DOWNLOAD_GROUP, adapterInfo.position, 0, R.string.audio_context_menu_cancel_download);
                }
                boolean canStream = false;
                String uri2 = currentItem.getUri();
                if (audioCacheService != null) {
                    CacheStatus state = audioCacheService.getStatus(uri2);
                    // Stream is refused while STREAMING, DOWNLOADING, DOWNLOADED or PLAYING, so a
                    // QUEUED item can still be streamed.
                    canStream = (state != CacheStatus.STREAMING &&
                                    state != CacheStatus.DOWNLOADING &&
                                    state != CacheStatus.DOWNLOADED &&
                                    state != CacheStatus.PLAYING);
                }
                if (canStream) {
                    menu.add(STREAM_GROUP, adapterInfo.position, 0, R.string.audio_context_menu_stream);
                }
                boolean playingThisPlaylist = (audioService != null) && playlist.matches(audioService.getPlaylist());
                boolean playingThisTrack = playingThisPlaylist && playlist.isCurrentIndex(index);
                // For remote items the current track is judged by isPlaying and isPaused on the
                // service, not by the playlist's PlayerState.
                if (playingThisTrack) {
                    if (audioService.isPlaying()) {
                        menu.add(PAUSE_GROUP, adapterInfo.position, 0, R.string.audio_context_menu_pause);
                    }
                    if (audioService.isPlaying() || audioService.isPaused()) {
                        menu.add(STOP_GROUP, adapterInfo.position, 0, R.string.audio_context_menu_stop);

                        if (audioService != null && audioService.getPosition() > 0) {
                            menu.add(REWIND_GROUP, adapterInfo.position, 0, R.string.audio_context_menu_rewind);
                        }
                    }
                    else if (audioCacheService.getProgress(currentItem.getUri()) > 0) {
                        menu.add(REWIND_GROUP, adapterInfo.position, 0, R.string.audio_context_menu_rewind);
                    }
                }
                else if (audioCacheService.getProgress(currentItem.getUri()) > 0) {
                    menu.add(REWIND_GROUP, adapterInfo.position, 0, R.string.audio_context_menu_rewind);
                }
            }
        }

        // Share is appended for every valid index, in either branch and even without a bound cache
        // service.
        if (shareEnabled) {
            menu.add(SHARE_GROUP, adapterInfo.position, 0, R.string.audio_context_menu_share);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Dialog onCreateDialog(int dlgType)
    {
        Dialog dialog = null;
        ProgressDialog progressDialog = null;
        switch (dlgType) {
            case TRACK_INFO_DIALOG_ID:
                // Kept in a field so onPrepareDialog and onSaveInstanceState can reach its views
                // later.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new PodcastDismissListener(this))
                      .setOnCancelListener(new PodcastCancelListener(this))
                      .create();
                break;

            case GETTING_TRACK_INFO_DIALOG_ID:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new PodcastInfoCancelListener(this));
                // The progress dialog is returned at once; the fetch itself starts in
                // onPrepareDialog.
                return progressDialog;

            case STATUS_DIALOG_ID:
                return DialogFactory.createAboutDialog(this);

            default:
                dialog = super.onCreateDialog(dlgType);
                return dialog;
        }
        // Only TRACK_INFO_DIALOG_ID reaches this point; every other case has returned already.
        return dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPrepareDialog(int dlgType, Dialog dlg)
    {
        super.onPrepareDialog(dlgType, dlg);

        if (dlgType == TRACK_INFO_DIALOG_ID) {
            // The texts are filled only when showingTrackInfo is set; otherwise the view keeps
            // whatever it showed last.
            if (showingTrackInfo && trackInfoView != null) {
                TextView textView = (TextView)trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        textView.setText(trackInfoTitle);
                    }
                    else {
                        textView.setText(getString(R.string.track_has_no_title));
                    }
                }

                View titleView = trackInfoView.findViewById(R.id.artist_heading);
                View lineView = trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
                // Each optional section (heading, divider line and text) is shown or hidden
                // together, and the same pattern repeats for album, year, shoutcast and
                // description.
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (titleView != null) {
                        titleView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (titleView != null) {
                        titleView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                titleView = trackInfoView.findViewById(R.id.album_heading);
                lineView = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView)trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (titleView != null) {
                        titleView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (titleView != null) {
                        titleView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                titleView = trackInfoView.findViewById(R.id.year_heading);
                lineView = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView)trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (titleView != null) {
                        titleView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (titleView != null) {
                        titleView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                titleView = trackInfoView.findViewById(R.id.shoutcast_heading);
                lineView = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (titleView != null) {
                        titleView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (titleView != null) {
                        titleView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                titleView = trackInfoView.findViewById(R.id.description_heading);
                lineView = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView)trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (titleView != null) {
                        titleView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoDescription);
                        textView.setVisibility(View.VISIBLE);

                        ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Posted so it runs on the UI thread after the dialog has been laid
                            // out, when scrolling can take effect.
                            scrollView.post(new PodcastScrollRunnable(this, scrollView));
                        }
                    }
                }
                else {
                    if (titleView != null) {
                        titleView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if (dlgType == GETTING_TRACK_INFO_DIALOG_ID) {
            // Each preparation of this dialog starts a new fetch for trackInfoItem, which
            // onContextItemSelected or onCreate set beforehand.
            AudioItem item = trackInfoItem;
            if (item != null) {
                // Live streams are queried remotely by uri; other items are read from an asset
                // file descriptor or a file path, with a metadata callback.
                if (item.getTrackType().isLiveStream()) {
                    trackInfoItem = item;
                    PodcastTrackInfoCallback3 callback = new PodcastTrackInfoCallback3(this, item);
                    RemoteTrackInfoTask task = new RemoteTrackInfoTask(callback);
                    trackInfoTask = task;
                    task.execute(new String[]{item.getUri()});
                }
                else {
                    trackInfoItem = item;
                    PodcastMetadataCallback2 callback = new PodcastMetadataCallback2(this, item);
                    if (item.isAsset()) {
                        AssetInfoTask task = new AssetInfoTask(callback);
                        trackInfoTask = task;
                        try {
                            String filename = item.getUri();
                            if (playlist == null) {
                                throw new IOException("Playlist not loaded");
                            }
                            String folder = playlist.getFolder();
                            String path;
                            // The asset path joins folder and file, so folder "audio" with "a.mp3"
                            // gives "audio/a.mp3"; a null or empty folder uses the file name
                            // alone.
                            if (folder == null || "".equals(folder)) {
                                path = filename;
                            }
                            else {
                                path = folder + "/" + filename;
                            }
                            // openFd throws IOException when no asset exists at that path, which
                            // leads to the catch below.
                            task.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                            // On failure the task and item are cleared so nothing is resumed after
                            // a recreation; the error runnable is posted to run after this method
                            // returns.
                            trackInfoTask = null;
                            trackInfoItem = null;
                            if (handler != null) {
                                handler.post(new PodcastTrackInfoErrorRunnable(this, item));
                            }
                        }
                    }
                    else {
                        FileTrackInfoTask task = new FileTrackInfoTask(callback);
                        trackInfoTask = task;
                        task.execute(new String[]{item.getUri()});
                    }
                }
            }
            else {
                if (handler != null) {
                    // With no item, nothing is fetched; a toast is posted instead, and the error
                    // is logged under the same event names.
                    handler.post(new PodcastUnableToast(this));
                }
                Analytics.logEvent("Podcast", "Show Track Info", "Error (AudioItem null)");
            }
        }
        else if (dlgType == STATUS_DIALOG_ID) {
            DialogFactory.prepareAboutDialog(dlg);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        boolean handled = false;

        // The item ID holds the adapter position given in onCreateContextMenu; -1 skips every
        // group and falls through to super.
        int index = item.getItemId();
        if (index != -1) {
            index += listOffset;

            switch (item.getGroupId()) {
                case RINGTONE_GROUP:
                    // When the feature is disabled, the selection is still consumed as handled, so
                    // super never sees it.
                    if (ringtoneEnabled) {
                        setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    handled = true;
                    break;

                case NOTIFICATION_GROUP:
                    if (notificationEnabled) {
                        setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    handled = true;
                    break;

                case ALARM_GROUP:
                    if (alarmEnabled) {
                        setAsRingtone(index, RingtoneManager.TYPE_ALARM);
                    }
                    handled = true;
                    break;

                case SHARE_GROUP:
                    if (shareEnabled) {
                        Intent sendIntent = null;
                        if (playlist != null) {
                            AudioItem selectedItem = playlist.getItem(index);
                            if (selectedItem != null) {
                                String message = describeTrack(selectedItem);
                                // Falls back to the activity title when the description is empty.
                                if (message.length() == 0) {
                                    message = getString(R.string.listening_to, MenuHelper.getActivityTitle(this, themeStyle));
                                }
                                sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                            }
                            else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    handled = true;
                    break;

                case TRACK_INFO_GROUP:
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(index);
                        if (selectedItem != null) {
                            selectedItem.getTrackType().isLiveStream();
                            trackInfoItem = selectedItem;
                            // Showing the dialog calls onPrepareDialog, which starts the fetch for
                            // trackInfoItem.
                            showDialog(GETTING_TRACK_INFO_DIALOG_ID);
                        }
                    }
                    handled = true;
                    break;

                case DOWNLOAD_AND_PLAY_GROUP:
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(index);
                        // Only remote, non-live items are downloaded; live streams and local items
                        // are ignored but still consumed.
                        if (selectedItem != null && selectedItem.isRemote() && !selectedItem.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                // Without a bound cache service, the same request goes out as a
                                // DOWNLOAD intent with AUTOPLAY true, and the cache receiver then
                                // starts playback on DOWNLOADED or ALREADY_IN_CACHE.
                                audioCacheService.startDownload(selectedItem.getUri(), false, true);
                            }
                            else {
                                Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", selectedItem.getUri());
                                intent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                            Analytics.trackEvent("Podcast", "Play", "Podcast8641");
                        }
                    }
                    handled = true;
                    break;

                case DOWNLOAD_GROUP:
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(index);
                        if (selectedItem != null && selectedItem.isRemote() && !selectedItem.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                // Same as above but with AUTOPLAY false, so the file is only
                                // stored.
                                audioCacheService.startDownload(selectedItem.getUri(), false, false);
                            }
                            else {
                                Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", selectedItem.getUri());
                                intent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    handled = true;
                    break;

                case CANCEL_DOWNLOAD_GROUP:
                    // Cancelling needs the bound service; there is no intent fallback as download
                    // and delete have.
                    if (playlist != null && audioCacheService != null) {
                        AudioItem selectedItem = playlist.getItem(index);
                        if (selectedItem != null) {
                            audioCacheService.cancelDownload(selectedItem.getUri());
                        }
                    }
                    handled = true;
                    break;

                case STREAM_GROUP:
                    // Stream and Play both go through playTrack, which resumes from any stored
                    // progress.
                    playTrack(index);
                    Analytics.trackEvent("Podcast", "Play", "Podcast8641");
                    handled = true;
                    break;

                case PLAY_GROUP:
                    playTrack(index);
                    Analytics.trackEvent("Podcast", "Play", "Podcast8641");
                    handled = true;
                    break;

                case PAUSE_GROUP:
                    if (audioService != null && playlist != null) {
                        boolean playingThisTrack = false;

                        // Pause and Stop act only on the current track of the playlist the service
                        // is playing; other rows are consumed without effect.
                        boolean playingThisPlaylist = playlist.matches(audioService.getPlaylist());
                        if (playingThisPlaylist) {
                            playingThisTrack = playlist.isCurrentIndex(index);
                        }
                        if (playingThisTrack) {
                            // The service's playlist is refreshed and put under manual control
                            // before the pause intent is sent.
                            audioService.refreshPlaylist();
                            audioService.setManualControl(true);
                            startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                        }
                    }
                    handled = true;
                    break;

                case STOP_GROUP:
                    if (audioService != null && playlist != null) {
                        boolean playingThisTrack = false;

                        boolean playingThisPlaylist = playlist.matches(audioService.getPlaylist());
                        if (playingThisPlaylist) {
                            playingThisTrack = playlist.isCurrentIndex(index);
                        }
                        if (playingThisTrack) {
                            audioService.refreshPlaylist();
                            audioService.setManualControl(true);
                            startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                        }
                    }
                    handled = true;
                    break;

                case REWIND_GROUP:
                    if (audioService != null && playlist != null) {
                        boolean playingThisTrack = false;
                        boolean rewound = false;

                        boolean playingThisPlaylist = playlist.matches(audioService.getPlaylist());
                        if (playingThisPlaylist) {
                            playingThisTrack = playlist.isCurrentIndex(index);
                        }
                        if (playingThisTrack) {
                            audioService.refreshPlaylist();
                            audioService.setManualControl(true);
                            // The current track is seeked to 0 and its stored progress zeroed;
                            // other tracks only have stored progress zeroed, so playTrack later
                            // sends SEEK_TO 0.
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemUri(index), 0);
                            }
                            rewound = true;
                        }
                        else if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemUri(index), 0);
                            rewound = true;
                        }
                        if (rewound) {
                            // Redraws the rows so progress shown on the rewound row updates.
                            BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    handled = true;
                    break;

                case DELETE_GROUP:
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(index);
                        if (selectedItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCachedFile(selectedItem.getUri());
                            }
                            else {
                                Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", selectedItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    handled = true;
                    break;
            }
        }

        // Groups not listed here, and the -1 case, are passed to the superclass.
        if (!handled) {
            return super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.podcast_list_options_menu, menu);
        // shareActionEnabled starts false and nothing in this class sets it, so the share item is
        // removed here.
        if (shareActionEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareProvider = (ShareActionProvider)shareItem.getActionProvider();
                shareProvider.setShareHistoryFileName("share_history.xml");
                shareProvider.setShareIntent(createShareIntent());
            }
        }
        else {
            menu.removeItem(R.id.share);
        }

        MenuHelper.addCommonItems(inflater, menu);

        // The refresh item is kept only for expandable playlists; a spinner requested before the
        // menu existed is shown now that the item is found.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (refreshProgressPending) {
                showRefreshProgress();
            }
        }
        else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The item is shown only when the service plays this playlist and the playlist has a
        // current index other than -1.
        MenuItem item = menu.findItem(R.id.goto_current_track);
        if (item != null) {
            boolean visible = false;
            if (playlist != null && audioService != null) {
                boolean playingThisPlaylist = playlist.matches(audioService.getPlaylist());
                int currentTrackIndex =  playlist.getCurrentIndex();
                if (playingThisPlaylist && currentTrackIndex != -1) {
                    visible = true;
                }
            }
            item.setVisible(visible);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.preferences:
                startActivity(new Intent(Podcast8641.this, PodcastPreferences.class));
                handled = true;
                break;

            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                handled = true;
                break;

            case R.id.refresh:
                // The list position and player state are stored before the expansion replaces the
                // playlist, so refreshList can restore the position.
                savePlaybackState();
                expandPlaylist();

                Analytics.trackEvent("Podcast", "Refresh", "Podcast8641");
                Analytics.logEvent("Podcast", "Refresh", null);
                handled = true;
                break;

            case R.id.share:
                startActivity(createShareIntent());
                handled = true;
                break;

            case R.id.shuffle_mode_on: {
                // The selected order is not applied
                PlayOrder order = PlayOrder.SHUFFLE;
                break;
            }

            case R.id.shuffle_mode_off: {
                // The selected order is not applied
                PlayOrder order = PlayOrder.SEQUENTIAL;
                break;
            }

            case R.id.repeat_mode_off:
                // Menu repeat choices pass a null toast text, so no toast appears; without a
                // playlist the item stays unhandled.
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;

            case R.id.goto_current_track:
                if (playlist != null && audioService != null) {
                    boolean playingThisPlaylist = playlist.matches(audioService.getPlaylist());
                    int currentTrackIndex =  playlist.getCurrentIndex();
                    if (playingThisPlaylist && currentTrackIndex != -1) {
                       Intent intent = new Intent(Podcast8641.this, Podcast8641_Episode.class);
                       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       intent.putExtra("TRACK_INDEX", currentTrackIndex);
                       // The Episode activity receives only the index; the playlist itself is
                       // handed over through the manager's static current playlist.
                       Podcast8641_PlaylistManager.setCurrentPlaylist(playlist);
                       startActivity(intent);
                    }
                    else {
                        Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                }
                handled = true;
                break;
        }
        // Lookup order: this screen's items, then the common items from MenuHelper, then the
        // superclass.
        if (!handled) {
            handled =  MenuHelper.handleCommonItem(this, item);
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy()
    {
        AppLifecycle.onDestroy(this);

        super.onDestroy();

        AudioService audioService = this.audioService;

        // cancel(true) also interrupts a running fetch, so its callback does not reach a destroyed
        // activity.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        trackInfoItem = null;

        this.audioService = null;

        // Drops drawables from the background image so they are not held after destruction.
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // Every row with a non-negative index opens the episode screen; the playlist is passed
        // statically and may still be null.
        int index = position + listOffset;
        if (index >= 0) {
			Intent intent = new Intent(Podcast8641.this, Podcast8641_Episode.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("TRACK_INDEX", index);
			Podcast8641_PlaylistManager.setCurrentPlaylist(playlist);
			startActivity(intent);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause()
    {
        AppLifecycle.pause();

        AppLifecycle.onPause(this);

        super.onPause();

        // Save list position and player state
        savePlaybackState();

        // A configuration change sets the flag in onRetainNonConfigurationInstance; the next pause
        // clears it again.
        configChanging = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();

        // Only manager-built playlists are reloaded: a status of EXPANDED expands again, SAVED
        // loads with the 24-hour age limit, and any other status changes nothing.
        if (playlistExpandable) {
            AppLifecycle.restart();

            CacheEntryState state = Podcast8641_PlaylistManager.readStatus(this);
            if (state == CacheEntryState.EXPANDED) {
                expandPlaylist();
            }
            else if (state == CacheEntryState.SAVED) {
                loadPlaylist(PLAYLIST_TIMEOUT);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // Applied in onResume and then cleared, so the saved scroll state is used once.
        savedListState = savedInstanceState.getParcelable("listState");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (savedListState != null) {
            getListView().onRestoreInstanceState(savedListState);
            savedListState = null;
        }

        AppLifecycle.onResume(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object onRetainNonConfigurationInstance()
    {
        configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Also stored in the field, although onResume clears the field the next time it runs.
        savedListState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", savedListState);

        // Only a pending fetch is saved; onCreate treats a non-null item as a fetch to resume.
        if (trackInfoItem != null) {
            outState.putParcelable(GETTING_TRACK_INFO_STATE, trackInfoItem);
        }
        outState.putBoolean(SHOWING_TRACK_INFO_STATE, showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                // The scroll offset is read live from the dialog only while it is showing;
                // otherwise the key is not written, and onCreate falls back to 0.
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt(TRACK_INFO_SCROLL_Y_STATE, trackInfoScrollY);
            }
        }
        outState.putString(TRACK_INFO_TITLE_STATE, trackInfoTitle);
        outState.putString(TRACK_INFO_ALBUM_STATE, trackInfoAlbum);
        outState.putString(TRACK_INFO_ARTIST_STATE, trackInfoArtist);
        outState.putString(TRACK_INFO_YEAR_STATE, trackInfoYear);
        outState.putString(TRACK_INFO_SHOUTCAST_STATE, trackInfoShoutcast);
        outState.putString(TRACK_INFO_DESCRIPTION_STATE, trackInfoDescription);

        outState.putBoolean(REFRESH_IN_PROGRESS_STATE, refreshProgressPending);
        outState.putBoolean(NEED_REFRESH_ACTION_STATE, needRefreshAction);
        outState.putBoolean(PLAYLIST_EXPANDABLE_STATE, playlistExpandable);
        outState.putString(STATUS_TEXT_STATE, statusText);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        AppLifecycle.onStart(this);

        MenuHelper.updateActionBar(getSupportActionBar(), themeStyle);

        // Preferences are re-read on every start, so changes made on the preferences screen apply
        // on return.
        playMode = PodcastPreferences.getPlayMode(this);

        bindAudioService();

        // The flags stop a second bind while one is pending or established; onStop resets them
        // after unbinding.
        if (!cacheServiceBound && !cacheServiceBinding) {
            cacheServiceBinding = true;
            Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.START", null, this, AudioCacheService.class);
            bindService(intent, cacheServiceConnection, Context.BIND_AUTO_CREATE);
        }

        // Each receiver is registered only when its field is null, and onStop unregisters it and
        // nulls the field, so there is one registration per start/stop cycle.
        if (cacheReceiver == null) {
            IntentFilter cacheFilter = new IntentFilter("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED");
            cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE");
            cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE");
            cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED");
            cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED");
            cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED");
            cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR");
            cacheFilter.addCategory(Intent.CATEGORY_DEFAULT);
            cacheReceiver = new Podcast8641$AudioCacheServiceReceiver(this);
            if (cacheReceiver != null) {
                registerReceiver(cacheReceiver, cacheFilter);
            }
        }

        if (audioServiceReceiver == null) {
            IntentFilter audioFilter = new IntentFilter(STATE_CHANGED);
            audioFilter.addAction(NOW_PLAYING_TEXT_CHANGED);
            audioFilter.addAction(POSITION_CHANGED);
            audioFilter.addAction(TRACK_CHANGED);
            audioFilter.addAction(ERROR_EVENT);
            audioFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Podcast8641$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                this.registerReceiver(audioServiceReceiver, audioFilter);
            }
        }

        if (ringtoneReceiver == null) {
            IntentFilter ringtoneFilter = new IntentFilter(SET_RINGTONE_COMPLETED);
            ringtoneFilter.addAction(SET_RINGTONE_ERROR);
            ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Podcast8641$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                this.registerReceiver(ringtoneReceiver, ringtoneFilter);
            }
        }

        if (playlistReceiver == null) {
            IntentFilter playlistFilter = new IntentFilter(PLAYLIST_LOADED);
            playlistFilter.addAction(PLAYLIST_NOT_LOADED);
            playlistFilter.addAction(PLAYLIST_SAVED);
            playlistFilter.addAction(PLAYLIST_EXPANDED);
            playlistFilter.addAction(PLAYLIST_ERROR);
            playlistFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Podcast8641$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                this.registerReceiver(playlistReceiver, playlistFilter);
            }
        }

        Analytics.startSession(this, "Podcast");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        // Saves unless the manager is already saving or expanding, so a save does not race a
        // running expansion.
        if (playlistExpandable && !Podcast8641_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        // cancel(true) stops a running cache refresh before the cache service is unbound below.
        if (cacheLoadTask != null) {
            cacheLoadTask.cancel(true);
            cacheLoadTask = null;
        }

        if (serviceBound) {
            unbindService(audioServiceConnection);
            serviceBound = false;
            serviceBinding = false;
        }

        // The adapter drops its cache reference before the cache service is unbound; refreshList
        // hands it back later.
        PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
        if (adapter != null) {
            adapter.setAudioCache(null);
        }

        if (cacheServiceBound) {
            unbindService(cacheServiceConnection);
            cacheServiceBound = false;
            cacheServiceBinding = false;
        }

        if (cacheReceiver != null) {
            this.unregisterReceiver(cacheReceiver);
            cacheReceiver = null;
        }

        if (audioServiceReceiver != null) {
            this.unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (ringtoneReceiver != null) {
            this.unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistReceiver != null) {
            this.unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }

        // Views are cleared here; setTrackTitle and the receivers look up or skip them until the
        // next use.
        trackTitleView = null;
        seekBar = null;

        // Clears the spinner and any pending request, because the refresh item may change before
        // the next start.
        hideRefreshProgress();

        AppLifecycle.stop();

        Analytics.endSession(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onUserLeaveHint()
    {
        AudioService audioService = this.audioService;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        AppLifecycle.onBackPressed(this);

        super.onBackPressed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int viewId = v.getId();

            if (viewId == R.id.play) {
                if (audioService != null) {
                    // The service is given this playlist before playing, and the current index is
                    // used, or 0 without a playlist.
                    audioService.setPlaylist(playlist);
                    audioService.refreshPlaylist();

                    Intent intent = new Intent(audioService.getPlayAction(), null, Podcast8641.this, audioService.getClass());
                    int index = playlist != null ? playlist.getCurrentIndex() : 0;
                    intent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", index);
                    intent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
                    startService(intent);

                    Analytics.trackEvent("Podcast", "Play", "Podcast8641");
                }
            }
            else if (viewId == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null, Podcast8641.this, audioService.getClass()));
                }
            }
            else if (viewId == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, Podcast8641.this, audioService.getClass()));
                }
            }
            else if (viewId == R.id.prev) {
                // When the service plays this playlist, the previous action goes to the service;
                // otherwise only the playlist's cursor moves and the rows are redrawn.
                if (isPlayingThisPlaylist()) {
                    startService(new Intent(audioService.getPreviousAction(), null, Podcast8641.this, audioService.getClass()));
                }
                else if (playlist != null) {
                    playlist.moveToPrevious();
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (viewId == R.id.next) {
                // Same as Prev, with moveToNext marked as a manual advance when the service is not
                // playing this playlist.
                if (isPlayingThisPlaylist()) {
                    startService(new Intent(audioService.getNextAction(), null, Podcast8641.this, audioService.getClass()));
                }
                else if (playlist != null) {
                    playlist.moveToNext(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (viewId == R.id.indicator_shuffle_box) {
                // The toggled order is not applied
                if (getPlayOrder() == PlayOrder.SEQUENTIAL) {
                    PlayOrder order = PlayOrder.SHUFFLE;
                }
                else {
                    PlayOrder order = PlayOrder.SEQUENTIAL;
                }
            }
            else if (viewId == R.id.indicator_repeat_box) {
                SharedPreferences repeatPrefs = getSharedPreferences(SOUND_BOARD_PREFERENCES, MODE_PRIVATE);
                // valueOf throws IllegalArgumentException for a stored name that is not a
                // RepeatMode constant; the default OFF applies when none is stored.
                RepeatMode repeat = RepeatMode.valueOf(repeatPrefs.getString(REPEAT_MODE_PREFERENCE, RepeatMode.OFF.name()));
                // Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, toasting the new mode each
                // time.
                switch (repeat) {
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;

                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;

                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Creates the intent to send for the ActionBar "share" button.
     *
     * @return the intent to send
     */
    private Intent createShareIntent()
    {
        String shareText = "";
        // For an active service the text is the formatted "listening to" line plus the current
        // uri, for example listening_to("Ep 3") + " " + uri; a now-playing text equal to no_track
        // is skipped.
        if (audioService != null && audioService.isActive()) {
            // Audio service is active
            String nowPlaying = audioService.getNowPlayingText();
            if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track))) {
                shareText = getString(R.string.listening_to, nowPlaying);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null) {
                if (shareText.length() > 0) {
                    shareText += " ";
                }
                shareText += item.getUri();
           }
        }
        else if (playlist != null && playlist.getCurrentIndex() != -1) {
            // Without active playback, the playlist's current item is described instead.
            shareText = describeTrack(playlist.getCurrentItem());
        }
        // The activity title is the last fallback, so the shared text is never empty.
        if (shareText.length() == 0) {
            shareText = getString(R.string.listening_to, MenuHelper.getActivityTitle(this, themeStyle));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        return intent;
    }

    /**
     * Tries to bind the audio service
     */
    final void bindAudioService() {
        // Binding happens only once per start: serviceBinding stays set until onStop resets it or
        // playTrack rebinds.
        if (!serviceBound && !serviceBinding) {
            // Indicate that we're getting the service
            serviceBinding = true;
            Intent intent = new Intent("com.mivorio.dev232445.app329753.audio.action.START", null, Podcast8641.this, AudioService.class);
            intent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Show the progress indicator in the ActionBar
     */
    private void showRefreshProgress()
    {
        // Before the menu exists there is no item to decorate, so the request is remembered for
        // onCreateOptionsMenu.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshProgressPending = false;
        }
        else {
            refreshProgressPending = true;
        }
    }

    /**
     * Hide the progress indicator in the ActionBar
     */
    final void hideRefreshProgress()
    {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        // Cleared in every case, so a pending spinner is never shown later.
        refreshProgressPending = false;
    }

    private void setRepeatMode(RepeatMode mode, String toastText)
    {
        // The mode is applied to the service and the playlist, then persisted under
        // REPEAT_MODE_PREFERENCE so the repeat button can read the current state.
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }

        SharedPreferences prefs = getSharedPreferences(SOUND_BOARD_PREFERENCES, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString(REPEAT_MODE_PREFERENCE, mode.name());
                // commit writes synchronously, so the next tap of the repeat button reads the new
                // value.
                prefsEditor.commit();
            }
        }

        if (toastText != null && toastText.length() > 0) {
            if (toastText != null && toastText.length() > 0) {
                if (toast == null) {
                    toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                }
                if (toast != null) {
                    toast.setText(toastText);
                    toast.show();
                }
            }
        }
    }

    /**
     * Serialize the state of the current playlist so we can reconstitute it if necessary
     */
    final void savePlaylist()
    {
        Intent intent = new Intent("com.mivorio.dev232445.app329753.Podcast8641.PlaylistManager.action.SAVE", null, this, Podcast8641_PlaylistManager.class);
        intent.putExtra(FILENAME_EXTRA, PLAYLIST_FILENAME);
        // The playlist travels through the manager's static field, so it must be set before the
        // SAVE intent starts the service.
        Podcast8641_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * Asks the playlist manager to expand a new playlist built from the track resources.
     */
    final void expandPlaylist()
    {
        Intent expandIntent = new Intent("com.mivorio.dev232445.app329753.Podcast8641.PlaylistManager.action.EXPAND", null, getApplicationContext(), Podcast8641_PlaylistManager.class);

        // Builds only the name, modes and entry activity; the tracks are filled by the manager
        // from the resource array IDs sent below.
        Playlist list = new PlaylistBuilder(this)
            .setName("Podcast8641/podcast_playlist_329753_232445_8641")
            .setUpdateMode(UpdateMode.MANUAL)
            .setPlayOrder(getPlayOrder())
            .setRepeatMode(RepeatMode.OFF)
            .setEntryActivity("com.mivorio.dev232445.app329753.Podcast8641_Episode")
            .build();
        if (list != null) {
            Podcast8641_PlaylistManager.setCurrentPlaylist(list);
            expandIntent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast8641_track_files);
            expandIntent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast8641_track_titles);
            expandIntent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast8641_track_descriptions);
            expandIntent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast8641_track_types);
            expandIntent.putExtra(FILENAME_EXTRA, PLAYLIST_FILENAME);
            // Asks the manager to save after expanding, which is why the expanded broadcast
            // handler does not save.
            expandIntent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(expandIntent);

            showRefreshProgress();
        }
        else {
            // When build returns null, a toast explains the failure and the list is redrawn with
            // the existing playlist.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            refreshList(getListView());
        }
    }

    void startCacheLoad() {
        // Each call replaces cacheLoadTask with a new task; onStop cancels only the latest one.
        cacheLoadTask = new PodcastCacheRefreshTask(this);
        if (cacheLoadTask != null) {
            cacheLoadTask.execute();
        }
    }

    /**
     * Returns whether the cached file for the given uri exists.
     */
    /** Track info: the task that fetched it is done. */
    static void clearTrackInfoTask(Podcast8641 podcast) {
        podcast.trackInfoTask = null;
    }

    /** Track info: a new dialog starts at its top. */
    static void resetTrackInfoScroll(Podcast8641 podcast) {
        podcast.trackInfoScrollY = 0;
    }

    /** Track info: the dialog has what it shows of the item. */
    static void clearTrackInfoItem(Podcast8641 podcast) {
        podcast.trackInfoItem = null;
    }

    /** The rows show what plays now. */
    static void updateNowPlaying(Podcast8641 podcast) {
        BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /** On a first launch, plays the first track unless this playlist is already playing or paused. */
    static void playFirstTrack(Podcast8641 podcast) {
        if (podcast.playlist != null && podcast.audioService != null && podcast.getListAdapter() != null) {
            boolean isCurrentPlaylist = podcast.playlist.matches(podcast.audioService.getPlaylist());
            // Example: with the service paused on another playlist, track 0 plays; paused on this
            // playlist, nothing happens; stopped, track 0 plays in either case.
            if (podcast.audioService.isStopped() || (podcast.audioService.isPaused() && !isCurrentPlaylist))
                podcast.playTrack(0);
        }
    }

    /**
     * Clears initialListSetup so that refreshList will not auto-start track 0 afterwards.
     */
    static void clearServiceSync(Podcast8641 podcast) {
        podcast.initialListSetup = false;
    }

    /**
     * Drops the cache service reference; the bound flag is left as it is.
     */
    static void releaseCacheService(Podcast8641 podcast) {
        podcast.audioCacheService = null;
    }

    /**
     * False for an unbound cache service or an empty or null uri; otherwise it checks whether the
     * cache's file path exists on disk.
     */
    boolean isCachedFileAvailable(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * Hands the given playlist to the audio service, keeping the current track where possible.
     */
    void syncPlaylist(Playlist newPlaylist)
    {
        // Does nothing without a bound service or a new playlist; when the service has no
        // playlist, the new one is handed over directly without index mapping.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepare();
                // When the service holds the activity's own playlist object, no index mapping is
                // needed; when it holds a different playlist that does not match the new one, the
                // method returns without handing anything over.
                if (!servicePlaylist.equals(playlist)) {
                    if (!servicePlaylist.matches(newPlaylist)) {
                        return;
                    }
                    int index = servicePlaylist.getCurrentIndex();
                    // The service's own index is kept if it still points at the service's current
                    // item; otherwise the current item is looked up in the new playlist, first as
                    // an item and then by uri. For example, a service index of -1 with the current
                    // uri at position 2 gives index 2.
                    if (index == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        }
                        else {
                            index = -1;
                        }
                    }
                    // An index still -1 or out of range leaves the new playlist's current index
                    // unchanged.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // Copies the service's player state so rows show the correct state at once.
                newPlaylist.setPlayerState(audioService.getPlayerState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refreshPlaylist();
        }
    }

    void refreshList(ListView list)
    {
        if (list != null) {
            // The adapter is created once; later calls swap in the playlist and, when bound, the
            // cache service.
            if (getListAdapter() == null) {
                BaseAdapter adapter = new PlaylistAdapter(this, playlist, audioCacheService, R.layout.podcast_list_row_podcast8641);
                setListAdapter(adapter);
            }
            else {
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                    if (audioCacheService != null) {
                        adapter.setAudioCache(audioCacheService);
                    }
                }
            }

            // Restore position
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                // Restores the scroll position written by savePlaybackState; with nothing stored,
                // the list starts at row 0 with a 0 offset.
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                ListView listView = getListView();
                listView.setSelectionFromTop(listIndex, listTop);
            }

            // The first setup auto-starts track 0 when the service is stopped, or paused on
            // another playlist, then the flag is cleared so this happens once.
            if (initialListSetup && playlist != null && audioService != null) {
                boolean playingThisPlaylist = playlist.matches(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !playingThisPlaylist)) {
                    playTrack(0);
                }
                initialListSetup = false;
            }
        }
    }

    /**
     * Saves the list position and the player state
     */
    private void savePlaybackState()
    {
        ListView list = getListView();
        // Get first item visible and its top pixel offset.
        int listIndex = list.getFirstVisiblePosition();
        View item = list.getChildAt(0);
        // The pixel offset of the first visible row; an empty list stores 0.
        int listTop = (item == null ? 0 : item.getTop());

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putInt("listIndex", listIndex);
                prefsEditor.putInt("listTop", listTop);

                if (playlist != null) {
                    // The player state is stored by enum name and the current index as an int,
                    // with -1 meaning none.
                    prefsEditor.putString("playerState", playlist.getPlayerState().name());
                    prefsEditor.putInt("currentTrack", playlist.getCurrentIndex());
                }

                prefsEditor.commit();
            }
        }
    }

    private void loadPlaylist(long timeout)
    {
        Intent loadIntent = new Intent("com.mivorio.dev232445.app329753.Podcast8641.PlaylistManager.action.LOAD", null, this, Podcast8641_PlaylistManager.class);
        loadIntent.putExtra(FILENAME_EXTRA, PLAYLIST_FILENAME);
        // The manager is told the oldest saved playlist it may accept: PLAYLIST_TIMEOUT normally,
        // or 0 from onCreate when track info state was restored.
        loadIntent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.MAX_AGE_MILLISECS", timeout);
        startService(loadIntent);
    }

    final PlayOrder getPlayOrder()
    {
        // Returns PlayOrder.SEQUENTIAL.
        PlayOrder order = PlayOrder.SEQUENTIAL;
        if (order == null) {
            if (playlist != null) {
                order = playlist.getPlayOrder();
            }
            else if (audioService != null) {
                order = audioService.getPlayOrder();
            }
            else {
                order = PlayOrder.SEQUENTIAL;
            }
        }

        return order;
    }

    final boolean isPlayingThisPlaylist()
    {
        // True only when the service is bound, a playlist exists and the service's playlist
        // matches it; the receivers and the Prev/Next buttons depend on this.
        boolean playingThisPlaylist = (audioService != null) && playlist != null && playlist.matches(audioService.getPlaylist());
        return playingThisPlaylist;
    }

    /**
     * Set the current playback time text
     * @param etaText the formatted time
     */
    void setCurrentTimeText(String etaText)
    {
        // The view is looked up lazily and cached; if the layout has no such view, the text is
        // dropped.
        if (currentTimeView == null) {
            currentTimeView = (TextView)findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(etaText);
        }
    }

    /**
     * Set the status text to the specified string
     * @param text the new status text
     */
    void setTrackTitle(String text)
    {
        // The text is stored before any view exists, so it survives recreation even when there is
        // nowhere to show it yet.
        statusText = text;

        if (trackTitleView == null) {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }

        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }

    final void playTrack(int trackIndex)
    {
        // Make this the current track
        if (playlist != null) {
            // The playlist's current index is set first, so the highlighted row follows even if no
            // playback starts.
            playlist.setCurrentIndex(trackIndex);
        }

        // The item is fetched from the list adapter by the same index, so the adapter must already
        // be set when this is called.
        AudioItem item = (AudioItem)getListAdapter().getItem(trackIndex);
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.refreshPlaylist();
            audioService.setManualControl(true);

            Intent intent = new Intent(audioService.getPlayAction(), null, Podcast8641.this, audioService.getClass());
            // Tell audio service which track to start with
            intent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", trackIndex);
            if (audioCacheService != null) {
                int progress = audioCacheService.getProgress(item.getUri());
                // Stored progress of 0 or more resumes there; after a rewind, 0 starts the track
                // from the beginning.
                if (progress >= 0) {
                    intent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", progress);
                }
            }

            startService(intent);

            // Forces a fresh lookup on the next setTrackTitle call.
            trackTitleView = null;

            // If the service is not bound, it is bound with the same play intent so the reference
            // arrives.
            if (!serviceBound) {
                serviceBinding = true;
                bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    private String describeTrack(AudioItem item)
    {
        // Builds "Title (Album, Artist, date) uri" with missing parts left out, wrapped in the
        // listening_to string. For example, a title "Ep 1" with only an artist "Host" gives "Ep 1
        // (Host) uri"; with no title, the uri alone is used, or "" when it is empty.
        String name = "";
        if (item != null) {
            name = item.getTitle();
            if (name != null && name.length() > 0) {
                String album = item.getAlbum();
                String artist = item.getArtist();
                String date = item.getDate();

                boolean hasAlbum = (album != null && album.length() > 0);
                boolean hasArtist = (artist != null && artist.length() > 0);
                boolean hasDate = (date != null && date.length() > 0);

                if (hasAlbum || hasArtist || hasDate) {
                    name += " (";
                    if (hasAlbum) {
                        name += album;
                        if (hasArtist) {
                            name += ", " + artist;
                        }
                        if (hasDate) {
                            Date d = DateParser.parse(date);
                            // The date is formatted for the device locale with the date shown and
                            // names abbreviated.
                            String localDate = DateUtils.formatDateTime(this, d.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                            name += ", " + localDate;
                        }
                    }
                    else if (hasArtist) {
                        name += artist;

                        if (hasDate) {
                            Date d = DateParser.parse(date);
                            String localDate = DateUtils.formatDateTime(this, d.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                            name += ", " + localDate;
                        }
                    }
                    else if (hasDate) {
                        Date d = DateParser.parse(date);
                        String localDate = DateUtils.formatDateTime(this, d.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        name += localDate;
                    }
                    name += ")";
                }
                if (name.length() > 0) {
                    name += " ";
                }
                name += item.getUri();
            }
            else {
                name = item.getUri();
                if (name != null && name.length() > 0) {
                    name = item.getUri();
                }
                else {
                    name = "";
                }
            }
        }
        return getString(R.string.listening_to, name);
    }

    private void setAsRingtone(int trackIndex, int ringtoneType)
    {
        // External storage must be mounted; otherwise a toast names the ringtone type that could
        // not be set.
        boolean isCardMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (isCardMounted) {
            AudioItem item = null;
            if (playlist != null) {
                if (playlist.isValidIndex(trackIndex)) {
                    item = playlist.getItem(trackIndex);
                }
                if (item != null) {
                    if (!item.getTrackType().isLiveStream()) {
                        TelephonyManager phone = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                        // A device whose phone type is NONE cannot take a ringtone, but
                        // notification and alarm sounds are still allowed; a null telephony
                        // service counts as callable.
                        boolean callable = !(phone != null && phone.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
                        if (callable || ringtoneType != RingtoneManager.TYPE_RINGTONE) {
                            String dir = playlist.getFolder();
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra(AUDIO_ITEM_EXTRA, item);
                            intent.putExtra(AUDIO_FOLDER_EXTRA, dir);
                            intent.putExtra(RINGTONE_TYPE_EXTRA, ringtoneType);
                            startService(intent);
                        }
                        else {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    private String getRingtoneTypeLabel(int ringtoneType)
    {
        String label = "";
        switch (ringtoneType) {
            case RingtoneManager.TYPE_ALARM:
                label = getString(R.string.alarm_sound);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                label = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_RINGTONE:
                label = getString(R.string.ringtone);
                break;
            default:
                // Only the three RingtoneManager types have labels; any other value throws.
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return label;
    }
}
