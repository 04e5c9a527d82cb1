/*
 * Runs playlist load, expand and save jobs as an IntentService, which handles one queued intent at
 * a time on its worker thread and reports each outcome by broadcast. A load reads a cached
 * PlaylistFile and accepts it only within the given age limit. The result goes into a static field
 * that later expand and save jobs read and replace. Each step writes its CacheEntryState both to a
 * volatile field and to private SharedPreferences, so other components can poll progress through
 * the static helpers without a reference to the service. Cancellation arrives on the main thread
 * in onStartCommand and reaches the worker through volatile fields.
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

public class Podcast7628_PlaylistManager extends IntentService {

	/**
	 * Shared across instances and threads: written on the worker after a load or expand succeeds,
	 * read by expand and save, and read or replaced by outside callers through the two accessors.
	 */
	private static Playlist loadedPlaylist;

	static Playlist getLoadedPlaylist() {
		return loadedPlaylist;
	}

	static void setLoadedPlaylist(final Playlist playlist) {
		Podcast7628_PlaylistManager.loadedPlaylist = playlist;
	}

	/**
	 * Reads the persisted status, not the instance field, so it answers with whatever setStatus
	 * last committed, even when no service instance exists.
	 */
	static boolean isLoadingOrExpanding(final ContextWrapper context) {
		CacheEntryState status = readStatus(context);
		return status == CacheEntryState.LOADING
				|| status == CacheEntryState.EXPANDING;
	}

	static boolean isExpanding(final ContextWrapper context) {
		CacheEntryState status = readStatus(context);
		return status == CacheEntryState.EXPANDING;
	}

	static boolean isSavingOrExpanding(final ContextWrapper context) {
		CacheEntryState status = readStatus(context);
		return status == CacheEntryState.SAVING
				|| status == CacheEntryState.EXPANDING;
	}

	/**
	 * Returns UNKNOWN when no status was ever written; a stored string that names no
	 * CacheEntryState makes valueOf throw IllegalArgumentException, though setStatus only ever
	 * stores state.name().
	 */
	static CacheEntryState readStatus(final ContextWrapper context) {
		CacheEntryState state = CacheEntryState.UNKNOWN;
		SharedPreferences settings = context.getSharedPreferences(
				"com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager",
				Context.MODE_PRIVATE);
		if (settings != null && settings.contains("STATUS")) {
			state = CacheEntryState.valueOf(settings.getString("STATUS",
					CacheEntryState.UNKNOWN.name()));
		}
		return state;
	}

	/**
	 * These four fields are volatile because onStartCommand and onDestroy run on the main thread
	 * while onHandleIntent changes them on the worker thread.
	 */
	private volatile CacheEntryState status = CacheEntryState.UNKNOWN;
	/**
	 * Set only by ACTION_CANCEL and never cleared, so every later load or expand handled by this
	 * instance ends as cancelled.
	 */
	private volatile boolean cancelled;
	/**
	 * Holds the PlaylistFile of the most recent load or save, replaced on each call, so a cancel
	 * reaches whichever one is current.
	 */
	private volatile PlaylistFile storage;
	private volatile PlaylistExpander expander;

	public Podcast7628_PlaylistManager() {
		super("Podcast7628_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// An in-progress save is left to finish: a running or pending load is marked cancelled
		// only when status is not SAVING.
		if (status != CacheEntryState.SAVING && storage != null
				&& (storage.isRunning() || storage.isPending())) {
			storage.state = DownloadState.CANCELLED;
		}
		if (expander != null && (expander.isRunning() || expander.isPending())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		// Runs on the main thread, so a cancel takes effect at once instead of waiting behind
		// queued intents; the intent still goes to super and is queued, where onHandleIntent
		// matches no branch for it.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (storage != null) {
					storage.state = DownloadState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// Once the service stops, onDestroy repeats the cancellation for any storage or
				// expander still running or pending.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(CacheEntryState.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// The default is 24*60*60*1000 = 86,400,000 ms, one day.
				final long tooOldMillis = intent.getLongExtra(
						EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);
				if (filename != null && !"".equals(filename)) {
					Playlist temp = loadPlaylist(filename, tooOldMillis);
					// Checked after the load returns, so a cancel that arrived meanwhile discards
					// even a good result and ends as CANCELLED_LOADING.
					if (!cancelled
							&& (storage == null || !storage.isCancelled())
							&& (expander == null || !expander.isCancelled())) {
						if (temp != null) {
							if (temp != null) {
								final Intent notifyIntent = new Intent();
								notifyIntent
										.setAction("com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.broadcast.PLAYLIST_LOADED");
								notifyIntent
										.addCategory(Intent.CATEGORY_DEFAULT);
								// Stored before sending so a receiver calling getLoadedPlaylist
								// already sees it; the status stays FRESH as loadPlaylist left it.
								loadedPlaylist = temp;
								notifyIntent.putExtra(EXTRA_FILENAME, filename);
								sendBroadcast(notifyIntent);
							}
						} else {
							final Intent notifyIntent = new Intent();
							notifyIntent
									.setAction("com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							notifyIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The status tells receivers why nothing loaded, such as STALE,
							// NOT_FOUND or ERROR_LOADING from loadPlaylist.
							notifyIntent.putExtra(EXTRA_STATUS, status.name());
							notifyIntent.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(notifyIntent);
						}
					} else {
						setStatus(CacheEntryState.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				} else {
					setStatus(CacheEntryState.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(CacheEntryState.EXPANDING);
				final Playlist playlist = loadedPlaylist;
				if (playlist != null) {
					final String playlistId = playlist.getId();
					// Each of the four ids must name a string-array resource; getStringArray
					// throws Resources.NotFoundException for an id, such as the default 0, that
					// names none.
					final int filesResId = intent.getIntExtra(
							EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(
							EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(
							EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(
							EXTRA_TRACK_TYPES_RES_ID, 0);
					final String expandedFilename = intent
							.getStringExtra(EXTRA_FILENAME);
					// A null filename passes the empty-string test, so with the flag set
					// savePlaylist receives null and reports ERROR_SAVING after the expanded
					// broadcast.
					final boolean saveAfterExpanding = ("".equals(expandedFilename) == false)
							&& intent.getBooleanExtra(
									EXTRA_SAVE_AFTER_EXPANDING, false);
					Playlist temp = null;
					// Catches a cancel that came before the expander exists; a cancel during the
					// build is seen afterwards through expander.isCancelled().
					if (cancelled) {
						setStatus(CacheEntryState.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
						return;
					} else if (playlist != null) {
						final Resources resources = getResources();
						if (resources != null) {
							// Put in the field before building so the main thread can cancel it
							// while build() runs.
							expander = new PlaylistExpander(playlist.getId(),
									playlist.getName());
							if (expander != null) {
								final String[] files = resources
										.getStringArray(filesResId);
								final String[] titles = resources
										.getStringArray(titlesResId);
								final String[] descriptions = resources
										.getStringArray(descriptionsResId);
								final String[] trackTypes = resources
										.getStringArray(trackTypesResId);

								// Seeds the expander with the loaded playlist's tracks, play
								// order, current index and position, then appends tracks made from
								// the four resource arrays; a null result from build() leads to
								// ERROR_EXPANDING.
								temp = expander.setTracks(playlist.getTracks())
										.setPlayOrder(playlist.getPlayOrder())
										.setCurrentIndex(playlist.getCurrentIndex())
										.setPosition(playlist.getPosition())
										.addTracks(files, titles, descriptions,
												trackTypes).build();
							}
						}
					}

					// Only the expander's own flag is checked here, not the cancelled field.
					if (expander == null || !expander.isCancelled()) {
						if (temp != null) {
							setStatus(CacheEntryState.EXPANDED);
							if (temp != null) {
								final Intent notifyIntent = new Intent();
								notifyIntent
										.setAction("com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
								notifyIntent
										.addCategory(Intent.CATEGORY_DEFAULT);
								// Replaces the loaded playlist before the broadcast, so a
								// following save or expand works on the expanded one.
								loadedPlaylist = temp;
								notifyIntent.putExtra(EXTRA_PLAYLIST_ID,
										temp.getId());
								sendBroadcast(notifyIntent);
							}
							// Runs after EXPANDED is set, so the status moves on to SAVING and
							// then SAVED or ERROR_SAVING.
							if (saveAfterExpanding) {
								savePlaylist(temp, expandedFilename);
							}
						} else {
							setStatus(CacheEntryState.ERROR_EXPANDING);
							broadcastError(null, playlistId);
						}
					} else {
						setStatus(CacheEntryState.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					// Expanding needs a playlist from an earlier successful load or from
					// setLoadedPlaylist.
					setStatus(CacheEntryState.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// Saves whatever the static field holds at this moment; a null playlist or a
				// missing filename ends as ERROR_SAVING.
				setStatus(CacheEntryState.SAVING);
				final Playlist playlist = loadedPlaylist;
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);
			}
		}
	}

	/**
	 * Returns the playlist only when the file loads without being cancelled or failed and is
	 * within the age limit. Otherwise it returns null with status STALE, NOT_FOUND or
	 * ERROR_LOADING, or with status still LOADING when load reports cancelled or failed without
	 * throwing.
	 */
	private Playlist loadPlaylist(final String filename, final long tooOldMillis) {
		Playlist temp = null;
		storage = new PlaylistFile();
		if (storage != null) {
			try {
				final long now = System.currentTimeMillis();
				storage.load(this, filename);
				if (!storage.isCancelled() && !storage.isFailed()) {
					final long timestamp = storage.timestamp;
					// Example: with a limit of 86,400,000, a file written three hours earlier has
					// an age of 10,800,000 and is fresh. A timestamp in the future gives a
					// negative age, which counts as stale.
					final long age = now - timestamp;
					// A non-positive limit means the cached file never expires
					if (tooOldMillis <= 0 || (age >= 0 && age <= tooOldMillis)) {
						temp = storage.getPlaylist(this);
						setStatus(CacheEntryState.FRESH);
					} else {
						setStatus(CacheEntryState.STALE);
					}
				}
			} catch (final FileNotFoundException e) {
				// Caught before IOException, its superclass, so a missing file reports NOT_FOUND
				// rather than ERROR_LOADING.
				setStatus(CacheEntryState.NOT_FOUND);
			} catch (final IOException e) {
				e.printStackTrace();
				setStatus(CacheEntryState.ERROR_LOADING);
			}
		}
		return temp;
	}

	/**
	 * saved starts true and is cleared only by invalid input or an IOException, both of which end
	 * in ERROR_SAVING plus the error broadcast; success sends PLAYLIST_SAVED.
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		boolean saved = true;
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(CacheEntryState.SAVING);
			storage = new PlaylistFile(playlist);
			if (storage != null) {
				try {
					storage.save(this, filename);
					setStatus(CacheEntryState.SAVED);
					final Intent notifyIntent = new Intent();
					notifyIntent
							.setAction("com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.broadcast.PLAYLIST_SAVED");
					notifyIntent.addCategory(Intent.CATEGORY_DEFAULT);
					notifyIntent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(notifyIntent);
				} catch (final IOException e) {
					saved = false;
					e.printStackTrace();
				}
			}
		} else {
			saved = false;
		}
		if (!saved) {
			setStatus(CacheEntryState.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * Sets the field first, then commits synchronously on the worker, so readStatus elsewhere sees
	 * the value once this returns.
	 */
	private void setStatus(final CacheEntryState state) {
		status = state;
		SharedPreferences settings = getSharedPreferences(
				"com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager",
				Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("STATUS", state.name());
				editor.commit();
			}
		}
	}

	/**
	 * The status extra is read from the field, so callers must call setStatus before this;
	 * filename and playlist id are added only when non-null.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		final Intent notifyIntent = new Intent();
		notifyIntent
				.setAction("com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.broadcast.ERROR");
		notifyIntent.addCategory(Intent.CATEGORY_DEFAULT);
		notifyIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			notifyIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			notifyIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(notifyIntent);
	}

	/**
	 * Actions that callers put on intents to this service; CANCEL is acted on at once in
	 * onStartCommand, and the others run in order on the worker.
	 */
	public static final String ACTION_LOAD = "com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND = "com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE = "com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL = "com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.action.CANCEL";

	private static final String EXTRA_STATUS = "com.mivorio.dev232445.app329753.PlaylistManager.extra.STATUS";
	private static final String EXTRA_FILENAME = "com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev232445.app329753.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev232445.app329753.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev232445.app329753.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev232445.app329753.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev232445.app329753.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev232445.app329753.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev232445.app329753.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
}
