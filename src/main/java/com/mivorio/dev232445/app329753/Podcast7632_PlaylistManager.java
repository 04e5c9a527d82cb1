package com.mivorio.dev232445.app329753;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Runs each LOAD, EXPAND and SAVE request in turn on one worker thread. CANCEL is acted on in
 * onStartCommand on the main thread, so it can reach a request that is already running.
 */
public class Podcast7632_PlaylistManager extends IntentService {
	
	/**
	 * Key under which the latest state is kept in this manager's SharedPreferences file.
	 */
	private static final String STATUS = "STATUS";

	/**
	 * Static, so the playlist outlives this service instance and is shared by every caller in the
	 * process.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Volatile because these fields are written on the worker thread and read or changed on the
	 * main thread by onStartCommand and onDestroy.
	 */
	private volatile CacheEntryState status = CacheEntryState.UNKNOWN;
	private volatile PlaylistFile playlistFile;
	private volatile PlaylistExpander expander;
	private volatile boolean cancelled;
	
	// No-arg constructor required for call by Android system.
	public Podcast7632_PlaylistManager() {
		super(Podcast7632_PlaylistManager.class.getSimpleName());
	}

	/**
	 * Returns the <code>CacheEntryState</code> as recorded in the <code>SharedPreferences</code>
	 * persisted file. 
	 */
	static CacheEntryState readStatus(ContextWrapper ctxWrapper) {
		CacheEntryState status = CacheEntryState.UNKNOWN;
		// The file name must match the one used in setStatus, or readers would see a different
		// state. Each manager class uses its own file, so their states never mix.
		SharedPreferences sharedPrefs = ctxWrapper.getSharedPreferences(
				"com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager", MODE_PRIVATE);
		if (sharedPrefs != null && sharedPrefs.contains(STATUS)) {
			// valueOf throws IllegalArgumentException if the stored text is not the name of a
			// CacheEntryState constant.
			status = CacheEntryState.valueOf(sharedPrefs.getString(STATUS, 
					CacheEntryState.UNKNOWN.name()) // default parameter (required)
					);
		}
		return status;
	}
	
	/**
	 * Indicates whether the manager is currently expanding a <code>Playlist</code>.
	 * Call this method from outside the Manager.
	 * 
	 * @return true if manager is currently expanding a Playlist, otherwise false.
	 */
	static boolean isExpanding(ContextWrapper ctxWrapper) {
		return (readStatus(ctxWrapper) == CacheEntryState.EXPANDING);
	}
	
	/**
	 * Indicates whether the manager is already being used to load a <code>Playlist</code>
	 * or is in the process of expanding any loaded <code>Playlist</code>.
	 * Call this method from outside the Manager.
	 * 
	 * @return true if manager is being used to load a Playlist or is expanding a playlist, 
	 * otherwise false.
	 */
	static boolean isLoading(ContextWrapper ctxWrapper) {
		CacheEntryState status = readStatus(ctxWrapper);
		return (status == CacheEntryState.LOADING || status == CacheEntryState.EXPANDING);
	}

	/**
	 * Indicates whether the manager is already being used to save a <code>Playlist</code>
	 * or is in the process of expanding any loaded <code>Playlist</code>.
	 * Call this method from outside the Manager.
	 * 
	 * @return true if manager is being used to save a Playlist or is expanding a playlist, 
	 * otherwise false.
	 */
	static boolean isSaving(ContextWrapper ctxWrapper) {
		CacheEntryState status = readStatus(ctxWrapper);
		return (status == CacheEntryState.SAVING || status == CacheEntryState.EXPANDING);
	}

	/**
	  * Returns the <code>Playlist</code> last loaded by this manager. Return null if
	  * this manager has not yet loaded a <code>Playlist</code>
	  * 
	  * @return the <code>Playlist</code> if loaded, otherwise null.
	  */
	 static Playlist getCurrentPlaylist() {
		 return currentPlaylist;
	 }

	 /**
	  * Sets the current playlist that this <code>PlaylistManager</code> has access to.
	  * Specify null to clear the current playlist.
	  * 
	  * @param playlist the new playlist or null to clear.
	  */
	 static void setCurrentPlaylist(Playlist playlist) {
		 currentPlaylist = playlist;
	 }
	 
