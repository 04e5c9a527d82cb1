/*
 * Runs the podcast episode list screen: it shows a Playlist through a PlaylistAdapter, lets the
 * user play, pause, stream, download, rewind and share episodes, and keeps the list in step with a
 * bound AudioService and AudioCacheService. Services are bound and the four broadcast receivers
 * registered in onStart, then released in onStop; receivers and service connections write straight
 * into package-private fields such as playlist, audioService and audioCacheService. An expandable
 * playlist is loaded or expanded asynchronously through Podcast8618_PlaylistManager, whose
 * broadcasts install it; otherwise onCreate builds it at once from resource arrays. Track info
 * dialog state survives rotation through the saved instance bundle.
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

public class Podcast8618 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Dialog ids passed to showDialog; onCreateDialog builds each dialog once and onPrepareDialog
     * refreshes it before every showing.
     */
    private static final int   DIALOG_ABOUT            = 0;
    private static final int   DIALOG_TRACK_INFO       = 2;
    private static final int   DIALOG_GETTING_TRACK_INFO       = 3;

    /**
     * Static, so it lasts as long as the process; in this class it is only read, where it gates
     * the download entries of the context menu.
     */
    private static boolean sFirstLaunch      = true;
    private static ResourceHelper sResourceHelper = new ResourceHelper();

    /**
     * True when the track arrays describe a playlist that the playlist manager must load or
     * expand; it decides whether onRestart and onStop talk to the manager.
     */
    private boolean playlistExpandable;
    /**
     * Set when the refresh spinner was requested before the refresh menu item existed;
     * onCreateOptionsMenu then shows it. Saved across rotation.
     */
    private boolean refreshInProgress;
    private MenuItem refreshMenuItem;
    /**
     * Whether the options menu keeps its refresh item; onCreate sets it from playlistExpandable.
     */
    private boolean needsRefreshAction;
    /**
     * List scroll state carried from onRestoreInstanceState to onResume, where it is applied once
     * and cleared.
     */
    private Parcelable listState;
    private boolean retainingInstance;
    private View trackInfoView;
    /**
     * The item whose info the progress dialog is fetching; non-null means a fetch is pending, and
     * it is saved so a recreated activity can restore the track info.
     */
    AudioItem gettingTrackInfo;
    /**
     * The running info task, cancelled in onDestroy.
     */
    Cancelable trackInfoTask;

    /**
     * Index of this screen among the app's activities as given by MenuHelper, with -1 meaning not
     * read yet; it picks the action bar title and the fallback share text.
     */
    int playIndexOffset = -1;
    /**
     * Added to every adapter position to turn it into a playlist index, in row clicks and in both
     * context menu methods.
     */
    private int listOffset;

    /**
     * The playlist on screen; replaced by the playlist manager receiver, and null until loaded
     * when the playlist is expandable.
     */
    Playlist playlist;
    CacheItemCollection adapterListener;

    /**
     * The bound audio service, filled in by the service connection; null while unbound, so every
     * use checks it first.
     */
    AudioService audioService;
    /**
     * Read from preferences on every onStart.
     */
    private PlayMode playMode = PlayMode.STREAM;
    private Podcast8618$PlaylistManagerReceiver playlistReceiver;
    private Podcast8618$SetRingtoneReceiver ringtoneReceiver;
    private Podcast8618$AudioServiceReceiver audioServiceReceiver;
    AudioCacheService audioCacheService;
    private Podcast8618$AudioCacheServiceReceiver audioCacheReceiver;
    private Toast toast = null;
    /**
     * A bound/binding pair: binding means a bindService call is pending, so startAudioService does
     * not bind twice; onStop clears both after unbinding.
     */
    boolean serviceBound = false;
    private boolean serviceBinding = false;
    /**
     * The same bound/binding pair for the cache service, set in onStart and cleared in onStop.
     */
    boolean audioCacheBound;
    private boolean audioCacheBinding;

    /**
     * Switches read by onContextItemSelected before the matching action runs; shareEnabled also
     * decides whether the share entry is added to the row menu.
     */
    private boolean setRingtoneEnabled = false;
    private boolean setNotificationEnabled = false;
    private boolean setAlarmEnabled = false;
    private boolean shareEnabled = true;
    /**
     * When true the share options item gets a ShareActionProvider; otherwise the item is removed,
     * and sharing goes through the row context menu.
     */
    private boolean shareActionEnabled = false;

    boolean loadingPlaylist = false;

    /**
     * Created on the main thread, so runnables posted to it, such as the error toasts, run on the
     * UI thread.
     */
    private final Handler handler = new Handler();

    /**
     * When true, the next updateListView starts track 0 if the service is stopped, or paused on
     * another playlist.
     */
    boolean playlistSyncPending;

    /**
     * The last text put in the title view, kept so onSaveInstanceState can restore it after
     * rotation.
     */
    private String statusText;
    private TextView trackTitleView;
    private ImageView albumArtView;
    /**
     * The running cache status task, cancelled and dropped in onStop.
     */
    CacheStatusTask cacheLoadTask;


    SeekBar seekBar;
    TextView currentTimeView;
    boolean blinkHidden;

    /**
     * Track info dialog content and scroll offset, saved and restored across rotation so
     * onPrepareDialog can fill the dialog again without a new fetch.
     */
    boolean showingTrackInfo;
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Whether track info was shown or being fetched before recreation; it chooses the maximum
        // age passed to loadPlaylist.
        boolean restoredGettingTrackInfo;
        super.onCreate(savedInstanceState);

        // Set up our basic UI
        setContentView(R.layout.audio_list);
        Analytics.init(this);

        // MenuHelper.getActivityIndex is asked only once per instance.
        if (playIndexOffset == -1) {
            playIndexOffset = MenuHelper.getActivityIndex(this) ;
        }

        // Customize ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            MenuHelper.setupHomeButton(actionBar, false, sResourceHelper.getDrawableId(this, "button_grid"));
            MenuHelper.setActionBarTitle(actionBar, playIndexOffset);
        }

        ListView lv = getListView();
        registerForContextMenu(lv);

        View v = findViewById(R.id.background_frosting);
        if (v != null) {
            v.setBackgroundColor(0x7F333333);
        }

        // A restored bundle brings back the track info fields and refresh state; a pending fetch
        // counts the same as a shown dialog.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            gettingTrackInfo = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (gettingTrackInfo != null) {
                restoredGettingTrackInfo = true;
            } else {
                restoredGettingTrackInfo = showingTrackInfo;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            // Only a saved non-null text is pushed back into the title view.
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needsRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            restoredGettingTrackInfo = false;
        }

        playlistSyncPending = false;

        // When the playlist manager is already loading or expanding, no second request is sent;
        // the playlist manager receiver installs whatever result comes back.
        if (!Podcast8618_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this,
                                              R.array.Podcast8618_track_types,
                                              R.array.Podcast8618_track_files);
            if (playlistExpandable) {
                needsRefreshAction = true;
                boolean showTrackInfo = showingTrackInfo;
                if (!showTrackInfo) {
                    showTrackInfo = restoredGettingTrackInfo;
                }
                // The maximum age is 24*60*60*1000 = 86,400,000 ms, one day, normally, and 0 when
                // track info was showing or being fetched before recreation.
                loadPlaylist(!showTrackInfo ? 24 * 60 * 60 * 1000 : 0);
            } else {
                // Without expansion the playlist is built straight from the four resource arrays,
                // with manual updates, repeat off and the current play order, and is shown at
                // once.
                playlist = new PlaylistBuilder(this)
                        .setName("Podcast8618/podcast_playlist_329753_232445_8618")
                        .setTracks(this,
                                R.array.Podcast8618_track_files,
                                R.array.Podcast8618_track_titles,
                                R.array.Podcast8618_track_descriptions,
                                R.array.Podcast8618_track_types)
                        .setUpdateMode(UpdateMode.MANUAL)
                        .setPlayOrder(getPlayOrder())
                        .setRepeatMode(RepeatMode.OFF)
                        .setEntryActivity("com.mivorio.dev232445.app329753.Podcast8618_Episode")
                        .build();
                updateListView(lv);
            }
        } else {
            // With the manager busy, a fresh launch still has to compute playlistExpandable; a
            // recreated activity already took it from the bundle.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this,
                                                  R.array.Podcast8618_track_types,
                                                  R.array.Podcast8618_track_files);
                needsRefreshAction = playlistExpandable;
            }
            // Only an expansion shows the spinner; when the menu is not built yet,
            // showRefreshProgress records the request in refreshInProgress instead.
            if (Podcast8618_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AppLifecycle.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
        AdManager.init(this);
    }

    /**
     * Each dialog is built once here; the framework keeps it and calls onPrepareDialog before
     * every showing, which is where its content is filled in.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_ABOUT: {
                dialog = DialogFactory.createAboutDialog(Podcast8618.this);
                break;
            }
            case DIALOG_TRACK_INFO: {
                LayoutInflater i = LayoutInflater.from(this);
                // The inflated view is kept in trackInfoView so onPrepareDialog and
                // onSaveInstanceState can reach its text fields and scroll view.
                trackInfoView = i.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new PodcastDialogClickListener2(this))
                        .setOnCancelListener(new PodcastDialogCancelListener(this))
                        .create();
                break;
            }
            case DIALOG_GETTING_TRACK_INFO: {
                // Indeterminate, so no progress value is ever set on it.
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new ProgressDialogCancelListener(this));
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * For the track info dialog, copies the saved fields into its view; for the progress dialog,
     * starts the background task that fetches info for gettingTrackInfo; the about dialog is
     * prepared by DialogFactory.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case DIALOG_TRACK_INFO: {
                // Fields are filled only while showingTrackInfo; each section with an empty value
                // hides its heading, divider and text together, so no blank row remains.
                if (showingTrackInfo && trackInfoView != null) {
                    TextView tv;
                    View heading;
                    View line;
                    tv = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (tv != null) {
                        // An empty title still shows a placeholder instead of being hidden like
                        // the other sections.
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                            tv.setText(trackInfoTitle);
                        } else {
                            tv.setText(getString(R.string.track_has_no_title));
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.artist_heading);
                    line = trackInfoView.findViewById(R.id.artist_line);
                    tv = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (tv != null) {
                            tv.setText(trackInfoArtist);
                            tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (tv != null) {
                            tv.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.album_heading);
                    line = trackInfoView.findViewById(R.id.album_line);
                    tv = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (tv != null) {
                            tv.setText(trackInfoAlbum);
                            tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (tv != null) {
                            tv.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.year_heading);
                    line = trackInfoView.findViewById(R.id.year_line);
                    tv = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (tv != null) {
                            tv.setText(trackInfoYear);
                            tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (tv != null) {
                            tv.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    line = trackInfoView.findViewById(R.id.shoutcast_line);
                    tv = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (tv != null) {
                            tv.setText(trackInfoShoutcast);
                            tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (tv != null) {
                            tv.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.description_heading);
                    line = trackInfoView.findViewById(R.id.description_line);
                    tv = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (tv != null) {
                            tv.setText(trackInfoDescription);
                            tv.setVisibility(View.VISIBLE);

                            ScrollView sv = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            if (sv != null) {
                                // The scroll is posted so it runs after the view has been laid
                                // out; ScrollToSavedPositionTask is given this scroll view.
                                sv.post(new ScrollToSavedPositionTask(this, sv));
                            }
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (tv != null) {
                            tv.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            }
            case DIALOG_GETTING_TRACK_INFO: {
                // A null item means no track was chosen; an error toast is posted and the event
                // logged.
                AudioItem audioItem = gettingTrackInfo;
                if (audioItem != null) {
                    AssetFileDescriptor assetFileDesc = null;
                    TrackType dataSource = audioItem.getTrackType();
                    // Live streams get their info by uri in RemoteTrackInfoTask; other items are
                    // read from an asset descriptor or from a file.
                    if (dataSource.isLiveStream()) {
                        gettingTrackInfo = audioItem;
                        RemoteTrackInfoTask t = new RemoteTrackInfoTask(new RemoteTrackInfoCallback(this, audioItem));
                        trackInfoTask = t;
                        t.execute(audioItem.getUri());
                    } else {
                        gettingTrackInfo = audioItem;
                        TrackInfoLoadedListener trackInfoLoadedListener = new TrackInfoLoadedListener(this, audioItem); 
                        if (audioItem.isAsset()) {
                            AssetInfoTask t = new AssetInfoTask(trackInfoLoadedListener);
                            trackInfoTask = t;
                            try {
                                String uri = audioItem.getUri();
                                // Throwing into the same catch makes a missing playlist take the
                                // same error path as a missing asset.
                                if (playlist == null) {
                                    throw new IOException("Playlist not loaded");
                                }
                                String folder = playlist.getFolder();
                                // Assets of a playlist with a folder are opened at folder/uri; for
                                // folder "a" and uri "b.mp3" the path is "a/b.mp3".
                                if (folder != null && !"".equals(folder)) {
                                    uri = folder + "/" + uri;
                                }
                                assetFileDesc = getAssets().openFd(uri);
                                t.execute(assetFileDesc);
                            } catch (IOException e) {
                                // On failure the task and item are both cleared so no stale fetch
                                // remains, and the error runnable is posted so it runs after this
                                // prepare call returns.
                                e.printStackTrace();
                                trackInfoTask = null;
                                gettingTrackInfo = null;
                                if (handler != null) {
                                    handler.post(new TrackInfoErrorTask(this, audioItem));
                                }
                            }
                        } else {
                            FileTrackInfoTask t = new FileTrackInfoTask(trackInfoLoadedListener);
                            trackInfoTask = t;
                            t.execute(audioItem.getUri());
                        }
                    }
                } else {
                    if (handler != null) {
                        handler.post(new UnableToGetTrackInfoToast(this));
                    }
                    Analytics.logEvent("Podcast", "Show Track Info", "Error (AudioItem null)");
                }
                break;
            }
            case DIALOG_ABOUT: {
                DialogFactory.prepareAboutDialog(dialog);
                break;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // After a stop, the manager's stored status picks the next step: an expanded playlist is
        // expanded again, a saved one is reloaded with a one-day maximum age, and any other state
        // does nothing.
        if (playlistExpandable) {
            AppLifecycle.restart();
            CacheEntryState state = Podcast8618_PlaylistManager.readStatus(this);
            if (state == CacheEntryState.EXPANDED) {
                expandPlaylist();
            } else if (state == CacheEntryState.SAVED) {
                loadPlaylist(24 * 60 * 60 * 1000);
            }
        }
    }

    /**
     * Only stores the list state here; onResume applies it.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        listState = savedInstanceState.getParcelable("listState"); 
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applied once and then cleared, so later resumes keep the user's own scroll position.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        AppLifecycle.onResume(this);
   }

    /**
     * Marks the instance as kept for a configuration change; onPause clears the flag again.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The list state goes into both the field and the bundle; the bundle copy comes back
        // through onRestoreInstanceState.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState); 

        // Saved only while a fetch is pending; onCreate treats its presence as a reason to restore
        // track info.
        if (gettingTrackInfo != null) {
            outState.putParcelable("GettingTrackInfo", gettingTrackInfo);
        }

        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is read from the dialog only while it is shown; otherwise the key is
        // absent and onCreate defaults it to 0.
        if (showingTrackInfo && trackInfoView != null) {
            View sv = trackInfoView.findViewById(R.id.scrollview);
            if (sv != null) {
                trackInfoScrollY = sv.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);

        // refreshInProgress is saved under StartProgressWhenActionReady, so the next
        // onCreateOptionsMenu shows the spinner.
        outState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
        outState.putBoolean("NeedRefreshAction", needsRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

        outState.putString("StatusText", statusText);
    }

    /**
     * Sets up everything onStop releases: service bindings guarded by their bound/binding flags,
     * and receivers guarded by null checks so that repeated starts never register one twice.
     */
    @Override
    protected void onStart() {
        super.onStart();

        AppLifecycle.onStart(this);
        MenuHelper.updateActionBar(getSupportActionBar(), playIndexOffset);

        // Read on every start, so changes made in PodcastPreferences apply after returning.
        playMode = PodcastPreferences.getPlayMode(this);

        startAudioService();

        // The binding flag blocks a second bind while the first connection is still pending.
        if (!audioCacheBound && !audioCacheBinding) {
            audioCacheBinding = true;

            Intent audioCacheServiceIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.START", null, this, AudioCacheService.class);
            bindService(audioCacheServiceIntent, audioCacheConnection, Context.BIND_AUTO_CREATE);
        }

        if (audioCacheReceiver == null) {
            // The filter lists every action Podcast8618$AudioCacheServiceReceiver tests; adding
            // CATEGORY_DEFAULT lets broadcasts carrying that category match as well.
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE");
            intentFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE");
            intentFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR");

            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            audioCacheReceiver = new Podcast8618$AudioCacheServiceReceiver(this);
            if (audioCacheReceiver != null) {
                registerReceiver(audioCacheReceiver, intentFilter);
            }
        }
        if (audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new Podcast8618$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, intentFilter);
            }
        }
        if (ringtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev232445.app329753.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.mivorio.dev232445.app329753.SetRingtoneService.ERROR");

            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            ringtoneReceiver = new Podcast8618$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, intentFilter);
            }
        }
        if (playlistReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev232445.app329753.Podcast8618.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.Podcast8618.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.Podcast8618.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.Podcast8618.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.Podcast8618.PlaylistManager.broadcast.ERROR");

            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistReceiver = new Podcast8618$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, intentFilter);
            }
        }

        Analytics.startSession(this, "Podcast");
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Saves the playlist unless the manager is already busy saving or expanding.
        if (playlistExpandable && !Podcast8618_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        // The cache status task was given this activity, so it is cancelled, possibly mid-run, and
        // dropped.
        if (cacheLoadTask != null) {
            cacheLoadTask.cancel(true);
            cacheLoadTask = null;
        }
        // Unbinding clears both flags so the next onStart or startAudioService binds again.
        if (serviceBound) {
            unbindService(audioServiceConnection);
            serviceBound = false;
            serviceBinding = false;
        }

        // The adapter drops its cache service reference before that service is unbound below.
        PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
        if (adapter != null) {
            adapter.setAudioCache(null);
        }

        if (audioCacheBound) {
            unbindService(audioCacheConnection);
            audioCacheBound = false;
            audioCacheBinding = false;
        }

        // Receivers are unregistered and nulled so that onStart registers fresh instances.
        if (audioCacheReceiver != null) {
            unregisterReceiver(audioCacheReceiver);
            audioCacheReceiver = null;
        }
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }

        // Cached views are dropped: setTrackTitle looks the title view up again, and seek updates
        // are skipped while seekBar is null.
        trackTitleView = null;
        seekBar = null;

        // Clears the spinner and the deferred flag, so a refresh still running does not reappear
        // on return.
        hideRefreshProgress();
        AppLifecycle.stop();
        Analytics.endSession(this);
    }

    @Override
    protected void onDestroy() {
        AppLifecycle.onDestroy(this);
        super.onDestroy();

        AudioService itemToStop = audioService;
        // A running info fetch is cancelled and its item forgotten, then the references to the
        // service and to the album art drawables are released.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        gettingTrackInfo = null;
        audioService = null;
        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }

    /**
     * Binds to AudioService with PLAYER_TYPE 2 unless a binding exists or is pending, so it can be
     * called repeatedly and only the first call while unbound binds.
     */
    final void startAudioService() {
        if (!serviceBound && !serviceBinding) {
            serviceBinding = true;
            Intent intent = new Intent("com.mivorio.dev232445.app329753.audio.action.START", null, Podcast8618.this, AudioService.class);
            intent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onBackPressed() {
        AppLifecycle.onBackPressed(this);

        super.onBackPressed();
    }

    /**
     * Handles this screen's items first, then gives unhandled ones to MenuHelper.handleCommonItem
     * and finally to the superclass; handled stays false for any item this switch does not claim.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.preferences:
                handled = true;
                startActivity(new Intent(this, PodcastPreferences.class));
                break;
            case R.id.shuffle_mode_on: {
                PlayOrder playOrder = PlayOrder.SHUFFLE;
                break;
            }
            case R.id.shuffle_mode_off: {
                PlayOrder playOrder = PlayOrder.SEQUENTIAL;
                break;
            }
            case R.id.repeat_mode_off:
                // Repeat changes need a playlist; without one the item falls through to the common
                // handlers.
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
            // Opens the episode screen only when the service plays this playlist and the playlist
            // has a current index; CLEAR_TOP brings back an episode screen already in the task
            // instead of stacking a new one.
            case R.id.goto_current_track: {
                handled = true;
                if (playlist != null && audioService != null) {
                    Playlist p = audioService.getPlaylist();
                    boolean playing = playlist.matches(p);
                    int listPosition = playlist.getCurrentIndex();
                    if (playing && listPosition != -1) {
                        Intent intent = new Intent(this, Podcast8618_Episode.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TRACK_INDEX", listPosition);
                        // The playlist is handed over through
                        // Podcast8618_PlaylistManager.setCurrentPlaylist; the intent itself
                        // carries only TRACK_INDEX.
                        Podcast8618_PlaylistManager.setCurrentPlaylist(playlist);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.refresh: {
                // The scroll position is saved first, so updateListView can restore it once the
                // expanded playlist arrives.
                saveListPosition();
                expandPlaylist();
                Analytics.trackEvent("Podcast", "Refresh", "Podcast8618");
                Analytics.logEvent("Podcast", "Refresh", null);
                handled = true;
                break;
            }
            case R.id.share: {
                startActivity(createShareIntent());
                handled = true;
                break;
            }
            case R.id.stop: {
                handled = true;
                if (audioService != null) {
                    // The stop intent is built from the bound service's own stop action and class.
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                break;
            }
        }
        if (!handled) {
            handled = MenuHelper.handleCommonItem(this, item);
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.podcast_list_options_menu, menu);
        if (shareActionEnabled) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                ShareActionProvider actionProvider = (ShareActionProvider) item.getActionProvider();
                actionProvider.setShareHistoryFileName("share_history.xml");
                actionProvider.setShareIntent(createShareIntent());
            }
        } else {
            menu.removeItem(R.id.share);
        }

        MenuHelper.addCommonItems(inflater, menu);

        // refreshMenuItem is kept for showRefreshProgress; a spinner requested before the menu
        // existed is shown now.
        if (needsRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (refreshInProgress) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Go-to-current-track is visible only when the service plays this playlist and a current
        // index exists, the same test onOptionsItemSelected makes.
        MenuItem item = menu.findItem(R.id.goto_current_track);
        if (item != null) {
            if (playlist != null && audioService != null) {
                Playlist p = audioService.getPlaylist();
                boolean playing = playlist.matches(p);
                int listPosition = playlist.getCurrentIndex();
                boolean visible = playing && listPosition != -1;
                item.setVisible(visible);
            } else {
                item.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Adapter position plus listOffset gives the playlist index; with offset 0, row 3 opens
        // track 3.
        int listPosition = position + listOffset;
        if (listPosition >= 0) {
            Intent intent = new Intent(this, Podcast8618_Episode.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TRACK_INDEX", listPosition);
            // The playlist is handed to the episode screen through the manager, since the intent
            // carries only the index.
            Podcast8618_PlaylistManager.setCurrentPlaylist(playlist);
            startActivity(intent);
        }

        super.onListItemClick(l, v, position, id);
    }

    @Override
    protected void onPause() {
        AppLifecycle.pause();
        AppLifecycle.onPause(this);
        super.onPause();
        // Runs on every pause, so the scroll position survives leaving the screen.
        saveListPosition();
        retainingInstance = false;
    }

    /**
     * Stores the first visible row and its pixel offset so setSelectionFromTop in updateListView
     * can put the list back exactly; row 5 scrolled 12 px up is saved as listIndex 5 and listTop
     * -12.
     */
    private void saveListPosition() {
        ListView lv = getListView();

        int currentPosition = lv.getFirstVisiblePosition();
        View v = lv.getChildAt(0);
        // An empty list has no child, so top is 0.
        int top = v == null ? 0 : v.getTop();

        SharedPreferences prefs = getPreferences(0);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", currentPosition);
                editor.putInt("listTop", top);

                // Save current track number and play state
                if (playlist != null) {
                    // Player state and current index are stored as well when a playlist exists.
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }

                // commit writes synchronously before returning.
                editor.commit();
            }
        }
    }

    /**
     * Makes targetPlaylist mirror the service. When the service plays an equivalent playlist, the
     * target's current index moves to the playing item, and then the service's player state is
     * copied in. The target then becomes the service's playlist. When the service plays an
     * unrelated playlist, the method returns without changing either.
     */
    void syncPlaylist(Playlist targetPlaylist) {
        if (audioService != null && targetPlaylist != null) {
            Playlist audioServicePlaylist = audioService.getPlaylist();
            if (audioServicePlaylist != null) {
                Playlist.prepare();
                // When the service's playlist equals the field playlist, index syncing is skipped
                // and only the player state is copied.
                if (!audioServicePlaylist.equals(playlist)) {
                    if (audioServicePlaylist.matches(targetPlaylist)) {
                        // The service playlist's own index is used only if its item there is the
                        // one playing; otherwise the playing item is looked up in the target by
                        // item, then by uri, and -1 if it is absent.
                        int listPositionToSyncTo = audioServicePlaylist.getCurrentIndex();
                        if (listPositionToSyncTo == -1 || !AudioItem.isSameItem(audioServicePlaylist.getItem(listPositionToSyncTo), audioService.getCurrentItem())) {
                            AudioItem currentlyPlayingItem = audioService.getCurrentItem();
                            if (currentlyPlayingItem != null) {
                                listPositionToSyncTo = targetPlaylist.indexOf(currentlyPlayingItem);
                                if (listPositionToSyncTo == -1) {
                                    listPositionToSyncTo = targetPlaylist.indexOfUri(currentlyPlayingItem.getUri());
                                }
                            } else {
                                listPositionToSyncTo = -1;
                            }
                        }
                        // An index of -1 or out of range leaves the target's current index
                        // unchanged.
                        if (targetPlaylist.isValidIndex(listPositionToSyncTo)) {
                            targetPlaylist.setCurrentIndex(listPositionToSyncTo);
                        }
                    } else {
                        return;
                    }
                }

                targetPlaylist.setPlayerState(audioService.getPlayerState());
            }

            // Also reached when the service has no playlist at all, so a fresh service adopts this
            // one.
            audioService.setPlaylist(targetPlaylist);
            audioService.refreshPlaylist();
        }
    }

    /**
     * Shows the current playlist. The first call creates the PlaylistAdapter, and later calls swap
     * in the playlist and, once bound, the cache service. It then restores the saved scroll
     * position and, if a sync is pending, may start playback.
     */
    void updateListView(ListView lv) {
        if (lv != null) {
            if (getListAdapter() == null) {
                PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, audioCacheService, R.layout.podcast_list_row_podcast8618);
                setListAdapter(adapter);
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                    if (audioCacheService != null) {
                        adapter.setAudioCache(audioCacheService);
                    }
                }
            }

            // getPreferences is private to this activity and is the same store saveListPosition
            // writes; the defaults put the list at its top.
            SharedPreferences prefs = getPreferences(0);
            if (prefs != null) {
                int currentPosition = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);

                // Restore previous list position
                getListView().setSelectionFromTop(currentPosition, top);
            }

            // Track 0 starts when the service is stopped, or paused on a different playlist; a
            // service paused on this playlist stays paused. The flag is cleared either way, so
            // this fires at most once per request.
            if (playlistSyncPending && playlist != null && audioService != null) {
                Playlist p = audioService.getPlaylist();
                boolean audioServiceSyncedToThisPlaylist = playlist.matches(p);
                if (audioService.isStopped() || (audioService.isPaused() && !audioServiceSyncedToThisPlaylist)) {
                    playTrack(0);
                }
                playlistSyncPending = false;
            }
        }
    }

    /**
     * Applies the mode to the service and the playlist, and stores its name in the
     * SoundBoardActivity preferences, where the repeat toggle in onClick reads the current mode; a
     * toast appears only for a non-empty message.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        SharedPreferences prefs = getSharedPreferences(
                "com.mivorio.dev232445.app329753.SoundBoardActivity", 0);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Reuses a single Toast, so quick successive messages replace each other instead of queueing.
     */
    private void showToast(String msg) {
        if (msg != null && msg.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(msg);
                toast.show();
            }
        }
    }

    /**
     * Stores the text before showing it so onSaveInstanceState keeps it; the view is looked up
     * lazily because onStop and playTrack drop the cached reference.
     */
    void setTrackTitle(String title) {
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    /** Track info: the task that fetched it is done. */
    static void clearTrackInfoTask(Podcast8618 podcast) {
        podcast.trackInfoTask = null;
    }

    /** Track info: a new dialog starts at its top. */
    static void resetTrackInfoScroll(Podcast8618 podcast) {
        podcast.trackInfoScrollY = 0;
    }

    /** Track info: the dialog has what it shows of the item. */
    static void clearTrackInfoItem(Podcast8618 podcast) {
        podcast.gettingTrackInfo = null;
    }

    /** The rows show what plays now. */
    static void updateNowPlaying(Podcast8618 podcast) {
        BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** On a first launch, plays the first track unless this playlist is already playing or paused. */
    static void playFirstTrack(Podcast8618 podcast) {
        // A non-null adapter is required because playTrack reads the item from the adapter without
        // checking.
        if (podcast.playlist != null && podcast.audioService != null && podcast.getListAdapter() != null) {
            boolean isCurrentPlaylist = podcast.playlist.matches(podcast.audioService.getPlaylist());
            if (podcast.audioService.isStopped() || (podcast.audioService.isPaused() && !isCurrentPlaylist)) {
                podcast.playTrack(0);
            }
        }
    }

    /**
     * Marks the pending playback sync as done, so updateListView will not start track 0.
     */
    static void clearServiceSync(Podcast8618 podcast) {
        podcast.playlistSyncPending = false;
    }

    /**
     * Drops the cache service reference; isDownloaded and the row menus then treat the cache as
     * absent.
     */
    static void releaseCacheService(Podcast8618 podcast) {
        podcast.audioCacheService = null;
    }

    void setCurrentTimeText(String text) {
        // The time label is looked up once and cached; if the layout has none, the text is
        // skipped.
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(text);
        }
    }

    void loadCacheStatus() {
        // The task reference is kept so onStop can cancel it.
        cacheLoadTask = new CacheStatusTask(this);
        if (cacheLoadTask != null) {
            cacheLoadTask.execute();
        }
    }

    // True when the audio cache holds a downloaded file for the given uri
    boolean isDownloaded(String uri) {
        // getFilePath maps the uri to its cache location and the answer is a plain file existence
        // test; a missing cache service or an empty uri gives false.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * Asks Podcast8618_PlaylistManager to rebuild the playlist from the four resource arrays and
     * save it afterwards. A playlist with this screen's name and settings but no tracks is handed
     * over through setCurrentPlaylist, and the refresh spinner runs until the playlist manager
     * receiver handles the outcome.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev232445.app329753.Podcast8618.PlaylistManager.action.EXPAND", null, getApplicationContext(), Podcast8618_PlaylistManager.class);

        Playlist p = new PlaylistBuilder(this)
                .setName("Podcast8618/podcast_playlist_329753_232445_8618")
                .setUpdateMode(UpdateMode.MANUAL)
                .setPlayOrder(getPlayOrder())
                .setRepeatMode(RepeatMode.OFF)
                .setEntryActivity("com.mivorio.dev232445.app329753.Podcast8618_Episode")
                .build();
        if (p != null) {
            Podcast8618_PlaylistManager.setCurrentPlaylist(p);

            intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast8618_track_files);
            intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast8618_track_titles);
            intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast8618_track_descriptions);
            intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast8618_track_types);
            intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", "Podcast8618_playlist.json");
            intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        } else {
            // If the builder yields no playlist, the user is told and the list is redrawn with the
            // current playlist.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateListView(getListView());
        }
    }

    /**
     * With the refresh item present, its action view becomes a spinner; before the menu exists,
     * the request is kept in refreshInProgress for onCreateOptionsMenu to replay.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshInProgress = false;
        } else {
            refreshInProgress = true;
        }
    }

    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        // Also clears the deferred flag, so a spinner requested earlier is not replayed.
        refreshInProgress = false;
    }

    /**
     * Sends a LOAD request for the saved playlist file with a maximum age in milliseconds;
     * Podcast8618$PlaylistManagerReceiver handles the result broadcasts.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intent = new Intent("com.mivorio.dev232445.app329753.Podcast8618.PlaylistManager.action.LOAD", null, this, Podcast8618_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", "Podcast8618_playlist.json");
        intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev232445.app329753.Podcast8618.PlaylistManager.action.SAVE", null, this, Podcast8618_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", "Podcast8618_playlist.json");
        // The playlist travels through the manager's static slot, set before the SAVE request
        // starts.
        Podcast8618_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * Returns PlayOrder.SEQUENTIAL in every case, because playOrder is assigned before its null
     * test; every playlist built or installed here gets this order.
     */
    final PlayOrder getPlayOrder() {
        PlayOrder playOrder;

        playOrder = PlayOrder.SEQUENTIAL;
        if (playOrder == null) {
            if (playlist != null) {
                playOrder = playlist.getPlayOrder();
            } else {
                if (audioService != null) {
                    playOrder = audioService.getPlayOrder();
                } else {
                    playOrder = PlayOrder.SEQUENTIAL;
                }
            }
        }
        return playOrder;
    }

    /**
     * Makes index current in the playlist, hands the playlist to the service and starts playback
     * there, resuming from the cache's stored progress when one is recorded. index must be a valid
     * adapter position, since getListAdapter().getItem(index) is called without a check.
     */
    final void playTrack(int index) {
            if (playlist != null) {
                playlist.setCurrentIndex(index);
            }
            AudioItem item = (AudioItem)getListAdapter().getItem(index);
            if (item != null && audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
                audioService.setManualControl(true);
                Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                intent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", index);
                if (audioCacheService != null) {
                    int seekTo = audioCacheService.getProgress(item.getUri());
                    // A negative stored progress adds no SEEK_TO extra.
                    if (seekTo >= 0) {
                        intent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", seekTo);
                    }
                }
                startService(intent);
                // The title view is dropped so the next setTrackTitle looks it up afresh.
                trackTitleView = null;
                // If not bound yet, the play intent is reused to bind, so later calls can reach
                // the service object directly.
                if (!serviceBound) {
                    serviceBinding = true;
                    bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
                }
            }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refreshPlaylist();
                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    // Play hands over the playlist and asks for its current index, or 0 without a
                    // playlist.
                    intent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
                    startService(intent);
                    Analytics.trackEvent("Podcast", "Play", "Podcast8618");
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                // When the service is on this playlist, prev and next go to the service; otherwise
                // only the list's current index moves and the rows redraw, and no playback starts.
                if (isPlaylistPlaying()) {
                    Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.moveToPrevious();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlaylistPlaying()) {
                    Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.moveToNext(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                if (getPlayOrder() == PlayOrder.SEQUENTIAL) {
                    PlayOrder playOrder = PlayOrder.SHUFFLE;
                } else {
                    PlayOrder playOrder = PlayOrder.SEQUENTIAL;
                }
            } else if (id == R.id.indicator_repeat_box) {
                    // Starts from the stored mode, so each tap moves on to the next one.
                    RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences(
                            "com.mivorio.dev232445.app329753.SoundBoardActivity", 0)
                            .getString("REPEAT_MODE", RepeatMode.OFF.name()));
                    // The cycle is OFF, then ONE_TRACK, then ALL_TRACKS, then OFF again; a stored
                    // ONE_TRACK becomes ALL_TRACKS with the repeating-all-songs toast. valueOf
                    // throws on a stored name RepeatMode lacks.
                    switch (repeatMode) {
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
    }

    /**
     * True when the service's playlist matches the one shown; the receivers use it to drop
     * broadcasts about other playlists.
     */
    final boolean isPlaylistPlaying() {
        return audioService != null && playlist != null && playlist.matches(audioService.getPlaylist());
    }

    /**
     * Checks for mounted external storage, a valid non-live item and, for ringtones only, a phone
     * radio, then passes the item, its folder and the type to SetRingtoneService; each failed
     * check shows its own toast.
     */
    private void setAsRingtone(int listPosition, int ringtoneType) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(listPosition)) {
                    item = playlist.getItem(listPosition);
                }
                if (item != null) {
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
                    } else {
                        // Check if device has a phone, if not, don't allow setting a ringtone
                        boolean hasPhone = true;
                        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                        if (tm != null) {
                            // Without a TelephonyManager the device is taken to have a phone.
                            hasPhone = tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
                        }
                        // Notification and alarm sounds are allowed without a phone; only
                        // TYPE_RINGTONE needs one.
                        if (!hasPhone && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("com.mivorio.dev232445.app329753.SetRingtoneService.AUDIO_ITEM", item);
                            intent.putExtra("com.mivorio.dev232445.app329753.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            intent.putExtra("com.mivorio.dev232445.app329753.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                            startService(intent);
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps the three RingtoneManager types to display names; any other value throws
     * IllegalArgumentException, so callers must pass one of them.
     */
    private String getRingtoneTypeName(int typeId) {
        String name;
        switch (typeId) {
            case RingtoneManager.TYPE_ALARM:
                name = getString(R.string.alarm_sound);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                name = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_RINGTONE:
                name = getString(R.string.ringtone);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + typeId);
        }
        return name;
    }

    /**
     * Builds the per-row menu: each entry's group id selects the action in onContextItemSelected
     * and its item id carries the adapter position. Group 4 is share, 11 download and play, 12
     * download, 13 cancel download, 14 stream, 15 play, 16 pause, 17 stop, 18 rewind and 19
     * delete.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int listPosition = adapterMenuInfo.position + listOffset;
        // A missing playlist or an out-of-range index gives a menu with no entries.
        if (playlist != null && playlist.isValidIndex(listPosition)) {
            AudioItem item = null;
            item = playlist.getItem(listPosition);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // Without a bound cache service, only the share entry can appear.
            if (audioCacheService != null) {
                // Local items, live streams and remote items already stored in the cache can be
                // played at once and get player controls; other remote items get download and
                // stream choices instead.
                if (item == null || !item.isRemote() || item.isLiveStream() || audioCacheService.isStored(item.getUri())) {
                    boolean isCurrentTrack = (this.audioService != null && playlist.matches(this.audioService.getPlaylist())) && playlist.isCurrentIndex(listPosition);
                    PlayerState playerState = playlist.getPlayerState();
                    // Play is offered unless this very row is the one playing; the current track
                    // while paused still gets Play.
                    if (!isCurrentTrack || playerState != PlayerState.Playing) {
                        menu.add(15, adapterMenuInfo.position, 0, R.string.audio_context_menu_play);
                    }
                    if (isCurrentTrack) {
                        if (playerState == PlayerState.Playing || playerState == PlayerState.Preparing) {
                            menu.add(16, adapterMenuInfo.position, 0, R.string.audio_context_menu_pause);
                        }
                        if (playerState != PlayerState.Stopped) {
                            menu.add(17, adapterMenuInfo.position, 0, R.string.audio_context_menu_stop);
                        }
                        // Rewind needs a position past 0 for the current track, or stored cache
                        // progress past 0 for any other row.
                        if (this.audioService != null && this.audioService.getPosition() > 0) {
                            menu.add(18, adapterMenuInfo.position, 0, R.string.audio_context_menu_rewind);
                        }
                    } else {
                        if (audioCacheService.getProgress(item.getUri()) > 0) {
                            menu.add(18, adapterMenuInfo.position, 0, R.string.audio_context_menu_rewind);
                        }
                    }
                    if (item != null && audioCacheService.isStored(item.getUri())) {
                        menu.add(19, adapterMenuInfo.position, 0, R.string.audio_context_menu_delete);
                    }
                } else {
                    // Download entries appear only while sFirstLaunch is set, and only when the
                    // file is not already queued, downloading, downloaded or playing;
                    // download-and-play is also left out while the uri is streaming.
                    if (sFirstLaunch) {
                        boolean downloadable = false;
                        String uri = item.getUri();
                        if (audioCacheService != null) {
                            CacheStatus cs = audioCacheService.getStatus(uri);
                            downloadable = cs != CacheStatus.QUEUED && cs != CacheStatus.DOWNLOADING && cs != CacheStatus.DOWNLOADED && cs != CacheStatus.PLAYING;
                        }
                        if (downloadable) {
                            if (audioCacheService.getStatus(item.getUri()) != CacheStatus.STREAMING) {
                                menu.add(11, adapterMenuInfo.position, 0, R.string.audio_context_menu_download_and_play);
                            }
                            menu.add(12, adapterMenuInfo.position, 0, R.string.audio_context_menu_download);
                        }
                    }

                    boolean cancelable = false;
                    String uri = item.getUri();
                    if (audioCacheService != null) {
                        CacheStatus cs = audioCacheService.getStatus(uri);
                        cancelable = cs == CacheStatus.DOWNLOADING;
                    }
                    if (cancelable) {
                        menu.add(13, adapterMenuInfo.position, 0, R.string.audio_context_menu_cancel_download);
                    }

                    boolean streamable = false;
                    String streamUri = item.getUri();
                    if (audioCacheService != null) {
                        CacheStatus cs = audioCacheService.getStatus(streamUri);
                        // Stream is offered unless the uri is already streaming, downloading,
                        // downloaded or playing.
                        streamable = cs != CacheStatus.STREAMING && cs != CacheStatus.DOWNLOADING && cs != CacheStatus.DOWNLOADED && cs != CacheStatus.PLAYING;
                    }
                    if (streamable) {
                        menu.add(14, adapterMenuInfo.position, 0, R.string.audio_context_menu_stream);
                    }

                    // Here pause depends on isPlaying, and stop on playing or paused, rather than
                    // on the playlist's player state used in the branch above.
                    boolean isCurrentTrack = (this.audioService != null && playlist.matches(this.audioService.getPlaylist())) && playlist.isCurrentIndex(listPosition);
                    if (isCurrentTrack && audioService.isPlaying()) {
                        menu.add(16, adapterMenuInfo.position, 0, R.string.audio_context_menu_pause);
                    }
                    if (isCurrentTrack && (this.audioService.isPlaying() || audioService.isPaused())) {
                        menu.add(17, adapterMenuInfo.position, 0, R.string.audio_context_menu_stop);
                        if (this.audioService != null && this.audioService.getPosition() > 0) {
                            menu.add(18, adapterMenuInfo.position, 0, R.string.audio_context_menu_rewind);
                        }
                    } else if (audioCacheService.getProgress(item.getUri()) > 0) {
                        menu.add(18, adapterMenuInfo.position, 0, R.string.audio_context_menu_rewind);
                    }
                }
            }
            if (shareEnabled) {
                menu.add(4, adapterMenuInfo.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Dispatches on the group id set in onCreateContextMenu, using the item id plus listOffset as
     * the playlist index.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled = true;

        // Items without a list position (id -1) are passed on
        int menuIndex = item.getItemId();
        if (menuIndex == -1) {
            return super.onContextItemSelected(item);
        }

        // The item id is the list position from AdapterContextMenuInfo
        menuIndex += listOffset;

        switch (item.getGroupId()) {
            // Groups 1 to 3 reach setAsRingtone only when the matching enabled flag is true.
            case 1:
                if (setRingtoneEnabled) {
                    setAsRingtone(menuIndex, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case 2:
                if (setNotificationEnabled) {
                    setAsRingtone(menuIndex, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case 3:
                if (setAlarmEnabled) {
                    setAsRingtone(menuIndex, RingtoneManager.TYPE_ALARM);
                }
                break;
            case 4:
                if (shareEnabled) {
                    Intent intent = null;
                    if (playlist != null) {
                        AudioItem item2 = playlist.getItem(menuIndex);
                        if (item2 != null) {
                            String text = describeItem(item2);
                            if (text.length() == 0) {
                                text = getString(R.string.listening_to, MenuHelper.getActivityTitle(this, playIndexOffset));
                            }
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, text);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            case 6:
                // Track info is requested by storing the item and showing the progress dialog,
                // whose onPrepareDialog starts the fetch.
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(menuIndex);
                    if (audioItem != null) {
                        audioItem.getTrackType().isLiveStream();
                        gettingTrackInfo = audioItem;
                        showDialog(DIALOG_GETTING_TRACK_INFO);
                    }
                }
                break;
            case 13:
                if (playlist != null && audioCacheService != null) {
                    AudioItem audioItem = playlist.getItem(menuIndex);
                    if (audioItem != null) {
                        String uri = audioItem.getUri();
                        audioCacheService.cancelDownload(uri);
                    }
                }
                break;
            case 11:
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(menuIndex);
                    // Only remote, non-live items can be downloaded. The bound cache service is
                    // called directly; otherwise a DOWNLOAD intent starts it with AUTOPLAY true,
                    // the extra Podcast8618$AudioCacheServiceReceiver checks on a DOWNLOADED
                    // broadcast before starting playback.
                    if (audioItem != null &&
                            audioItem.isRemote() && !audioItem.getTrackType().isLiveStream()) {
                        if (audioCacheService != null) {
                            audioCacheService.startDownload(audioItem.getUri(), false, true);
                        } else {
                            Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", audioItem.getUri());
                            intent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", true);
                            startService(intent);
                        }
                        Analytics.trackEvent("Podcast", "Play", "Podcast8618");
                    }
                }
                break;
            case 12:
                // Same path as group 11 but with autoplay off.
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(menuIndex);
                    if (audioItem != null &&
                            audioItem.isRemote() && !audioItem.getTrackType().isLiveStream()) {
                        if (audioCacheService != null) {
                            audioCacheService.startDownload(audioItem.getUri(), false, false);
                        } else {
                            Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", audioItem.getUri());
                            intent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
                            startService(intent);
                        }
                    }
                }
                break;
            case 18: {
                // Rewinding the playing row seeks the service to 0 and resets the stored progress;
                // on any other row only the stored progress is reset, which needs the cache
                // service. The rows redraw only when something changed.
                if (audioService != null && playlist != null) {
                    Playlist p = audioService.getPlaylist();
                    boolean playing = (playlist.matches(p) && playlist.isCurrentIndex(menuIndex));
                    boolean positionUpdated = false;
                    if (playing) {
                        audioService.refreshPlaylist();
                        audioService.setManualControl(true);
                        audioService.seekTo(0);
                        if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemUri(menuIndex), 0);
                        }
                        positionUpdated = true;
                    } else {
                        if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemUri(menuIndex), 0);
                            positionUpdated = true;
                        }
                    }
                    if (positionUpdated) {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
            // Play and stream both go through playTrack.
            case 15:
                playTrack(menuIndex);
                Analytics.trackEvent("Podcast", "Play", "Podcast8618");
                break;
            case 14:
                playTrack(menuIndex);
                Analytics.trackEvent("Podcast", "Play", "Podcast8618");
                break;
            case 16:
                // Pause and stop act only on the row that is current in the playlist the service
                // plays; other rows are ignored.
                if (this.audioService != null && playlist != null) {
                    Playlist p = audioService.getPlaylist();
                    boolean playing = playlist.matches(p) && playlist.isCurrentIndex(menuIndex);
                    if (playing) {
                        this.audioService.refreshPlaylist();
                        this.audioService.setManualControl(true);
                        startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                    }
                }
                break;
            case 17:
                if (this.audioService != null && playlist != null) {
                    Playlist p = audioService.getPlaylist();
                    boolean playing = playlist.matches(p) && playlist.isCurrentIndex(menuIndex);
                    if (playing) {
                        this.audioService.refreshPlaylist();
                        this.audioService.setManualControl(true);
                        startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }
                }
                break;
            case 19:
                // Deletion goes to the bound cache service, or through a DELETE intent when it is
                // unbound.
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(menuIndex);
                    if (audioItem != null) {
                        if (audioCacheService != null) {
                            audioCacheService.deleteCachedFile(audioItem.getUri());
                        } else {
                            Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", audioItem.getUri());
                            startService(intent);
                        }
                    }
                }
                break;
            // Unknown groups go to the superclass, whose result becomes the return value.
            default:
                handled = super.onContextItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Builds share text with R.string.listening_to around a reference: the title, then in
     * parentheses whichever of album, artist and date exist, comma separated, then the uri. For
     * title "Ep 1" and artist "Host" with no album or date, the reference is "Ep 1 (Host) "
     * followed by the uri. Without a title only the uri is used, and a null item gives an empty
     * reference.
     */
    private String describeItem(AudioItem audioItem) {
        StringBuilder sb = new StringBuilder(64);
        String ref = "";
        if (audioItem != null) {
            String title = audioItem.getTitle();
            if (title != null && title.length() > 0) {
                String album = audioItem.getAlbum();
                String artist = audioItem.getArtist();
                String date = audioItem.getDate();
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasDate = date != null && date.length() > 0;
                if (hasAlbum || hasArtist || hasDate) {
                    sb.append(title);
                    sb.append(" (");
                    if (hasAlbum) {
                        sb.append(album);
                        if (hasArtist) {
                            sb.append(", ");
                            sb.append(artist);
                        }
                        if (hasDate) {
                            sb.append(", ");
                            // Dates go through DateParser and are shown abbreviated, date only, in
                            // the device's format.
                            long dateTime = DateParser.parse(date).getTime();
                            String dateTimeText = DateUtils.formatDateTime(this, dateTime, DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
                            sb.append(dateTimeText);
                        }
                    } else {
                        if (hasArtist) {
                            sb.append(artist);
                            if (hasDate) {
                                sb.append(", ");
                                long dateTime = DateParser.parse(date).getTime();
                                String dateTimeText = DateUtils.formatDateTime(this, dateTime, DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
                                sb.append(dateTimeText);
                            }
                        } else if (hasDate) {
                            long dateTime = DateParser.parse(date).getTime();
                            String dateTimeText = DateUtils.formatDateTime(this, dateTime, DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
                            sb.append(dateTimeText);
                        }
                    }
                    sb.append(")");
                } else {
                    sb.append(title);
                }
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(audioItem.getUri());
            } else {
                String ref2 = audioItem.getUri();
                if (ref2 != null && ref2.length() > 0) {
                    sb.append(audioItem.getUri());
                }
            }
            ref = sb.toString();
        }
        return getString(R.string.listening_to, ref);
    }

    /**
     * While the service is active, the text is the now-playing text, unless it equals the no-track
     * string, followed by the current item's uri; otherwise the current playlist item is
     * described. When both give nothing, the screen title is used.
     */
    private Intent createShareIntent() {
        String s = "";
        if (audioService != null && audioService.isActive()) {
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0 &&
                    !title.equals(getString(R.string.no_track))) {
                s = getString(R.string.listening_to, title); 
            } 
            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null) {
                if (s.length() > 0) {
                    s += " ";
                }
                s += audioItem.getUri();
            }
        } else {
            if (playlist != null && playlist.getCurrentIndex() != -1) {
                AudioItem currentItem = playlist.getCurrentItem();
                s = describeItem(currentItem);
            } 
        }
        if (s.length() == 0) {
            s = getString(R.string.listening_to, MenuHelper.getActivityTitle(this, playIndexOffset));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, s);
        return intent;
    }

    /**
     * These connections and tasks are created with the activity as it is constructed, before
     * onCreate, so they exist by the time onStart binds.
     */
    private ServiceConnection audioServiceConnection = new AudioServiceConnection4(this);

    private ServiceConnection audioCacheConnection = new AudioCacheConnection(this);

    private RepeatingTask callbackHolder = new RepeatingTask(new PlaybackPollCallback(this));

    Runnable progressUpdater = new ProgressUpdater(this);
}
