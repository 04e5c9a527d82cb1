/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * picked by intent action, and reports each outcome by broadcast. Every step records a
 * CacheEntryState both in the status field and in private SharedPreferences, so other components
 * can poll progress through readStatus and the is* helpers. A loaded or expanded playlist goes
 * into the static currentPlaylist, which EXPAND and SAVE read, so one must be loaded or set before
 * those actions do anything useful. A CANCEL action is caught in onStartCommand and reaches the
 * worker through volatile fields.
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

public class Podcast8618_PlaylistManager extends IntentService {

	/**
	 * Static, so it outlives each service instance and is shared with same-process callers through
	 * getCurrentPlaylist and setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Last status written by updateStatus; broadcastError and the PLAYLIST_NOT_LOADED broadcast
	 * read it for their STATUS extra.
	 */
	private volatile CacheEntryState status = CacheEntryState.UNKNOWN;
	/**
	 * These fields are written on the main thread by onStartCommand and onDestroy and read on the
	 * worker thread, hence volatile.
	 */
	private volatile PlaylistExpander expander;
	private volatile PlaylistFile playlistFile;
	/**
	 * Set only by a CANCEL action and never cleared here, so it stays true for the rest of this
	 * service instance.
	 */
	private volatile boolean cancelled;

	public Podcast8618_PlaylistManager() {
		super("Podcast8618_PlaylistManager");
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	
	/**
	 * Returns the playlist only when loading was neither cancelled nor failed and the file is
	 * young enough; otherwise returns null and leaves the reason in status.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		
		playlistFile = new PlaylistFile();
		if (playlistFile != null) {
			try {
				// Taken before load so time spent reading does not count toward the file's age.
				long now = System.currentTimeMillis();
				
				playlistFile.load(this, filename);
				if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
					long age = now - playlistFile.timestamp;
					// A maxAgeMillis of zero or less turns the age check off. With 86,400,000 ms
					// (24 hours), a file stamped 25 hours ago has age 90,000,000 and is STALE; a
					// future timestamp gives a negative age and is STALE too.
					if (!(maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis))) {
						playlist = playlistFile.getPlaylist(this);
						updateStatus(CacheEntryState.FRESH);
					} else {
						updateStatus(CacheEntryState.STALE);
					}
				}
			} catch (FileNotFoundException e) {
				updateStatus(CacheEntryState.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				updateStatus(CacheEntryState.ERROR_LOADING);
			}
		}
		
		return playlist;
	}

	
	/**
	 * Reads the status written by updateStatus in any process step; UNKNOWN when nothing has been
	 * stored yet. The stored string must be a CacheEntryState constant name for valueOf to accept
	 * it.
	 */
	static CacheEntryState readStatus(ContextWrapper context) {
		CacheEntryState value = CacheEntryState.UNKNOWN;
		SharedPreferences preferences = context.getSharedPreferences("com.mivorio.dev232445.app329753.Podcast8618.PlaylistManager", Context.MODE_PRIVATE);
		
		if (preferences != null && preferences.contains("STATUS")) {
			String valueString = preferences.getString("STATUS", CacheEntryState.UNKNOWN.name());
			value = CacheEntryState.valueOf(valueString);
		}

		return value;
	}
	
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	
	/**
	 * A null playlist, a null or empty filename, or an IOException from save all fall through to
	 * ERROR_SAVING and an error broadcast carrying the filename.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			// Also flips status from EXPANDED when called after expanding; onDestroy reads SAVING
			// to leave a running save alone.
			updateStatus(CacheEntryState.SAVING);
			playlistFile = new PlaylistFile(playlist);
			if (playlistFile != null) {
				try {
					playlistFile.save(this, filename);
					updateStatus(CacheEntryState.SAVED);

					Intent intent = new Intent();
					intent.setAction("com.mivorio.dev232445.app329753.Podcast8618.PlaylistManager.broadcast.PLAYLIST_SAVED");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(intent);
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		updateStatus(CacheEntryState.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * commit blocks until the value is stored, which is acceptable because every caller runs on
	 * the worker thread.
	 */
	private void updateStatus(CacheEntryState newStatus) {
		status = newStatus;
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev232445.app329753.Podcast8618.PlaylistManager", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString("STATUS", newStatus.name());
				editor.commit();
			}
		}
	}

	/**
	 * Reads the status field, so callers set the failure state with updateStatus first; FILENAME
	 * and PLAYLIST_ID are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev232445.app329753.Podcast8618.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(intent);
	}
	

	/**
	 * Reads the persisted value, so these report the last stored state even after the service has
	 * stopped.
	 */
	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == CacheEntryState.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		CacheEntryState newStatus = readStatus(context);
		return newStatus == CacheEntryState.LOADING || newStatus == CacheEntryState.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		CacheEntryState newStatus = readStatus(context);
		return newStatus == CacheEntryState.SAVING || newStatus == CacheEntryState.EXPANDING;
	}

	@Override 
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Runs on the main thread before the intent is queued, so CANCEL takes effect while
	 * onHandleIntent is still busy with an earlier request.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if ("com.mivorio.dev232445.app329753.Podcast8618.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if (playlistFile != null) {
					playlistFile.state = DownloadState.CANCELLED;
				}
				if (this.expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		// The CANCEL intent is still queued; onHandleIntent matches no branch for it.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Skipped while status is SAVING, so a running save is not marked cancelled.
		if (status != CacheEntryState.SAVING && playlistFile != null) {
			if (playlistFile.isPending() || playlistFile.isRunning()) {
				playlistFile.state = DownloadState.CANCELLED;
			}
		}
		
		if (expander != null) {
			if (expander.isPending() || expander.isRunning()) {
				expander.cancel();
			}
		}
		
		super.onDestroy();
	}
	

	/**
	 * Each branch writes a working status first, so pollers see LOADING, EXPANDING or SAVING while
	 * it runs; any other action does nothing.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			
			if ("com.mivorio.dev232445.app329753.Podcast8618.PlaylistManager.action.LOAD".equals(action)) {
				updateStatus(CacheEntryState.LOADING);
				
				String filename = intent.getStringExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME");
				long maxAgeMillis = intent.getLongExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.MAX_AGE_MILLISECS", 24L * 60L * 60L * 1000L);	// - default 24 hours
				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);
					// Cancellation is checked after loading and overrides the result, so even a
					// loaded playlist is dropped and CANCELLED_LOADING reported.
					if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (expander != null && expander.isCancelled())) {
						updateStatus(CacheEntryState.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						if (playlist != null) {
							if (playlist != null) {
								Intent broadcast = new Intent();
								broadcast.setAction("com.mivorio.dev232445.app329753.Podcast8618.PlaylistManager.broadcast.PLAYLIST_LOADED");
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);
								// Set before sendBroadcast so a receiver calling
								// getCurrentPlaylist gets the new playlist.
								Podcast8618_PlaylistManager.setCurrentPlaylist(playlist);
								broadcast.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(broadcast);
							}						
						} else {
							Intent broadcast = new Intent();
							broadcast.setAction("com.mivorio.dev232445.app329753.Podcast8618.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// Here status is NOT_FOUND, STALE, ERROR_LOADING, or still LOADING
							// when load reported failure without throwing.
							broadcast.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.STATUS", status.name());
							broadcast.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(broadcast);
						}
						
					}
				} else {
					updateStatus(CacheEntryState.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if ("com.mivorio.dev232445.app329753.Podcast8618.PlaylistManager.action.EXPAND".equals(action)) {
				updateStatus(CacheEntryState.EXPANDING);
				
				Playlist playlist = currentPlaylist;
				if (playlist != null) {
					String playlistId = playlist.getId();
					
					// Each id must name a string-array resource; 0, the default for a missing
					// extra, is not a valid id and makes getStringArray throw
					// Resources.NotFoundException.
					int files_res_id = intent.getIntExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILES_RES_ID", 0);
					int titles_res_id = intent.getIntExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptions_res_id = intent.getIntExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int track_types_res_id = intent.getIntExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME");	// optional
					// An empty filename forces saving off; a null one does not, and savePlaylist
					// then reports ERROR_SAVING.
					boolean saveAfterExpanding = ("".equals(filename) ? false : intent.getBooleanExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
					Resources resources = null;
							
					// A CANCEL that arrived earlier is reported at once, and nulling playlist
					// stops anything below from broadcasting or saving.
					if (cancelled) {
						updateStatus(CacheEntryState.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
						playlist = null;
					} else if (playlist != null && ((resources = getResources()) != null)) {
						
						expander = new PlaylistExpander(playlist.getId(), playlist.getName());
						if (expander != null) {
							String[] files = resources.getStringArray(files_res_id);
							String[] titles = resources.getStringArray(titles_res_id);
							String[] descriptions = resources.getStringArray(descriptions_res_id);
							String[] track_types = resources.getStringArray(track_types_res_id);
							
							// Starts from the current tracks, play order, repeat mode and current
							// index, then appends tracks from the four resource arrays.
							playlist = expander.setTracks(playlist.getTracks()).setPlayOrder(playlist.getPlayOrder()).setRepeatMode(playlist.getRepeatMode()).setCurrentIndex(playlist.getCurrentIndex()).addTracks(files, titles, descriptions, track_types).build();
						} else {
							playlist = null;
						}
					} else {
						playlist = null;
					}
					
					if (expander != null && expander.isCancelled()) {
						updateStatus(CacheEntryState.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (playlist != null) {
						updateStatus(CacheEntryState.EXPANDED);

						if (playlist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction("com.mivorio.dev232445.app329753.Podcast8618.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							Podcast8618_PlaylistManager.setCurrentPlaylist(playlist);
							broadcast.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(broadcast);
						}						
						
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					} else if (!cancelled) {
						// Reached only when not cancelled, so a cancel reported above is not
						// reported again as an error.
						updateStatus(CacheEntryState.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					updateStatus(CacheEntryState.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ("com.mivorio.dev232445.app329753.Podcast8618.PlaylistManager.action.SAVE".equals(action)) {
				// savePlaylist treats a null currentPlaylist or filename as ERROR_SAVING.
				updateStatus(CacheEntryState.SAVING);

				String filename = intent.getStringExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME");
				savePlaylist(currentPlaylist, filename);
			}
		}
	}

}