	/**
	 * Loads the locally cached <code>Playlist</code>.
	 * 
	 * @param cacheFileName the file name of the locally cached playlist
	 * @param maxCacheAge the maximum age of the cached playlist. If this is positive and the cached
	 * 	playlist is older, the status becomes <code>STALE</code> and no playlist is returned.
	 * @return the newly loaded <code>Playlist</code>, or null
	 */
	private Playlist loadPlaylist(String cacheFileName, long maxCacheAge) {
		Playlist result = null;
		playlistFile = new PlaylistFile();
		if (playlistFile != null) {
			try {
				// The time is taken before loading, so the time spent reading the file does not
				// count toward the cache age.
				long now = System.currentTimeMillis();
				playlistFile.load(this, cacheFileName);
				// If the load was cancelled or failed without throwing, the status stays LOADING
				// and null is returned.
				if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
					long elapsed = now - playlistFile.timestamp;
					// A maxCacheAge of zero or less turns the age check off. A negative elapsed
					// time means the file's timestamp is in the future, which is also treated as
					// stale. For example, with the one-day default of 86,400,000 ms, a file
					// written 25 hours ago is STALE.
					if (maxCacheAge > 0 && (elapsed < 0 || elapsed > maxCacheAge)) {
						setStatus(CacheEntryState.STALE);
					}
					else {
						result = playlistFile.getPlaylist(this);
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
		return result;
	}
	
	/**
	 * Saves the specified <code>Playlist</code> to the local cache file and broadcasts
	 * the result.
	 * 
	 * @param playlist the <code>Playlist</code> object to persist
	 * @param cacheFileName the name of the local cache file to save
	 */
	private void savePlaylist(Playlist playlist, String cacheFileName) {
		if (playlist != null && cacheFileName != null && !"".equals(cacheFileName)) {
			// The status is written before the file is saved, so onDestroy sees SAVING and does
			// not cancel the write.
			setStatus(CacheEntryState.SAVING);
			playlistFile = new PlaylistFile(playlist);
			if (playlistFile == null) {
				return;
			}
			try {
				playlistFile.save(this, cacheFileName);
				setStatus(CacheEntryState.SAVED);
				Intent intent = new Intent();
				intent.setAction("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.broadcast.PLAYLIST_SAVED");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", cacheFileName);
				sendBroadcast(intent);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// This is reached when the playlist is null, the file name is null or empty, or the save
		// threw an IOException.
		setStatus(CacheEntryState.ERROR_SAVING);
		broadcastError(cacheFileName, null);
	}
	
	private void setStatus(CacheEntryState status) {
		// The field is set first because broadcastError reads it. commit writes synchronously, so
		// the state is on disk before any broadcast goes out.
		this.status = status;
		SharedPreferences sharedPrefs = getSharedPreferences(
				"com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager", MODE_PRIVATE);
		if (sharedPrefs != null) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			if (editor != null) {
				editor.putString(STATUS, status.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * Broadcasts an error carrying the current status.
	 */
	private void broadcastError(String filename, String resourceId) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", filename);
		}
		if (resourceId != null) {
			intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.PLAYLIST_ID", resourceId);
		}
		sendBroadcast(intent);
		
	}
	
	@Override 
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// A save in progress is allowed to finish. Only loads and expansions are cancelled when
		// the service is destroyed.
		if (status != CacheEntryState.SAVING) {
			if (playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {
				playlistFile.state = DownloadState.CANCELLED;
			}
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			if ("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.action.LOAD".equals(action)) {
				Playlist newPlaylist = null;
				setStatus(CacheEntryState.LOADING);
				final String cacheFileName = intent.getStringExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME");
				final long maxCacheAge = intent.getLongExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.MAX_AGE_MILLISECS", 
						86400*1000); // default value is 1 day

				if (cacheFileName == null || "".equals(cacheFileName)) {
					setStatus(CacheEntryState.ERROR_LOADING);
					broadcastError(cacheFileName, null);
					return;
				}
				else {
					newPlaylist = loadPlaylist(cacheFileName, maxCacheAge);
				}
				// Cancellation is checked after loading because CANCEL can arrive on the main
				// thread while loadPlaylist is running.
				if (cancelled || 
						// Check if loaded playlist has been cancelled
						(playlistFile != null && playlistFile.isCancelled()) ||
						(expander != null && expander.isCancelled())) {
					setStatus(CacheEntryState.CANCELLED_LOADING);
					broadcastError(cacheFileName, null);
					return;
				}
				if (newPlaylist != null) {
					if (newPlaylist != null) {
						Intent intent2 = new Intent();
						intent2.setAction("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.broadcast.PLAYLIST_LOADED");
						intent2.addCategory(Intent.CATEGORY_DEFAULT);
						currentPlaylist = newPlaylist;
						intent2.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", cacheFileName);
						sendBroadcast(intent2);
					}
				}
				else {
					// The status extra tells listeners why nothing loaded: STALE, NOT_FOUND,
					// ERROR_LOADING, or LOADING if the load failed quietly.
					Intent intent2 = new Intent();
					intent2.setAction("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
					intent2.addCategory(Intent.CATEGORY_DEFAULT);
					intent2.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.STATUS", status.name());
					intent2.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", cacheFileName);
					sendBroadcast(intent2);
				}
			}
			else if ("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(CacheEntryState.EXPANDING);
				Playlist playlist = currentPlaylist;
				if (playlist == null) {
					setStatus(CacheEntryState.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
				final String playlistId = playlist.getId();
				// A missing extra yields 0 for each resource id.
				final int filesResId = intent.getIntExtra(
						"com.mivorio.dev232445.app329753.PlaylistManager.extra.FILES_RES_ID", 0);
				final int titlesResId = intent.getIntExtra(
						"com.mivorio.dev232445.app329753.PlaylistManager.extra.TITLES_RES_ID", 0);
				final int descriptionsResId = intent.getIntExtra(
						"com.mivorio.dev232445.app329753.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
				final int trackTypesResId = intent.getIntExtra(
						"com.mivorio.dev232445.app329753.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
				String cacheFileName = intent.getStringExtra(
						"com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME");
				boolean savePlaylist = false;
				// An empty file name leaves savePlaylist false. A null name still reads the flag,
				// and savePlaylist then reports ERROR_SAVING.
				if (!"".equals(cacheFileName)) {
					savePlaylist = intent.getBooleanExtra(
							"com.mivorio.dev232445.app329753.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
				}
				Playlist newPlaylist = null;
				Resources resources = null;
				if (cancelled) {
					setStatus(CacheEntryState.CANCELLED_EXPANDING);
					broadcastError(null, playlist.getId());
					return;
				}
				else if (playlist != null) {
					resources = getResources();
					if (resources != null) {
						expander = new PlaylistExpander(playlist.getId(), playlist.getName());
						if (expander != null) {
							String[] files = resources.getStringArray(filesResId);
							String[] titles = resources.getStringArray(titlesResId);
							String[] descriptions = resources.getStringArray(descriptionsResId);
							String[] trackTypes = resources.getStringArray(trackTypesResId);
							// The tracks, current index, settings and metadata of the existing
							// playlist are carried over, and then the tracks from the resource
							// arrays are added.
							newPlaylist = expander
									.setTracks(playlist.getTracks())
									.setCurrentIndex(playlist.getCurrentIndex())
									.setPlayOrder(playlist.getPlayOrder()).setRepeatMode(playlist.getRepeatMode())
									.setDescription(playlist.getDescription()).setAuthor(playlist.getAuthor()).setImageUrl(playlist.getImageUrl()).setLink(playlist.getLink())
									.addTracks(files, titles, descriptions, trackTypes)
									.build();
						}
					}
				}
				// The builder is checked after build because CANCEL may have called
				// expander.cancel() while the build was running.
				if (expander != null && expander.isCancelled()) {
					setStatus(CacheEntryState.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
				}
				else if (newPlaylist != null) {
					setStatus(CacheEntryState.EXPANDED);
					if (newPlaylist != null) {
						Intent intent2 = new Intent();
						intent2.setAction("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
						intent2.addCategory(Intent.CATEGORY_DEFAULT);
						// currentPlaylist is updated before the broadcast, so receivers that call
						// getCurrentPlaylist see the expanded playlist.
						currentPlaylist = newPlaylist;
						intent2.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.PLAYLIST_ID", newPlaylist.getId());
						sendBroadcast(intent2);
					}
					if (savePlaylist) {
						savePlaylist(newPlaylist, cacheFileName);
					}
				}
				else {
					// No access to the resources, or expansion produced nothing
					setStatus(CacheEntryState.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
			}
			else if ("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(CacheEntryState.SAVING);
				final String cacheFileName = intent.getStringExtra(
						"com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME");
				// This saves whatever currentPlaylist holds. If it is null, the result is
				// ERROR_SAVING.
				savePlaylist(currentPlaylist, cacheFileName);
			}
			else if ("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancellation is handled in onStartCommand
			}

		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.mivorio.dev232445.app329753.Podcast7632.PlaylistManager.action.CANCEL".equals(action)) {
				// These flags are set on the main thread. The worker thread checks them between
				// steps. stopSelf ends the service once the queue is done.
				cancelled = true;
				if (playlistFile != null) {
					playlistFile.state = DownloadState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
}
