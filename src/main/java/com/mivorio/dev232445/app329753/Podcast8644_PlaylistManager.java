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
 * IntentService handles queued intents one at a time on a worker thread. Cancel requests are
 * caught earlier, in onStartCommand, so they can reach the running job. The status is also
 * persisted in SharedPreferences so other components can poll it through readStatus.
 */
public class Podcast8644_PlaylistManager extends IntentService {
	
	private static final String TAG_PLAYLIST_MANAGER = "Podcast8644_PlaylistManager";
	private static final String KEY_DL_STATUS = "STATUS";
	
	private static final String ACTION_LOAD_PLAYLIST =
			"com.mivorio.dev232445.app329753.Podcast8644.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND_PLAYLIST =
			"com.mivorio.dev232445.app329753.Podcast8644.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE_PLAYLIST =
			"com.mivorio.dev232445.app329753.Podcast8644.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL_PLAYLIST_MANAGER =
			"com.mivorio.dev232445.app329753.Podcast8644.PlaylistManager.action.CANCEL";
	
	private static final String EXTRA_FILENAME =
			"com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_STATUS =
			"com.mivorio.dev232445.app329753.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID =
			"com.mivorio.dev232445.app329753.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_MAX_AGE_MILLISECS =
			"com.mivorio.dev232445.app329753.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID =
			"com.mivorio.dev232445.app329753.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID =
			"com.mivorio.dev232445.app329753.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID =
			"com.mivorio.dev232445.app329753.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID =
			"com.mivorio.dev232445.app329753.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING =
			"com.mivorio.dev232445.app329753.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	/**
	 * These are volatile because main-thread callbacks read or mark them while onHandleIntent
	 * changes them on the worker thread.
	 */
	private volatile PlaylistFile playlistFile;
	private volatile PlaylistExpander expander;
	/**
	 * This is never reset in this class. After one cancel, every later intent handled by this
	 * instance is treated as cancelled.
	 */
	private volatile boolean cancelled;
	private volatile CacheEntryState status = CacheEntryState.UNKNOWN;
	
	/**
	 * This is static so the playlist outlives a single service instance. It is replaced only by a
	 * successful load or expand.
	 */
	private static Playlist currentPlaylist;
		
	/**
	 * Playlist Manager constructor
	 */
	public Podcast8644_PlaylistManager() {
		super(TAG_PLAYLIST_MANAGER);
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Loads the playlist details from the specified file and creates a new file object
	 * @param filename name of the playlist file
	 * @param maxAgeMS maximum age in milliseconds of file
	 * @return playlist or null
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMS) {
		Playlist playlist = null;
		playlistFile = new PlaylistFile();
		if (playlistFile != null) {
			try {
				// The time is taken before loading so load duration is not counted as file age.
				long currentTime = System.currentTimeMillis();
				playlistFile.load(this, filename);
				//If the playlist was read without being cancelled or failing, use it
				if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
					//Playlist was read in. If it is within allowable age, use it
					long age = currentTime - playlistFile.timestamp;
					// A maxAgeMS of 0 or less disables the age check. A future timestamp gives a
					// negative age and is treated as stale. For example, with maxAgeMS 86400000
					// (24 h), a file written 25 h ago has age 90000000, which is STALE, and null
					// is returned.
					if (maxAgeMS > 0 && (age < 0 || age > maxAgeMS)) {
						setStatus(CacheEntryState.STALE);
					} else {
						//Playlist has been successfully loaded
						playlist = playlistFile.getPlaylist(this);
						setStatus(CacheEntryState.FRESH);
					}
				}
			} catch (FileNotFoundException e) {
				setStatus(CacheEntryState.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(CacheEntryState.ERROR_LOADING);
			}
		}
		// Null is returned on stale, missing, failed or cancelled loads. A failed or cancelled
		// load without an exception leaves the status unchanged.
		return playlist;
	}
	
