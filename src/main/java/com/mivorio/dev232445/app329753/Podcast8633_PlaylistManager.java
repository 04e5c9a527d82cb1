/*
 * Runs playlist loading, expansion and saving one request at a time on an IntentService worker
 * thread, and reports each outcome with a broadcast. LOAD reads a playlist file and checks its
 * age. On success it stores the playlist in the static currentPlaylist. EXPAND builds a new
 * playlist from that current one plus tracks taken from string-array resources, and can then save
 * it. SAVE writes the current playlist to a file. Each status change goes through setStatus, which
 * keeps it in a volatile field for broadcasts and in SharedPreferences for the static query
 * helpers, while CANCEL is caught in onStartCommand on the main thread.
 */
package com.mivorio.dev232445.app329753;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Podcast8633_PlaylistManager extends IntentService {
    /**
     * Public request actions: a caller puts one of these on the Intent that starts the service,
     * and onHandleIntent dispatches on it.
     */
    public static final String ACTION_CANCEL = "com.mivorio.dev232445.app329753.Podcast8633.PlaylistManager.action.CANCEL";
    public static final String ACTION_LOAD = "com.mivorio.dev232445.app329753.Podcast8633.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND = "com.mivorio.dev232445.app329753.Podcast8633.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE = "com.mivorio.dev232445.app329753.Podcast8633.PlaylistManager.action.SAVE";
    /**
     * Actions of the broadcasts that report outcomes; every broadcast sent here also carries
     * CATEGORY_DEFAULT.
     */
    private static final String BROADCAST_EXPANDED_ACTION = "com.mivorio.dev232445.app329753.Podcast8633.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_ERROR_ACTION = "com.mivorio.dev232445.app329753.Podcast8633.PlaylistManager.broadcast.ERROR";
    private static final String BROADCAST_LOADED_ACTION = "com.mivorio.dev232445.app329753.Podcast8633.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_NOT_LOADED_ACTION = "com.mivorio.dev232445.app329753.Podcast8633.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_SAVED_ACTION = "com.mivorio.dev232445.app329753.Podcast8633.PlaylistManager.broadcast.PLAYLIST_SAVED";
    /**
     * Carries the CacheEntryState name in error and not-loaded broadcasts, so receivers can tell,
     * for example, STALE from NOT_FOUND.
     */
    private static final String EXTRA_STATUS = "com.mivorio.dev232445.app329753.PlaylistManager.extra.STATUS";
    /**
     * Resource ids of the four string arrays that EXPAND reads; each one defaults to 0 when
     * absent, so all four must be supplied.
     */
    public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev232445.app329753.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev232445.app329753.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev232445.app329753.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev232445.app329753.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Maximum accepted age of a loaded file in milliseconds; LOAD defaults it to one day, and a
     * value of zero or less accepts any age.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev232445.app329753.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_FILENAME = "com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev232445.app329753.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * Read only when the filename extra is not the empty string; a null filename still passes that
     * check, so with this flag set the later save reports ERROR_SAVING.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev232445.app329753.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Preferences file where setStatus persists the status under KEY_STATUS and readStatus finds
     * it again.
     */
    private static final String SHARED_PREFERENCES_FILE = "com.mivorio.dev232445.app329753.Podcast8633.PlaylistManager";
    /**
     * Set to true only in onStartCommand on the main thread and read on the worker thread, hence
     * volatile; nothing resets it, so after a cancel every later LOAD or EXPAND on this instance
     * is reported as cancelled.
     */
    private volatile boolean cancelled;
    /**
     * Latest expansion task, replaced on each EXPAND and kept so onStartCommand and onDestroy can
     * cancel a build in progress.
     */
    private volatile PlaylistExpander expandTask;
    private volatile PlaylistFile playlistStore;
    /**
     * Static, so it is shared by every instance and outlives the service; LOAD and a successful
     * EXPAND replace it, SAVE writes it, and EXPAND ends in ERROR_EXPANDING while it is null.
     */
    private static Playlist currentPlaylist;
    private static final String KEY_STATUS = "STATUS";
    /**
     * Last status set by this instance; broadcastError and the not-loaded broadcast copy its name,
     * so setStatus must run before them.
     */
    private volatile CacheEntryState status = CacheEntryState.UNKNOWN;

    /**
     * IntentService uses this name for its worker thread.
     */
    public Podcast8633_PlaylistManager() {
        super("Podcast8633_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns UNKNOWN when no status has been saved yet, so it never returns null. A stored name
     * that is not a CacheEntryState constant makes valueOf throw IllegalArgumentException.
     */
    static CacheEntryState readStatus(final ContextWrapper wrapper) {
        CacheEntryState retVal = CacheEntryState.UNKNOWN;
        final SharedPreferences sp = wrapper.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
        if (sp != null && sp.contains(KEY_STATUS)) {
            retVal = CacheEntryState.valueOf(sp.getString(KEY_STATUS, CacheEntryState.UNKNOWN.name()));
        }
        return retVal;
    }

    /**
     * Reads the persisted status rather than the field, so it works without a service instance; if
     * the service stops mid-expansion, EXPANDING stays stored until a later setStatus overwrites
     * it.
     */
    static boolean isExpanding(final ContextWrapper wrapper) {
        boolean retVal = false;
        final CacheEntryState status = readStatus(wrapper);
        if (status != null) {
            retVal = status == CacheEntryState.EXPANDING;
        }
        return retVal;
    }

    static boolean isLoadingOrExpanding(final ContextWrapper wrapper) {
        boolean retVal = false;
        final CacheEntryState status = readStatus(wrapper);
        if (status != null) {
            retVal = status == CacheEntryState.LOADING
                    || status == CacheEntryState.EXPANDING;
        }
        return retVal;
    }

    static boolean isSavingOrExpanding(final ContextWrapper wrapper) {
        boolean retVal = false;
        final CacheEntryState status = readStatus(wrapper);
        if (status != null) {
            retVal = status == CacheEntryState.SAVING
                    || status == CacheEntryState.EXPANDING;
        }
        return retVal;
    }

    /**
     * Sets the playlist that the next EXPAND or SAVE works on, without going through the worker
     * queue.
     */
    static void setCurrentPlaylist(final Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Callers set the error status first, because the broadcast copies the current status name
     * into EXTRA_STATUS; filename and playlistId are added only when non-null.
     */
    private void broadcastError(final String filename,
                                final String playlistId) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR_ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(intent);
    }

    /**
     * Returns the playlist only when the file loaded without being cancelled or failing and is
     * young enough. Otherwise it returns null with status STALE, NOT_FOUND or ERROR_LOADING, or
     * still LOADING when the store reports cancelled or failed without throwing.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
        Playlist playlist = null;
        // Kept in the field, not a local, so a CANCEL arriving during the load can set its state
        // to CANCELLED.
        playlistStore = new PlaylistFile();
        if (playlistStore != null) {
            try {
                // Taken before load so the time spent reading the file does not count toward its
                // age.
                final long currTimestamp = System.currentTimeMillis();
                playlistStore.load(this, filename);
                if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
                    // check playlist is fresh enough to use
                    final long ageMillis = currTimestamp
                            - playlistStore.timestamp;
                    // Example: maxAgeMillis 86400000 and a file timestamp two hours old give
                    // ageMillis 7200000, so FRESH; a timestamp in the future makes ageMillis
                    // negative and the file STALE, while maxAgeMillis 0 accepts any age.
                    if (maxAgeMillis <= 0L || (ageMillis >= 0L && ageMillis <= maxAgeMillis)) {
                        playlist = playlistStore.getPlaylist(this);
                        setStatus(CacheEntryState.FRESH);
                    }
                    else {
                        setStatus(CacheEntryState.STALE);
                    }
                }
            } catch (final FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException, so its catch must stay
                // before the general one for a missing file to map to NOT_FOUND.
                setStatus(CacheEntryState.NOT_FOUND);
            } catch (final IOException e) {
                e.printStackTrace();
                setStatus(CacheEntryState.ERROR_LOADING);
            }
        }
        return playlist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // While SAVING the file task is not cancelled, so a write in progress can finish; a
        // running expansion is cancelled either way.
        if (status != CacheEntryState.SAVING) {
            // cancel background task for loading or saving the playlist file if running
            if (playlistStore != null) {
                if (playlistStore.isRunning() || playlistStore.isPending()) {
                    // Cancellation is done by setting the state field directly, and only when the
                    // task is running or pending.
                    playlistStore.state = DownloadState.CANCELLED;
                }
            }
        }
        if (expandTask != null) {
            // cancel background task for expanding playlist if running
            if (expandTask.isRunning() || expandTask.isPending()) {
                expandTask.cancel();
            }
        }
        super.onDestroy();
    }

    /**
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent is processed at a time, but the processing happens on a
     * worker thread that runs independently from other application logic. So,
     * if this code takes a long time, it will hold up other requests to the
     * same IntentService, but it will not hold up anything else.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        // Runs on the single worker thread; a null intent or an unmatched action does nothing.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Persisted before any work so isLoadingOrExpanding reports the load while it
                // runs.
                setStatus(CacheEntryState.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // 86400000 is 24 * 60 * 60 * 1000 milliseconds.
                final long maxAgeMillisecs = intent
                        .getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                                86400000L); // default to one day
                Playlist playlist = null;
                if (filename != null && !"".equals(filename)) {
                    playlist = loadPlaylist(filename, maxAgeMillisecs);
                    // Any of three cancel signals counts: the instance flag, a cancelled file
                    // task, or a cancelled expansion left over from an earlier EXPAND on this
                    // instance.
                    if (!cancelled && (playlistStore == null || !playlistStore.isCancelled()) && (expandTask == null || !expandTask.isCancelled())) {
                        if (playlist != null) {
                            if (playlist != null) {
                                final Intent intentBcast = new Intent();
                                intentBcast.setAction(BROADCAST_LOADED_ACTION);
                                intentBcast
                                        .addCategory(Intent.CATEGORY_DEFAULT);
                                // Assigned before the broadcast so receivers calling
                                // getCurrentPlaylist already see the new playlist.
                                currentPlaylist = playlist;
                                intentBcast.putExtra(EXTRA_FILENAME, filename);
                                sendBroadcast(intentBcast);
                            }
                        } else {
                            // Reached when the file was stale, missing, unreadable or failed;
                            // EXTRA_STATUS says which.
                            final Intent intentBcast = new Intent();
                            intentBcast
                                    .setAction(BROADCAST_NOT_LOADED_ACTION);
                            intentBcast
                                    .addCategory(Intent.CATEGORY_DEFAULT);
                            intentBcast.putExtra(EXTRA_STATUS, status
                                    .name());
                            intentBcast.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(intentBcast);
                        }
                    }
                    else {
                        setStatus(CacheEntryState.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                } else {
                    // A null or empty filename is rejected before any file access.
                    setStatus(CacheEntryState.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(CacheEntryState.EXPANDING);
                boolean saveAfterLoading = false;
                Playlist expanded = null;
                // Read once into a local so the expansion and its checks all use one playlist even
                // if the static field is replaced meanwhile.
                final Playlist current = currentPlaylist;
                if (current != null) {
                    final String playlistId = current.getId();
                    // An absent extra yields 0, which is not a valid resource id, so
                    // getStringArray below throws Resources.NotFoundException, and nothing here
                    // catches it.
                    final int filesAID = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesAID = intent.getIntExtra(EXTRA_TITLES_RES_ID,
                            0);
                    final int descsAID = intent.getIntExtra(
                            EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int tracktypesAID = intent.getIntExtra(
                            EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    if (!"".equals(filename)) {
                        saveAfterLoading = intent.getBooleanExtra(
                                EXTRA_SAVE_AFTER_EXPANDING, false);
                    }
                    // A cancel that arrived before this request started skips building entirely;
                    // the !cancelled guard further down then keeps a second error broadcast from
                    // going out.
                    if (cancelled) {
                        setStatus(CacheEntryState.CANCELLED_EXPANDING);
                        broadcastError(null, current.getId());
                    } else if (current != null) {
                        final Resources res = getResources();
                        if (res != null) {
                            // A new expander per request, stored in the field so a cancel reaches
                            // this build.
                            expandTask = new PlaylistExpander(
                                    current.getId(),
                                    current.getName());
                            if (expandTask != null) {
                                final String[] files = res
                                        .getStringArray(filesAID);
                                final String[] titles = res
                                        .getStringArray(titlesAID);
                                final String[] descriptions = res
                                        .getStringArray(descsAID);
                                final String[] tracktypes = res
                                        .getStringArray(tracktypesAID);

                                // The expanded playlist copies author, description, image URL and
                                // track type from the current one and takes its tracks from the
                                // four arrays; a null result from build is reported below as
                                // ERROR_EXPANDING.
                                expanded = expandTask
                                        .setAuthor(
                                                current.getAuthor())
                                        .setDescription(
                                                current
                                                        .getDescription())
                                        .setImageUrl(
                                                current.getImageUrl())
                                        .setTrackType(
                                                current
                                                        .getTrackType())
                                        .addTracks(files,
                                                titles, descriptions,
                                                tracktypes).build();
                            }
                        }
                    }

                    // Cancellation is tested first, so an expansion cancelled during the build is
                    // reported as CANCELLED_EXPANDING even when build returned a playlist.
                    if (expandTask != null && expandTask.isCancelled()) {
                        setStatus(CacheEntryState.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expanded != null) {
                        setStatus(CacheEntryState.EXPANDED);
                        if (expanded != null) {
                            final Intent intentBcast = new Intent();
                            intentBcast.setAction(BROADCAST_EXPANDED_ACTION);
                            intentBcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist replaces the current one before the broadcast,
                            // so receivers and any following SAVE see it.
                            currentPlaylist = expanded;
                            intentBcast.putExtra(EXTRA_PLAYLIST_ID, expanded
                                    .getId());
                            sendBroadcast(intentBcast);
                        }
                        // The save runs on this same worker after the broadcast, moving the status
                        // from EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
                        if (saveAfterLoading) {
                            // save to file
                            savePlaylist(expanded, filename);
                        }
                    } else if (!cancelled) {
                        setStatus(CacheEntryState.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(CacheEntryState.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Saves whatever currentPlaylist holds at this moment; a null playlist or filename
                // ends in ERROR_SAVING.
                setStatus(CacheEntryState.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // do nothing
            }
        }
    }

    /**
     * Runs on the main thread as each start request arrives, before it is queued, so a CANCEL can
     * reach work the worker is already doing; the CANCEL intent is still passed to
     * super.onStartCommand.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            // cancel this intent service
            cancelled = true;
            // cancel background task for the playlist file if running
            if (playlistStore != null) {
                // Unlike onDestroy, this cancels the file task even during SAVING and without
                // checking whether it is running.
                playlistStore.state = DownloadState.CANCELLED;
            }
            // cancel background task for expanding playlist if running
            if (expandTask != null) {
                expandTask.cancel();
            }
            // stop this service
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A null playlist, a null or empty filename and an IOException all end the same way:
     * ERROR_SAVING and an error broadcast carrying the filename.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        boolean errorOccurred = false;
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(CacheEntryState.SAVING);
            // Kept in the field so CANCEL or onDestroy can reach the save in progress.
            playlistStore = new PlaylistFile(playlist);
            if (playlistStore != null) {
                try {
                    playlistStore.save(this, filename);
                    // SAVED is stored before the broadcast, so the persisted status already reads
                    // SAVED when receivers act on it.
                    setStatus(CacheEntryState.SAVED);
                    final Intent intentBcast = new Intent();
                    intentBcast.setAction(BROADCAST_SAVED_ACTION);
                    intentBcast
                            .addCategory(Intent.CATEGORY_DEFAULT);
                    intentBcast.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(intentBcast);
                } catch (final IOException e) {
                    e.printStackTrace();
                    errorOccurred = true;
                }
            } else {
                return;
            }
        } else {
            errorOccurred = true;
        }
        if (errorOccurred) {
            setStatus(CacheEntryState.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Field first, then preferences; commit writes before returning, so the static helpers see the
     * new value at once, and every caller runs on the worker thread, not the main thread.
     */
    private void setStatus(final CacheEntryState status) {
        this.status = status;
        final SharedPreferences sp = getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
        if (sp != null) {
            final SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putString(KEY_STATUS, status.name());
                editor.commit();
            }
        }

    }
}