	/**
	 * Reads the status of the playlist manager
	 * @param context context
	 * @return status
	 */
	static CacheEntryState readStatus(final ContextWrapper context) {
		CacheEntryState status = CacheEntryState.UNKNOWN;
		// The preferences file name belongs to this manager only, so its status does not mix with
		// that of the other manager classes.
		SharedPreferences prefs = context.getSharedPreferences(
				"com.mivorio.dev232445.app329753.Podcast8644.PlaylistManager",
				Context.MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains(KEY_DL_STATUS)) { 
				// valueOf throws IllegalArgumentException if the stored text is not a
				// CacheEntryState name.
				status = CacheEntryState.valueOf(
						prefs.getString(KEY_DL_STATUS, CacheEntryState.UNKNOWN.name()));
			}
		}
		return status;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * Saves the playlist to the specified file
	 * @param playlist playlist to save
	 * @param filename name of the file to save the playlist details to
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		// A null playlist, or a null or empty filename, skips saving and falls through to
		// ERROR_SAVING and the error broadcast.
		if (playlist != null && filename != null && !("".equals(filename))) {
			setStatus(CacheEntryState.SAVING);
			playlistFile = new PlaylistFile(playlist);
			if (playlistFile == null) return;
			try {
				// SAVED is written only after save returns without an IOException, so receivers of
				// PLAYLIST_SAVED read SAVED.
				playlistFile.save(this, filename);
				//Broadcast message as successful
				setStatus(CacheEntryState.SAVED);
				//Broadcast that the file has been saved
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(
						"com.mivorio.dev232445.app329753.Podcast8644.PlaylistManager.broadcast.PLAYLIST_SAVED");
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra(
						EXTRA_FILENAME, filename);
				sendBroadcast(broadcastIntent);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setStatus(CacheEntryState.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	/**
	 * Sets the status
	 * @param status status
	 */
	private void setStatus(final CacheEntryState status) {
		// The field is set first because broadcastError sends it. Callers must set the status
		// before broadcasting an error.
		this.status = status;
		SharedPreferences prefs = getSharedPreferences(
				"com.mivorio.dev232445.app329753.Podcast8644.PlaylistManager",
				Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(KEY_DL_STATUS, status.name());
				// commit writes synchronously, so a readStatus call right after this returns sees
				// the new value.
				editor.commit();
			}
		}
	}
	
	/**
	 * Broadcasts an error
	 * @param filename name of the playlist file, or null
	 * @param playlistID ID of the playlist, or null
	 */
	private void broadcastError(final String filename, final String playlistID) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(
				"com.mivorio.dev232445.app329753.Podcast8644.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(
				EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcastIntent.putExtra(
					EXTRA_FILENAME, filename);
		}
		if (playlistID != null) {
			broadcastIntent.putExtra(
					EXTRA_PLAYLIST_ID, playlistID);
		}
		sendBroadcast(broadcastIntent);
	}
	
	static boolean isExpanding(final ContextWrapper context) {
		// These checks read the persisted status, which stays readable after the service has
		// stopped.
		return (readStatus(context) == CacheEntryState.EXPANDING);
	}
	
	static boolean isLoadingOrExpanding(final ContextWrapper context) {
		CacheEntryState status = readStatus(context);
		return (status == CacheEntryState.LOADING || status == CacheEntryState.EXPANDING);
	}
	
	static boolean isSavingOrExpanding(final ContextWrapper context) {
		CacheEntryState status = readStatus(context);
		return (status == CacheEntryState.SAVING || status == CacheEntryState.EXPANDING);
	}

	/**
	 * Creates the service
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Handles stopping the service
	 */
	@Override
	public void onDestroy() {
		// A file is not marked cancelled while the status is SAVING, so stopping the service does
		// not interrupt a save.
		if (status != CacheEntryState.SAVING &&
				playlistFile != null &&
				(playlistFile.isRunning() || playlistFile.isPending())) {
			//Playlist is being loaded or saved, cancel it
			playlistFile.state = DownloadState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			//Playlist is being expanded, cancel it
			expander.cancel();
		}
		super.onDestroy();
	}		
	
	/**
	 * Service handler
	 * @param intent intent
	 */
	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent == null) return;
		final String action = intent.getAction();
		if (ACTION_LOAD_PLAYLIST.equals(action)) {
			//Loads a specific playlist file. The results of this operation are not saved.
			
			//Set status
			setStatus(CacheEntryState.LOADING);
			final String filename = intent.getStringExtra(EXTRA_FILENAME);
			// The default of 86400000 ms is 24 hours. Passing 0 or less ignores the file's age.
			final long maxAgeMS = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000);
			if (filename == null || "".equals(filename)) {
				//Load failed due to invalid filename
				setStatus(CacheEntryState.ERROR_LOADING);
				broadcastError(filename, null);
			} else {
				Playlist playlist = loadPlaylist(filename, maxAgeMS);
				// This check runs after loading because onStartCommand can flag a cancel mid-load.
				// An expander left cancelled by an earlier expand also counts.
				if (cancelled || 
						(playlistFile != null && playlistFile.isCancelled()) ||
						(expander != null && expander.isCancelled()))  {
					//Check for a cancel
					setStatus(CacheEntryState.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				}
				if (playlist != null) {
					//Playlist is available. Emit a confirmation event.
					if (playlist != null) {
						//Broadcast that the playlist has been successfully loaded
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(
								"com.mivorio.dev232445.app329753.Podcast8644.PlaylistManager.broadcast.PLAYLIST_LOADED");
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// The current playlist is set before the broadcast so receivers can fetch
						// it immediately.
						setCurrentPlaylist(playlist);
						broadcastIntent.putExtra(
								EXTRA_FILENAME, filename);
						sendBroadcast(broadcastIntent);
					}
				} else {
					//Playlist could not be loaded for the filename.
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(
							"com.mivorio.dev232445.app329753.Podcast8644.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// The status extra gives the reason for failure, such as STALE, NOT_FOUND or
					// ERROR_LOADING.
					broadcastIntent.putExtra(
							EXTRA_STATUS, status.name());
					broadcastIntent.putExtra(
							EXTRA_FILENAME, filename);
					sendBroadcast(broadcastIntent);
				}
			}
		} else if (ACTION_EXPAND_PLAYLIST.equals(action)) {
			//Expands the currentPlaylist.
			setStatus(CacheEntryState.EXPANDING);
			//Load properties from intent
			Playlist playlist = getCurrentPlaylist();
			Playlist newPlaylist = null;
			if (playlist != null) {
				String currentPlaylistID = playlist.getId();
				// A missing resource ID defaults to 0, and getStringArray(0) throws
				// Resources.NotFoundException. All four IDs are required.
				int filesResID = intent.getIntExtra(
						EXTRA_FILES_RES_ID, 0);
				int titlesResID = intent.getIntExtra(
						EXTRA_TITLES_RES_ID, 0);
				int descriptionsResID = intent.getIntExtra(
						EXTRA_DESCRIPTIONS_RES_ID, 0);
				int trackTypesResID = intent.getIntExtra(
						EXTRA_TRACK_TYPES_RES_ID, 0);
				String filename = intent.getStringExtra(
						EXTRA_FILENAME);
				// A null filename passes this test. savePlaylist then rejects it and reports
				// ERROR_SAVING.
				boolean saveAfterExpanding = ((!"".equals(filename)) &&
						intent.getBooleanExtra(
								EXTRA_SAVE_AFTER_EXPANDING, false));
				
				//Check to see if it has been cancelled before resource intensive expand
				if (cancelled) {
					setStatus(CacheEntryState.CANCELLED_EXPANDING);
					broadcastError(null, playlist.getId());
					return;
				} else if (playlist != null) {
					//Expand current playlist
					Resources res = getResources();
					if (res != null) {
						expander = new PlaylistExpander(
								playlist.getId(),
								playlist.getName());
						if (expander != null) {
							String[] files = res.getStringArray(filesResID);
							String[] titles = res.getStringArray(titlesResID);
							String[] descriptions = res.getStringArray(descriptionsResID);
							String[] trackTypes = res.getStringArray(trackTypesResID);
							newPlaylist = expander.
								setDescription(playlist.getDescription()).
								setAuthor(playlist.getAuthor()).
								setImageUrl(playlist.getImageUrl()).
								setLink(playlist.getLink()).
								addTracks(files, titles, descriptions, trackTypes).
								build();
						}
					}
				}
				
				//If expandedPlaylist has been cancelled then broadcast error
				if (expander != null && expander.isCancelled()) {
					setStatus(CacheEntryState.CANCELLED_EXPANDING);
					broadcastError(null, currentPlaylistID);
				} else if (newPlaylist != null) {
					setStatus(CacheEntryState.EXPANDED);
					if (newPlaylist != null) {
						//Broadcast that the playlist has been successfully expanded
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(
								"com.mivorio.dev232445.app329753.Podcast8644.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// The expanded playlist replaces the current one before the broadcast goes
						// out.
						setCurrentPlaylist(newPlaylist);
						broadcastIntent.putExtra(
								EXTRA_PLAYLIST_ID, newPlaylist.getId());
						sendBroadcast(broadcastIntent);
					}
					//If requested, trigger a save process
					if (saveAfterExpanding) {
						savePlaylist(newPlaylist, filename);
						return;
					}
				} else {
					//Playlist could not be created. Emit an error during expanding
					setStatus(CacheEntryState.ERROR_EXPANDING);
					broadcastError(null, currentPlaylistID);
				}
			} else {
				//Playlist could not be created. Emit an error during expanding
				setStatus(CacheEntryState.ERROR_EXPANDING);
				broadcastError(null, null);
			}
		} else if (ACTION_SAVE_PLAYLIST.equals(action)) {
			//Save the playlist
			setStatus(CacheEntryState.SAVING);
			String filename = intent.getStringExtra(
					EXTRA_FILENAME);
			// The current playlist is saved. If none exists, this ends in ERROR_SAVING.
			savePlaylist(getCurrentPlaylist(), filename);
			return;
		} else if (ACTION_CANCEL_PLAYLIST_MANAGER.equals(action)) {
			//Handled by the onStartCommand handler
		}
	}

	/**
	 * Handles cancel requests before they are queued for the service handler
	 * @param intent intent
	 * @param flags flags
	 * @param startId start ID
	 * @return result of the superclass
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// This runs before the intent is queued, so it can flag work already running on the worker
		// thread. The cancel intent is still passed to super and later reaches the empty branch in
		// onHandleIntent.
		if (intent != null && ACTION_CANCEL_PLAYLIST_MANAGER.equals(intent.getAction())) {
			//Set cancelled
			cancelled = true;
			//Cancel all resource intensive operations
			if (playlistFile != null) {
				playlistFile.state = DownloadState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			//Stop the service
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
