/*
 * Shows a podcast playlist in a list and drives playback and downloads through two bound services,
 * AudioService and AudioCacheService. onCreate either requests the saved playlist from
 * Podcast7629_PlaylistManager or builds one from resource arrays. onStart binds both services and
 * registers four receivers that call back into the package-private fields and static helpers here,
 * and onStop saves, unbinds and unregisters in turn. The playlist passes between this activity,
 * the manager and the episode screen through the manager's static loaded-playlist slot, and
 * context-menu groups are dispatched by number.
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

public class Podcast7629 extends SherlockListActivity implements View.OnClickListener
{
	/**
	 * Read and written by AudioServiceReceiver for position updates; onStop clears it.
	 */
	SeekBar seekBar;
	private TextView trackTitleView;
	/**
	 * Looked up lazily from R.id.time_current and cached, both here and in AudioServiceReceiver.
	 */
	TextView currentTimeView;
	/**
	 * The last status line shown in the title view; it is saved under StatusText and written back
	 * in onCreate.
	 */
	private String statusText;
   /**
    * Null while no service is connected and after onDestroy; most uses check it first.
    */
   AudioService audioService;
	private Podcast7629$AudioServiceReceiver audioServiceReceiver;
	AudioCacheService audioCacheService;
	private Podcast7629$AudioCacheServiceReceiver audioCacheReceiver;
	private Podcast7629$SetRingtoneReceiver setRingtoneReceiver;
	private Podcast7629$PlaylistManagerReceiver playlistManagerReceiver;
	private View trackInfoView;
	private PlayMode playbackMode = PlayMode.STREAM;
	/**
	 * Reused for repeat-mode messages, so quick taps replace the shown text instead of queueing
	 * new toasts.
	 */
	private Toast toast = null;
   /**
    * The binding flag is set before bindService, so startAudioService does not request a second
    * bind while one is pending. onStop unbinds only when the bound flag is set and then clears
    * both flags.
    */
   boolean audioServiceBound = false;
   private boolean audioServiceBinding = false;
	/**
	 * Same pair of flags for the cache service, checked in onStart and cleared in onStop.
	 */
	boolean cacheServiceBound;
	private boolean cacheServiceBinding;
	/**
	 * Posts the track-info error and failure runnables from onPrepareDialog back onto the main
	 * thread.
	 */
	private final Handler handler = new Handler();
	private ServiceConnection audioServiceConnection = new Podcast7629PlaybackConnection(this);
	private ServiceConnection cacheServiceConnection = new Podcast7629CacheConnection(this);
	private RepeatingTask positionTracker = new RepeatingTask(new ToggleVisibilityRunnable(this));
	Runnable playerUpdateRunnable = new ProgressUpdateRunnable(this);
	private ImageView backgroundImage;
	/**
	 * These gate context-menu groups 1 to 4. Only sharing starts enabled, and this class changes
	 * none of them, so ringtone, notification and alarm selections do nothing.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	/**
	 * While false, onCreateOptionsMenu removes the share item instead of wiring a
	 * ShareActionProvider.
	 */
	private boolean shareMenuEnabled = false;
	/**
	 * True when the track resources need expanding. In that case the playlist is loaded from and
	 * saved to Podcast7629_playlist.json, the refresh action is offered and onRestart reloads it.
	 */
	private boolean playlistExpandable;
	boolean pendingRetry = false;
	/**
	 * True only for a fresh onCreate; updateListView consumes it once both the playlist and the
	 * audio service exist.
	 */
	boolean needsServiceSync;
	/**
	 * Restored in onCreate and saved in onSaveInstanceState; onPrepareDialog fills the track info
	 * dialog only when it is set.
	 */
	boolean showingTrackInfo;

	/**
	 * The scroll offset of the track info dialog, captured in onSaveInstanceState and read back in
	 * onCreate.
	 */
	int trackInfoScrollY;
	/**
	 * The list scroll state, carried from onRestoreInstanceState to onResume and then dropped.
	 */
	private Parcelable listState;
	private boolean retainingInstance;

	/**
	 * Track details shown by onPrepareDialog; a null or empty value hides that section, and all
	 * six are saved in the instance state.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * The item whose details are being fetched. When it survives in the saved state, onCreate
	 * treats the track info dialog as showing.
	 */
	AudioItem trackInfoItem;
	/**
	 * The running track info task, which onDestroy cancels.
	 */
	Cancelable trackInfoTask;
	/**
	 * Added to list positions to get playlist indexes. It stays 0 in this class, so list position
	 * 4 is playlist index 4.
	 */
	private int playlistOffset;
	private MenuItem refreshItem;
	/**
	 * Remembers that the refresh spinner should appear once the options menu exists; see
	 * showRefreshProgress.
	 */
	private boolean refreshInProgress;

	private static boolean showDownloadOptions = true;
	private static ResourceHelper themeHelper = new ResourceHelper();
	/**
	 * Whether the refresh menu item is kept; onCreate sets it for expandable playlists.
	 */
	private boolean needRefreshAction;
	/**
	 * -1 means the value is not yet resolved; onCreate fills it from MenuHelper.getActivityIndex.
	 */
	int themeId = -1;
	CacheStateUpdateTask cacheLoadTask;
	/**
	 * The list's playlist. PlaylistManagerReceiver replaces it when the manager delivers one, and
	 * it is shared with the service and the episode screen.
	 */
	Playlist playlist;
	CacheItemCollection adapterListener;

   /**
    * DIALOG_PROGRESS builds the about dialog from DialogFactory. DIALOG_GET_TRACK_INFO is the
    * indeterminate progress dialog shown while details load.
    */
   private static final int DIALOG_PROGRESS = 0;
   private static final int DIALOG_TRACK_INFO = 2;
   private static final int DIALOG_GET_TRACK_INFO = 3;

	// Helpers used by the receivers and listeners
	static String formatTime(int time)
	{
		return TimeFormatter.formatMillis(time);
	}

	/**
	 * Builds the share text for one item: the title, then a parenthesised part listing whichever
	 * of album, artist and date are non-empty, then the URI, all inside the listening_to string.
	 * For title "Ep 1", an empty album, artist "Ann" and no date, the inner text is "Ep 1 (Ann) "
	 * followed by the URI. An item without a title gives only its URI, and a null item gives an
	 * empty inner text.
	 */
	private String describeItem(AudioItem currentItem)
	{
		String nowPlaying = "";
		if (currentItem != null)
		{
			nowPlaying = currentItem.getTitle();
			if ((nowPlaying != null) && (nowPlaying.length() > 0))
			{
				String album = currentItem.getAlbum();
				String artist = currentItem.getArtist();
				String date = currentItem.getDate();
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasDate = date != null && date.length() > 0;
				if (hasAlbum || hasArtist || hasDate)
				{
					nowPlaying = nowPlaying + " (";
					if (hasAlbum)
					{
						nowPlaying = nowPlaying + album;

						if (hasArtist)
							nowPlaying = nowPlaying + ", " + artist;

						if (hasDate)
						{
							// The date string is parsed by DateParser and shown as an abbreviated
							// date through DateUtils.
							Date parsedDate = DateParser.parse(date);
							nowPlaying = nowPlaying + ", " + DateUtils.formatDateTime(this, parsedDate.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						}
					}
					else if (hasArtist)
					{
						nowPlaying = nowPlaying + artist;

						if (hasDate)
						{
							Date parsedDate = DateParser.parse(date);
							nowPlaying = nowPlaying + ", " + DateUtils.formatDateTime(this, parsedDate.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						}
					}
					else if (hasDate)
					{
						Date parsedDate = DateParser.parse(date);
						nowPlaying = nowPlaying + DateUtils.formatDateTime(this, parsedDate.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					}

					nowPlaying = nowPlaying + ")";
				}

				// The title is non-empty at this point, so a single space separates it from the
				// URI.
				if (nowPlaying.length() > 0)
					nowPlaying = nowPlaying + " ";
				nowPlaying = nowPlaying + currentItem.getUri();
			}
			else
			{
				nowPlaying = currentItem.getUri();
				if ((nowPlaying == null) || (nowPlaying.length() <= 0))
					nowPlaying = "";
				else
					nowPlaying = currentItem.getUri();
			}
		}
		return (getString(R.string.listening_to, nowPlaying));
	}

	/**
	 * Hands the item at a playlist index to SetRingtoneService as a ringtone, notification or
	 * alarm sound. It first refuses with a toast when external storage is not mounted, no playlist
	 * exists, the index yields no item, the item is a live stream, or a ringtone is requested on a
	 * device whose phone type is none. A missing TelephonyManager counts as a phone, and
	 * notification or alarm sounds are allowed without one.
	 */
	private void setAsRingtone(int position, int type)
	{
		String mediaStatus = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(mediaStatus))
		{
			// get selected item
			AudioItem selectedItem = null;
			if (playlist != null)
			{
				if (playlist.isValidIndex(position))
					selectedItem = playlist.getItem(position);

				if (selectedItem != null)
				{
					if (selectedItem.getTrackType().isLiveStream())
					{
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
					}
					else
					{
						// Check for phone
						boolean canSetRingtone = false;
						TelephonyManager telephony = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
						if ((telephony == null) || (telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE))
							canSetRingtone = true;

						if ((!canSetRingtone) && (type == RingtoneManager.TYPE_RINGTONE))
						{
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
						}
						else
						{
							Intent intent = new Intent(this, SetRingtoneService.class);
							intent.putExtra("com.mivorio.dev232445.app329753.SetRingtoneService.AUDIO_ITEM", selectedItem);
							intent.putExtra("com.mivorio.dev232445.app329753.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							intent.putExtra("com.mivorio.dev232445.app329753.SetRingtoneService.RINGTONE_TYPE", type);
							startService(intent);
						}
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}

		}
		else
		{
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager to load Podcast7629_playlist.json if the file is no older than
	 * maxAgeInMillis. Callers pass 86400000, which is 24 × 60 × 60 × 1000, or 24 hours, or pass 0
	 * when track info was showing. PlaylistManagerReceiver handles PLAYLIST_LOADED and falls back
	 * to expandPlaylist on PLAYLIST_NOT_LOADED.
	 */
	private void loadPlaylist(long maxAgeInMillis)
	{
		Intent intent = new Intent("com.mivorio.dev232445.app329753.Podcast7629.PlaylistManager.action.LOAD", null, this, Podcast7629_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", "Podcast7629_playlist.json");
		intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeInMillis);
		startService(intent);
	}

	/**
	 * Creates the PlaylistAdapter on first use; otherwise it gives the existing adapter the
	 * current playlist and, when bound, the cache service. It then restores the scroll position
	 * saved by saveListState. On the first call after a fresh launch with both the playlist and
	 * the service present, it starts track 0 when the service is stopped, or is paused on another
	 * playlist.
	 */
	private void updateListView(ListView listView)
	{
		if (listView != null)
		{
			if (getListAdapter() == null)
			{
				setListAdapter(new PlaylistAdapter(this, playlist, audioCacheService, R.layout.podcast_list_row_podcast7629));
			}
			else
			{
				PlaylistAdapter currentAdapter = (PlaylistAdapter)getListAdapter();
				if (currentAdapter != null)
				{
					currentAdapter.setPlaylist(playlist);

					AudioCacheService cacheService = audioCacheService;
					if (cacheService != null)
						currentAdapter.setAudioCache(cacheService);
				}
			}

			// listIndex and listTop come from saveListState; both default to 0, which shows the
			// top of the list.
			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			if (preferences != null)
			{
				int position = preferences.getInt("listIndex", 0);
				int top = preferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(position, top);
			}

			if (needsServiceSync && playlist != null && audioService != null)
			{
				boolean playlistPlaying = playlist.matches(audioService.getPlaylist());
				if (audioService.isStopped() || (audioService.isPaused() && !playlistPlaying))
					playTrack(0);
				// The flag is cleared only inside this branch, so a call made before the service
				// is connected leaves the sync for a later call.
				needsServiceSync = false;
			}
		}
	}

	/**
	 * Static entry point used by PlaylistManagerReceiver.
	 */
	static void refreshList(Podcast7629 activity, ListView listView)
	{
		activity.updateListView(listView);
	}

	/**
	 * Applies the mode to the service and the playlist, and stores it under REPEAT_MODE in the
	 * SoundBoardActivity preferences. The repeat indicator in onClick reads that value to choose
	 * the next mode. Menu callers pass a null message, so only indicator taps show a toast.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message)
	{
		if (audioService != null)
			audioService.setRepeatMode(repeatMode);

		if (playlist != null)
			playlist.setRepeatMode(repeatMode);
		SharedPreferences preferences = this.getSharedPreferences("com.mivorio.dev232445.app329753.SoundBoardActivity", MODE_PRIVATE);
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}

		if ((message != null) && (message.length() > 0))
		{
			if ((message != null) && (message.length() > 0))
			{
				if (toast == null)
					toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

				if (toast != null)
				{
					toast.setText(message);
					toast.show();
				}
			}
		}
	}

	/**
	 * Keeps the text for onSaveInstanceState and shows it in R.id.track_title. playTrack drops the
	 * cached view, so the next call looks it up again.
	 */
	private void setStatusText(String statusText)
	{
		this.statusText = statusText;
		if (trackTitleView == null)
			trackTitleView = (TextView)findViewById(R.id.track_title);

		if (trackTitleView != null)
			trackTitleView.setText(statusText);
	}

	/**
	 * Has no effect and returns false. AudioServiceReceiver calls it when there is no seek bar,
	 * and PlaylistManagerReceiver calls it after a load.
	 */
	static boolean updateControls()
	{
		return false;
	}

	/**
	 * True only with a bound cache service, a non-empty URI and an existing file at the path the
	 * cache service reports for that URI.
	 */
	static boolean isFileCached(Podcast7629 activity, String uri)
	{
		return activity.audioCacheService != null && uri != null && uri.length() > 0
			&& new File(activity.audioCacheService.getFilePath(uri)).exists();
	}

	/**
	 * Makes index the playlist's current track. With a connected service, it then hands over the
	 * playlist and sends the service's play action with TRACK_INDEX, plus SEEK_TO from the cache's
	 * stored position. The item is read from the list adapter, so the adapter must already be set.
	 * Without a service, only the playlist cursor moves. The same play intent is used to bind when
	 * no binding exists.
	 */
	final void playTrack(int index)
	{
		if (playlist != null)
			playlist.setCurrentIndex(index);

		AudioItem selectedItem = (AudioItem)getListAdapter().getItem(index);
		if ((selectedItem != null) && (audioService != null))
		{
			audioService.setPlaylist(playlist);
			audioService.refreshPlaylist();
			audioService.setManualControl(true);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", index);

			AudioCacheService cacheService = audioCacheService;
			if (cacheService != null)
			{
				// seek to the stored position, if any
				int storedPosition = cacheService.getProgress(selectedItem.getUri());
				// A stored position of 0, as left by the rewind item, is still sent, so playback
				// restarts at the beginning; a negative value sends no seek.
				if (storedPosition >= 0)
					intent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", storedPosition);
			}

			startService(intent);
			trackTitleView = null;

			if (!audioServiceBound)
			{
				audioServiceBinding = true;
				bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
			}
		}
	}

	// Brings the service's playlist in line with a newly loaded one
	static void syncServicePlaylist(Podcast7629 activity, Playlist newPlaylist)
	{
		if (activity.audioService != null && newPlaylist != null)
		{
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			if (servicePlaylist != null)
			{
				Playlist.prepare();
				if (!servicePlaylist.equals(activity.playlist))
				{
					if (!servicePlaylist.matches(newPlaylist))
						return;

					int index = servicePlaylist.getCurrentIndex();
					if (index == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(index), activity.audioService.getCurrentItem()))
					{
						AudioItem currentItem = activity.audioService.getCurrentItem();
						index = -1;
						if (currentItem != null)
						{
							index = newPlaylist.indexOf(currentItem);
							if (index == -1)
								index = newPlaylist.indexOfUri(currentItem.getUri());
						}
					}

					// An index of -1 or one out of range leaves newPlaylist's current index
					// unchanged; the player state is copied either way.
					if (newPlaylist.isValidIndex(index))
						newPlaylist.setCurrentIndex(index);
				}
				newPlaylist.setPlayerState(activity.audioService.getPlayerState());
			}
			activity.audioService.setPlaylist(newPlaylist);
			activity.audioService.refreshPlaylist();
		}
	}

	static boolean updateNowPlaying()
	{
		return false;
	}

	/**
	 * Maps the three RingtoneManager types to display names. Any other value throws
	 * IllegalArgumentException; the callers here pass only those three.
	 */
	private String getRingtoneTypeName(int type)
	{
		String typeName;
		switch (type)
		{
		case RingtoneManager.TYPE_RINGTONE:
			typeName = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			typeName = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			typeName = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return typeName;
	}

	/**
	 * Returns true. The cache receiver passes the result to setManualControl before autoplay.
	 */
	static boolean isAutoPlayEnabled()
	{
		return true;
	}

	static AudioItem clearTrackInfoItem(Podcast7629 activity)
	{
		activity.trackInfoItem = null;
		return null;
	}

	/**
	 * The repeat mode given to each playlist the manager delivers, so a reload resets repeat to
	 * OFF regardless of the stored REPEAT_MODE.
	 */
	static RepeatMode defaultRepeatMode()
	{
		return RepeatMode.OFF;
	}

	static int resetTrackInfoScroll(Podcast7629 activity)
	{
		activity.trackInfoScrollY = 0;
		return 0;
	}

	static boolean updateRepeatIndicator()
	{
		return false;
	}

	static Cancelable clearTrackInfoTask(Podcast7629 activity)
	{
		activity.trackInfoTask = null;
		return null;
	}

	/**
	 * Requests a fresh expansion of the track resource arrays. A playlist built without tracks,
	 * with manual updates, the current order and repeat OFF, is placed in the manager's static
	 * slot before the EXPAND intent is sent. The intent names the files, titles, descriptions and
	 * types arrays and asks for a save afterwards. The result arrives as PLAYLIST_EXPANDED, which
	 * also hides the spinner shown here. If the builder yields null, a toast appears and the list
	 * is redrawn.
	 */
	final void expandPlaylist()
	{
		Intent intent = new Intent("com.mivorio.dev232445.app329753.Podcast7629.PlaylistManager.action.EXPAND", null, getApplicationContext(), Podcast7629_PlaylistManager.class);
		Playlist playlist = new PlaylistBuilder(this).setName("Podcast7629/podcast_playlist_329753_232445_7629").setUpdateMode(UpdateMode.MANUAL).setPlayOrder(getShuffleMode()).setRepeatMode(RepeatMode.OFF).setEntryActivity("com.mivorio.dev232445.app329753.Podcast7629_Episode").build();
		if (playlist != null)
		{
			Podcast7629_PlaylistManager.setLoadedPlaylist(playlist);
			intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast7629_track_files);
			intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast7629_track_titles);
			intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast7629_track_descriptions);
			intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast7629_track_types);
			intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", "Podcast7629_playlist.json");
			intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		}
		else
		{
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateListView(getListView());
		}
	}

	/**
	 * Yields SEQUENTIAL in every case: the local starts as SEQUENTIAL, so the playlist and service
	 * fallbacks after the null test are not reached.
	 */
	final PlayOrder getShuffleMode()
	{
		PlayOrder shuffleMode = PlayOrder.SEQUENTIAL;
		if (shuffleMode == null)
		{
			if (playlist != null)
				shuffleMode = playlist.getPlayOrder();
			else if (audioService != null)
				shuffleMode = audioService.getPlayOrder();
			else
				shuffleMode = PlayOrder.SEQUENTIAL;
		}
		return shuffleMode;
	}

	/**
	 * Stores the first visible row and its top offset in the activity's private preferences for
	 * updateListView. If row 7 is first and sits 40 pixels above the list top, listIndex is 7 and
	 * listTop is -40, and setSelectionFromTop(7, -40) restores the same view. The playlist's
	 * player state and current index are stored as well.
	 */
	private void saveListState()
	{
		int position = getListView().getFirstVisiblePosition();
		View listRow = getListView().getChildAt(0);
		// An empty list has no child, so the offset falls back to 0.
		int top = listRow == null ? 0 : listRow.getTop();
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				editor.putInt("listIndex", position);
				editor.putInt("listTop", top);
				if (playlist != null)
				{
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * Static bridge for helper classes; it looks up and caches the time view the same way
	 * AudioServiceReceiver does.
	 */
	static void setCurrentTimeText(Podcast7629 activity, String text)
	{
		if (activity.currentTimeView == null)
			activity.currentTimeView = (TextView)activity.findViewById(R.id.time_current);
		if (activity.currentTimeView != null)
			activity.currentTimeView.setText(text);
	}

	static void showStatusText(Podcast7629 activity, String text)
	{
		activity.setStatusText(text);
	}

	/**
	 * True only when the service is connected, a playlist is loaded and the service's playlist
	 * matches it. This test gates AudioServiceReceiver and the previous and next buttons.
	 */
	final boolean isPlaylistPlaying()
	{
		return ((audioService != null) && (playlist != null) && playlist.matches(audioService.getPlaylist()));
	}

	/**
	 * Builds a plain-text ACTION_SEND intent. While the service is active, the text is the
	 * listening_to string around the service's now-playing text, skipped when that equals
	 * no_track, followed by the current item's URI. Otherwise describeItem is used for the
	 * playlist's current track. An empty result falls back to listening_to with the activity
	 * title.
	 */
	private Intent createShareIntent()
	{
		String shareText = "";
		if (audioService != null && audioService.isActive())
		{
			String statusText = audioService.getNowPlayingText();
			if ((statusText != null) && (statusText.length() > 0) && !statusText.equals(getString(R.string.no_track)))
				shareText = getString(R.string.listening_to, statusText);

			AudioItem currentItem = audioService.getCurrentItem();
			if (currentItem != null)
			{
				if (shareText.length() > 0)
					shareText = shareText + " ";
				shareText = shareText + currentItem.getUri();
			}
		}
		else
		{
			if ((playlist != null) && (playlist.getCurrentIndex() != -1))
			{
				shareText = describeItem(playlist.getCurrentItem());
			}
		}

		if (shareText.length() == 0)
			shareText = getString(R.string.listening_to, MenuHelper.getActivityTitle(this, themeId));

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		return shareIntent;
	}

	/**
	 * Puts the indeterminate spinner into the refresh menu item if the menu exists. Otherwise it
	 * sets refreshInProgress, so onCreateOptionsMenu shows the spinner once the item is found;
	 * that pending flag is also saved under StartProgressWhenActionReady.
	 */
	private void showRefreshProgress()
	{
		if (refreshItem != null)
		{
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshInProgress = false;
		}
		else
		{
			refreshInProgress = true;
		}
	}

	/**
	 * Removes the spinner and clears the pending flag; it runs after an expansion, on expansion
	 * errors and in onStop.
	 */
	final void hideRefreshProgress()
	{
		if (refreshItem != null)
			refreshItem.setActionView(null);
		refreshInProgress = false;
	}

	/**
	 * The same task start as the cache receiver's LOADED branch, for callers outside this class.
	 */
	static void startCacheLoadTask(Podcast7629 activity)
	{
		activity.cacheLoadTask = new CacheStateUpdateTask(activity);
		if (activity.cacheLoadTask != null)
			activity.cacheLoadTask.execute(new Void[0]);
	}

	/**
	 * Publishes the current playlist in the manager's static slot and asks the manager to write it
	 * to Podcast7629_playlist.json.
	 */
	final void savePlaylist()
	{
		Intent intent = new Intent("com.mivorio.dev232445.app329753.Podcast7629.PlaylistManager.action.SAVE", null, this, Podcast7629_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", "Podcast7629_playlist.json");
		Podcast7629_PlaylistManager.setLoadedPlaylist(playlist);
		startService(intent);
	}

   final void startAudioService()
   {
       // Bind to the background service, creating it if necessary.
       if (!audioServiceBound && !audioServiceBinding)
       {
    	   	// Marked as binding before the call, so a second onStart or an autoplay from the cache
    	   	// receiver does not request another bind while this one is pending. Player type 2
    	   	// matches the PLAY intents sent elsewhere.
    	   	audioServiceBinding = true;
           Intent intent = new Intent("com.mivorio.dev232445.app329753.audio.action.START", null, this, AudioService.class);
           intent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
           bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
       }
   }

	/**
	 * Static bridge for helper classes in this package; the helpers below each set one field on
	 * the given activity.
	 */
	static void playFirstTrack(Podcast7629 activity)
	{
		activity.playTrack(0);
	}

	static void releaseCacheService(Podcast7629 activity)
	{
		activity.audioCacheService = null;
	}

	static boolean clearServiceSync(Podcast7629 activity)
	{
		activity.needsServiceSync = false;
		return false;
	}

	static CacheItemCollection clearAdapterListener(Podcast7629 activity)
	{
		activity.adapterListener = null;
		return null;
	}

   @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
		super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onBackPressed()
   {
   	// AppLifecycle sees the back press before the default handling runs.
   	AppLifecycle.onBackPressed(this);
	   super.onBackPressed();
   }

   @Override
   public void onClick(View view)
	{
		if (view != null)
		{
			int id = view.getId();
			if (id == R.id.play)
			{
			    if (audioService != null)
			    {
			    	audioService.setPlaylist(playlist);
			    	audioService.refreshPlaylist();

					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					intent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
					startService(intent);
					Analytics.trackEvent("Podcast", "Play", "Podcast7629");
			    }
			}
			else if (id == R.id.pause)
			{
			    if (audioService != null)
			    {
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
			    }
			}
			else if (id == R.id.stop)
			{
			    if (audioService != null)
			    {
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
			    }
			}
			else if (id == R.id.prev)
			{
			    if (audioService != null && isPlaylistPlaying())
			    {
					Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(intent);
			    }
			    else
			    {
			    	if (playlist != null)
			    	{
			    		playlist.moveToPrevious();
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
						// Don't start playback in this case.
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
			    }
			}
			else if (id == R.id.next)
			{
			    if (audioService != null && isPlaylistPlaying())
			    {
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
			    }
			    else
			    {
			    	if (playlist != null)
			    	{
			    		playlist.moveToNext(AdvanceReason.MANUAL);
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
			    }
			}
			else if (id == R.id.indicator_shuffle_box)
			{
				if (getShuffleMode() == PlayOrder.SEQUENTIAL)
				{
					PlayOrder mode = PlayOrder.SHUFFLE;
				}
				else
				{
					PlayOrder mode = PlayOrder.SEQUENTIAL;
				}
			}
			else if (id == R.id.indicator_repeat_box)
			{
				// The stored mode is read, so each tap moves on to the next one.
				RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev232445.app329753.SoundBoardActivity", MODE_PRIVATE)
						.getString("REPEAT_MODE", RepeatMode.OFF.name()));
				// A missing value reads as OFF; a stored name that is not a RepeatMode makes
				// valueOf throw IllegalArgumentException.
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
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		// Dispatches context-menu picks by group id: 1 to 3 are ringtone types, 4 share, 6 track
		// info, 11 download and play, 12 download, 13 cancel download, 14 and 15 play, 16 pause,
		// 17 stop, 18 rewind and 19 delete. The item id is the list position, so playlistOffset is
		// added back to get the playlist index. An id of -1 or an unknown group goes to the
		// superclass. Every handled group returns true even when its guard skipped the action.
		boolean handled = false;

		int itemId = item.getItemId();
		if (itemId != -1)
		{
            itemId = itemId + playlistOffset;
			switch (item.getGroupId())
			{
			case 1:
				if (ringtoneEnabled)
					setAsRingtone(itemId, RingtoneManager.TYPE_RINGTONE);
				break;
			case 2:
				if (notificationEnabled)
					setAsRingtone(itemId, RingtoneManager.TYPE_NOTIFICATION);
				break;
			case 3:
				if (alarmEnabled)
					setAsRingtone(itemId, RingtoneManager.TYPE_ALARM);
				break;
			case 4:
				if (shareEnabled)
				{
					Intent shareIntent = null;
					if (playlist != null)
					{
						AudioItem selectedItem = playlist.getItem(itemId);
						if (selectedItem != null)
						{
							String shareText = describeItem(selectedItem);
							if (shareText.length() == 0)
								shareText = getString(R.string.listening_to, MenuHelper.getActivityTitle(this, themeId));
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
						}
						else
						{
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}

					if (shareIntent != null)
						startActivity(shareIntent);
				}
				break;
			case 6:
				if (playlist != null)
				{
					AudioItem selectedItem = playlist.getItem(itemId);
					if (selectedItem != null)
					{
						selectedItem.getTrackType().isLiveStream();
						trackInfoItem = selectedItem;
						showDialog(DIALOG_GET_TRACK_INFO);
					}
				}
				break;
			case 11:
				if (playlist != null)
				{
					AudioItem selectedItem = playlist.getItem(itemId);
					if (selectedItem != null && selectedItem.isDownloadable() && !selectedItem.getTrackType().isLiveStream())
					{
						if (audioCacheService != null)
						{
							// With the cache service bound, the download starts directly.
							// Otherwise the DOWNLOAD intent starts the service, and its AUTOPLAY
							// extra makes the cache receiver play the track once it is downloaded
							// or already cached.
							audioCacheService.startDownload(selectedItem.getUri(), false, true);
						}
						else
						{
							Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", selectedItem.getUri());
							intent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", true);
							startService(intent);
						}
						Analytics.trackEvent("Podcast", "Play", "Podcast7629");
					}
				}
				break;
			case 12:
				if (playlist != null)
				{
					AudioItem selectedItem = playlist.getItem(itemId);
					if (selectedItem != null && selectedItem.isDownloadable() && !selectedItem.getTrackType().isLiveStream())
					{
						if (audioCacheService != null)
						{
							// Same path as group 11, but with AUTOPLAY false the track is only
							// downloaded.
							audioCacheService.startDownload(selectedItem.getUri(), false, false);
						}
						else
						{
							Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", selectedItem.getUri());
							intent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				break;
			case 13:
				AudioCacheService cacheService = audioCacheService;
				// Cancelling needs a bound cache service; without one, nothing happens.
				if (playlist != null && cacheService != null)
				{
					AudioItem selectedItem = playlist.getItem(itemId);
					if (selectedItem != null)
						cacheService.cancelDownload(selectedItem.getUri());
				}
				break;
			case 14:
				// Groups 14 and 15 both go through playTrack, which starts from the position the
				// cache stored for the track.
				playTrack(itemId);
				Analytics.trackEvent("Podcast", "Play", "Podcast7629");
				break;
			case 15:
				playTrack(itemId);
				Analytics.trackEvent("Podcast", "Play", "Podcast7629");
				break;
			case 16:
				if ((audioService != null) && (playlist != null))
				{
					boolean playlistIsPlaying = playlist.matches(audioService.getPlaylist());
					// Pause and stop act only on the track the service is currently playing from
					// this playlist.
					if (playlistIsPlaying && playlist.isCurrentIndex(itemId))
					{
						audioService.refreshPlaylist();
						audioService.setManualControl(true);
						Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
						startService(intent);
					}
				}
				break;
			case 17:
				if ((audioService != null) && (playlist != null))
				{
					boolean playlistIsPlaying = playlist.matches(audioService.getPlaylist());
					if (playlistIsPlaying && playlist.isCurrentIndex(itemId))
					{
						audioService.refreshPlaylist();
						audioService.setManualControl(true);
						Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
						startService(intent);
					}
				}
				break;
			case 18:
				if ((audioService != null) && (playlist != null))
				{
					boolean playlistIsPlaying = playlist.matches(audioService.getPlaylist());
					boolean needUpdate = false;
					// Rewinding the current track seeks the service to 0 and clears its stored
					// progress. Any other track only has its stored progress reset, which needs
					// the cache service. In either case the list is redrawn so the rows reflect
					// the change.
					if (playlistIsPlaying && playlist.isCurrentIndex(itemId))
					{
						audioService.refreshPlaylist();
						audioService.setManualControl(true);
						audioService.seekTo(0);
						if (audioCacheService != null)
							audioCacheService.setProgress(playlist.getItemUri(itemId), 0);
						needUpdate = true;
					}
					else if (audioCacheService != null)
					{
						audioCacheService.setProgress(playlist.getItemUri(itemId), 0);
						needUpdate = true;
					}

					if (needUpdate)
					{
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				}
				break;
			case 19:
				if (playlist != null)
				{
					AudioItem selectedItem = playlist.getItem(itemId);
					if (selectedItem != null)
					{
						AudioCacheService cacheService2 = audioCacheService;
						if (cacheService2 != null)
						{
							// Deletion goes through the bound cache service or, without one, a
							// DELETE intent. The cache receiver shows a toast on the DELETED
							// broadcast for tracks in this playlist.
							cacheService2.deleteCachedFile(selectedItem.getUri());
						}
						else
						{
							Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", selectedItem.getUri());
							startService(intent);
						}
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
			handled = true;
		}
		else
		{
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

   /**
    * Handle initialization, such as setting the layout.
    * 
    * register the list for the context menu
    * create or load the playlist
    * update the content of the media adapter
    */
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.audio_list);
      // This becomes true when a track info fetch was interrupted as well, so the saved playlist
      // is then requested with a maximum age of 0 instead of 24 hours.
      boolean showingTrackInfo = false;

      Analytics.init(this);

      if (themeId == -1)
      	themeId = MenuHelper.getActivityIndex(this);

      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null)
		{
			MenuHelper.setupHomeButton(actionBar, false, themeHelper.getDrawableId(this, "button_grid"));
			MenuHelper.setActionBarTitle(actionBar, themeId);
		}

		ListView listView = getListView();
      registerForContextMenu(listView);

      View scrim = findViewById(R.id.background_frosting);
      if (scrim != null)
      	scrim.setBackgroundColor(0x7f333333);

      if (savedInstanceState != null)
      {
			// Restores the dialog and status fields that onSaveInstanceState wrote under the same
			// keys.
			showingTrackInfo = this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			if (trackInfoItem != null)
				showingTrackInfo = true;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null)
				setStatusText(statusText);
			refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		// Only a fresh launch may start playback automatically in updateListView.
		needsServiceSync = savedInstanceState == null;

		// When the manager is idle, an expandable playlist is requested from the saved file, and a
		// fixed one is built straight from the four resource arrays and shown. When the manager is
		// still loading or expanding, nothing new is requested. On a fresh launch expandability is
		// recomputed, and the spinner is shown if an expansion is running.
		if (!Podcast7629_PlaylistManager.isLoadingOrExpanding(this))
		{
			playlistExpandable = Playlist.isExpandable(this, R.array.Podcast7629_track_types, R.array.Podcast7629_track_files);
			if (playlistExpandable)
			{
				needRefreshAction = true;
				loadPlaylist(showingTrackInfo ? 0 : 86400000L);
			}
			else
			{
				playlist = new PlaylistBuilder(this).setName("Podcast7629/podcast_playlist_329753_232445_7629").setTracks(this, R.array.Podcast7629_track_files, R.array.Podcast7629_track_titles,
					R.array.Podcast7629_track_descriptions, R.array.Podcast7629_track_types).setUpdateMode(UpdateMode.MANUAL).setPlayOrder(getShuffleMode()).setRepeatMode(RepeatMode.OFF).setEntryActivity("com.mivorio.dev232445.app329753.Podcast7629_Episode").build();
				updateListView(listView);
			}
		}
		else
      {
			if (savedInstanceState == null)
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Podcast7629_track_types, R.array.Podcast7629_track_files);

			if (Podcast7629_PlaylistManager.isExpanding(this))
				showRefreshProgress();
		}

      // Let the volume controls adjust the music volume
      this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		AppLifecycle.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
		AdManager.init(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		// The cast relies on the menu coming from the list view registered in onCreate.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

        int offsetPosition = info.position;
        offsetPosition = offsetPosition + playlistOffset;
		if ((playlist) != null && playlist.isValidIndex(offsetPosition))
		{
			// Determine what type of menu it is, and if needed set the title
			AudioItem selectedItem = null;

			selectedItem = playlist.getItem(offsetPosition);
			if (selectedItem != null)
				menu.setHeaderTitle(selectedItem.getTitle());
			else
				menu.setHeaderTitle(R.string.audio_context_menu_title);

			if (this.audioCacheService != null)
			{
				if (selectedItem != null && (selectedItem.isDownloadable() && !selectedItem.isLocalFile()) && !audioCacheService.isStored(selectedItem.getUri()))
				{
					if (showDownloadOptions)
					{
						boolean itemCanBeDownloaded;
						String uri = selectedItem.getUri();
						boolean downloadBusy = true;

						if (audioCacheService != null)
						{
							CacheStatus cacheState = audioCacheService.getStatus(uri);
							// Downloading is allowed only when the track is not queued,
							// downloading, downloaded or playing.
							downloadBusy = cacheState == CacheStatus.QUEUED || cacheState == CacheStatus.DOWNLOADING
								|| cacheState == CacheStatus.DOWNLOADED || cacheState == CacheStatus.PLAYING;
						}

						itemCanBeDownloaded = !downloadBusy;

						if (itemCanBeDownloaded)
						{
							// Download-and-play is left out while the track is streaming; plain
							// download is still offered.
							if (audioCacheService.getStatus(selectedItem.getUri()) != CacheStatus.STREAMING)
								menu.add(11, info.position, 0, R.string.audio_context_menu_download_and_play);

							menu.add(12, info.position, 0, R.string.audio_context_menu_download);
						}
					}

					boolean itemDownloading = false;
					String uri = selectedItem.getUri();
					if (audioCacheService != null)
					{
						CacheStatus cacheState = this.audioCacheService.getStatus(uri);
						itemDownloading = cacheState == CacheStatus.DOWNLOADING;
					}

					if (itemDownloading)
						menu.add(13, info.position, 0, R.string.audio_context_menu_cancel_download);

					boolean itemCanBeStreamed = false;
					uri = selectedItem.getUri();
					if (this.audioCacheService != null)
					{
						CacheStatus cacheState = this.audioCacheService.getStatus(uri);
						// Streaming is offered only when the cache status is none of streaming,
						// downloading, downloaded or playing.
						itemCanBeStreamed = cacheState != CacheStatus.STREAMING && cacheState != CacheStatus.DOWNLOADING
							&& cacheState != CacheStatus.DOWNLOADED && cacheState != CacheStatus.PLAYING;
					}
					if (itemCanBeStreamed)
						menu.add(14, info.position, 0, R.string.audio_context_menu_stream);

					boolean playlistIsPlaying = this.audioService != null && playlist.matches(audioService.getPlaylist());
					boolean itemInPlaylistIsPlaying = playlistIsPlaying && playlist.isCurrentIndex(offsetPosition);
					if (itemInPlaylistIsPlaying && audioService.isPlaying())
						menu.add(16, info.position, 0, R.string.audio_context_menu_pause);

					if (itemInPlaylistIsPlaying && (audioService.isPlaying() || audioService.isPaused()))
					{
						menu.add(17, info.position, 0, R.string.audio_context_menu_stop);

						if (this.audioService != null && this.audioService.getPosition() > 0)
							menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
					}
					else
					{
						// When the track is not the service's current one, rewind depends on the
						// position the cache stored for it.
						if (this.audioCacheService.getProgress(selectedItem.getUri()) > 0)
							menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
					}
				}
				else
				{
					boolean playlistIsPlaying = this.audioService != null && playlist.matches(audioService.getPlaylist());
					boolean itemInPlaylistIsPlaying = playlistIsPlaying && playlist.isCurrentIndex(offsetPosition);
					PlayerState state = playlist.getPlayerState();
					// Play is offered unless this exact track is current in the service's playlist
					// and the playlist state is Playing.
					if (!itemInPlaylistIsPlaying || state != PlayerState.Playing)
					{
						menu.add(15, info.position, 0, R.string.audio_context_menu_play);
					}

					if (itemInPlaylistIsPlaying)
					{
						if (state == PlayerState.Playing || state == PlayerState.Preparing)
							menu.add(16, info.position, 0, R.string.audio_context_menu_pause);

						if (state != PlayerState.Stopped)
							menu.add(17, info.position, 0, R.string.audio_context_menu_stop);

						if (this.audioService != null && this.audioService.getPosition() > 0)
							menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
					}
					else
					{
						if (this.audioCacheService.getProgress(selectedItem.getUri()) > 0)
							menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
					}

					if (selectedItem != null && this.audioCacheService.isStored(selectedItem.getUri()))
						menu.add(19, info.position, 0, R.string.audio_context_menu_delete);
				}
			}

			if(shareEnabled)
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Creates each dialog on its first request. DIALOG_PROGRESS gives the about dialog.
		// DIALOG_TRACK_INFO inflates the details layout and keeps it in trackInfoView for
		// onPrepareDialog and onSaveInstanceState. DIALOG_GET_TRACK_INFO is an indeterminate
		// progress dialog whose cancel goes to CancelTaskOnCancelListener.
		Dialog result = null;
		switch (id)
		{
			case DIALOG_PROGRESS:
				{
					result = DialogFactory.createAboutDialog(this);
					break;
				}

		case DIALOG_TRACK_INFO:
			// Inflate our custom layout for the dialog
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

			// Set the dialog layout
			result = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title)
				.setView(trackInfoView).setPositiveButton(android.R.string.ok, new DismissOnClickListener(this))
				.setOnCancelListener(new DismissOnCancelListener(this))
				.create();
			break;
		case DIALOG_GET_TRACK_INFO:
			ProgressDialog progressDialog = new ProgressDialog(this);
			result = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new CancelTaskOnCancelListener(this));
			break;
		default:
			result = super.onCreateDialog(id);
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflates the list menu, removes share unless shareMenuEnabled is set, and keeps refresh
		// only when needRefreshAction is set. Keeping refreshItem lets a spinner requested before
		// the menu existed be shown now. Removing the item nulls refreshItem, so
		// showRefreshProgress falls back to the pending flag.
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.podcast_list_options_menu, menu);
		if (shareMenuEnabled)
		{
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null)
			{
				ShareActionProvider shareActionProvider = (ShareActionProvider)shareItem.getActionProvider();
				shareActionProvider.setShareHistoryFileName("share_history.xml");
				shareActionProvider.setShareIntent(createShareIntent());
			}
		}
		else
		{
			menu.removeItem(R.id.share);
		}

		MenuHelper.addCommonItems(menuInflater, menu);

		if (needRefreshAction)
		{
			refreshItem = menu.findItem(R.id.refresh);
			if (refreshInProgress)
				showRefreshProgress();
		}
		else
		{
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
   protected void onDestroy()
   {
	   // Cancels a pending track info task, drops the service reference and clears the background
	   // image drawables, so the image view no longer holds them. Unbinding and receiver removal
	   // happen in onStop.
	   AppLifecycle.onDestroy(this);
      super.onDestroy();
      AudioService service = audioService;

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

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// The playlist travels to the episode screen through the manager's static slot, and only
		// the index goes in the intent. FLAG_ACTIVITY_CLEAR_TOP brings an episode screen already
		// in the task to the top, closing the activities above it.
		int offsetPosition = position + playlistOffset;
		if (offsetPosition >= 0)
		{
			Intent intent = new Intent(this, Podcast7629_Episode.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("TRACK_INDEX", offsetPosition);
			Podcast7629_PlaylistManager.setLoadedPlaylist(playlist);
			startActivity(intent);
		}
		super.onListItemClick(l, v, position, id);
	}

	// This method is called once the menu is selected
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Stop sends the service's stop action. Refresh saves the list position before expanding
		// again, so the reloaded list opens at the same place. The repeat items need a loaded
		// playlist and show no toast. goto_current_track opens the episode screen for the
		// service's current track of this playlist. The shuffle items leave handled false, so they
		// and unmatched items pass to MenuHelper and then to the superclass.
		boolean handled = false;
		switch (item.getItemId())
		{
		case R.id.stop:
		    if (audioService != null)
		    {
				Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				startService(intent);
		    }
			handled = true;
			break;

		case R.id.preferences:
			startActivity(new Intent(this, PodcastPreferences.class));
			handled = true;
			break;

		case R.id.refresh:
			saveListState();
			expandPlaylist();
			Analytics.trackEvent("Podcast", "Refresh", "Podcast7629");
			Analytics.logEvent("Podcast", "Refresh", null);
			handled = true;
			break;

		case R.id.share:
			startActivity(createShareIntent());
			handled = true;
			break;

		case R.id.shuffle_mode_on:
			{
				PlayOrder mode = PlayOrder.SHUFFLE;
				break;
			}
		case R.id.shuffle_mode_off:
			{
				PlayOrder mode = PlayOrder.SEQUENTIAL;
				break;
			}
		case R.id.repeat_mode_off:
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;
		case R.id.goto_current_track:
			if (playlist != null && audioService != null)
			{
				boolean playlistIsPlaying = playlist.matches(audioService.getPlaylist());
				int currentTrack = playlist.getCurrentIndex();
				if (playlistIsPlaying && currentTrack != -1)
				{
					Intent intent = new Intent(this, Podcast7629_Episode.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("TRACK_INDEX", currentTrack);
					Podcast7629_PlaylistManager.setLoadedPlaylist(playlist);
					startActivity(intent);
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

			handled = true;
			break;
		}

		if (!handled)
			handled = MenuHelper.handleCommonItem(this, item);

		return handled || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		AppLifecycle.pause();
	   AppLifecycle.onPause(this);
		super.onPause();

		// The list position is saved on every pause, for updateListView to restore after the
		// activity is recreated. The mark set by onRetainNonConfigurationInstance is reset here.
		saveListState();
		retainingInstance = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		// Refreshes a dialog each time it is shown. Track info fills in the title, using
		// track_has_no_title when it is empty. It shows artist, album, year, shoutcast and
		// description, each with its heading and line, only when non-empty. Get-track-info starts
		// the fetch that matches the item: a remote task for live streams, an asset task for
		// packaged files and a file task otherwise.
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO)
		{
			if (showingTrackInfo)
			{
				if (trackInfoView != null)
				{
					TextView textView = (TextView)trackInfoView.findViewById(R.id.title_text);
					if (textView != null)
					{
						if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0))
							textView.setText(trackInfoTitle);
						else
							textView.setText(getString(R.string.track_has_no_title));
					}

					View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
					View artistLine = trackInfoView.findViewById(R.id.artist_line);
					textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
					if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0))
					{
						if (artistHeading != null)
							artistHeading.setVisibility(View.VISIBLE);
						if (artistLine != null)
							artistLine.setVisibility(View.VISIBLE);
						if (textView != null)
						{
							textView.setText(trackInfoArtist);
							textView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (artistHeading != null)
							artistHeading.setVisibility(View.GONE);
						if (artistLine != null)
							artistLine.setVisibility(View.GONE);
						if (textView != null)
							textView.setVisibility(View.GONE);
					}

					View albumHeading = trackInfoView.findViewById(R.id.album_heading);
					View albumLine = trackInfoView.findViewById(R.id.album_line);
					textView = (TextView)trackInfoView.findViewById(R.id.album_text);
					if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0))
					{
						if (albumHeading != null)
							albumHeading.setVisibility(View.VISIBLE);
						if (albumLine != null)
							albumLine.setVisibility(View.VISIBLE);
						if (textView != null)
						{
							textView.setText(trackInfoAlbum);
							textView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (albumHeading != null)
							albumHeading.setVisibility(View.GONE);
						if (albumLine != null)
							albumLine.setVisibility(View.GONE);
						if (textView != null)
							textView.setVisibility(View.GONE);
					}

					View yearHeading = trackInfoView.findViewById(R.id.year_heading);
					View yearLine = trackInfoView.findViewById(R.id.year_line);
					textView = (TextView)trackInfoView.findViewById(R.id.year_text);
					if ((trackInfoYear != null) && (trackInfoYear.length() > 0))
					{
						if (yearHeading != null)
							yearHeading.setVisibility(View.VISIBLE);
						if (yearLine != null)
							yearLine.setVisibility(View.VISIBLE);
						if (textView != null)
						{
							textView.setText(trackInfoYear);
							textView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (yearHeading != null)
							yearHeading.setVisibility(View.GONE);
						if (yearLine != null)
							yearLine.setVisibility(View.GONE);
						if (textView != null)
							textView.setVisibility(View.GONE);
					}

					View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
					View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
					textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
					if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0))
					{
						if (shoutcastHeading != null)
							shoutcastHeading.setVisibility(View.VISIBLE);
						if (shoutcastLine != null)
							shoutcastLine.setVisibility(View.VISIBLE);
						if (textView != null)
						{
							textView.setText(trackInfoShoutcast);
							textView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (shoutcastHeading != null)
							shoutcastHeading.setVisibility(View.GONE);
						if (shoutcastLine != null)
							shoutcastLine.setVisibility(View.GONE);
						if (textView != null)
							textView.setVisibility(View.GONE);
					}

					View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
					View descriptionLine = trackInfoView.findViewById(R.id.description_line);
					textView = (TextView)trackInfoView.findViewById(R.id.description_text);
					if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0))
					{
						if (descriptionHeading != null)
							descriptionHeading.setVisibility(View.VISIBLE);
						if (descriptionLine != null)
							descriptionLine.setVisibility(View.VISIBLE);
						if (textView != null)
						{
							textView.setText(trackInfoDescription);
							textView.setVisibility(View.VISIBLE);
							ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null)
								scrollView.post(new ScrollToPositionRunnable(this, scrollView));
						}
					}
					else
					{
						if (descriptionHeading != null)
							descriptionHeading.setVisibility(View.GONE);
						if (descriptionLine != null)
							descriptionLine.setVisibility(View.GONE);
						if (textView != null)
							textView.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (id == DIALOG_GET_TRACK_INFO)
		{
			AudioItem selectedItem = trackInfoItem;
			if (selectedItem != null)
			{
				if (selectedItem.getTrackType().isLiveStream())
				{
					trackInfoItem = selectedItem;
					PodcastMetadataCallback callback = new PodcastMetadataCallback(this, selectedItem);
					RemoteTrackInfoTask task = new RemoteTrackInfoTask(callback);
					trackInfoTask = task;
					task.execute(selectedItem.getUri());
				}
				else
				{
					trackInfoItem = selectedItem;
					TrackInfoMetadataCallback callback = new TrackInfoMetadataCallback(this, selectedItem);

					if (selectedItem.isAsset())
					{
						AssetInfoTask task = new AssetInfoTask(callback);
						trackInfoTask = task;

						try
						{
							// Assets are opened relative to the playlist folder: folder "audio"
							// with URI "ep1.mp3" opens "audio/ep1.mp3", while a null or empty
							// folder opens "ep1.mp3". A missing playlist is raised as IOException,
							// so it takes the same error path.
							String filename = selectedItem.getUri();
							if (playlist == null)
								throw new IOException("Playlist not loaded");
							String trackPath = playlist.getFolder();
							if ((trackPath == null) || "".equals(trackPath))
								filename = filename;
							else
								filename = trackPath + "/" + filename;
							AssetFileDescriptor fileDescriptor = getAssets().openFd(filename);
							task.execute(fileDescriptor);
						}
						catch (IOException e)
						{
							// A failed fetch leaves no task or item behind, and the error is
							// reported through the handler rather than from inside dialog
							// preparation.
							e.printStackTrace();
							trackInfoTask = null;
							trackInfoItem = null;
							if (handler != null)
								handler.post(new ErrorTrackInfoRunnable(this, selectedItem));
						}
					}
					else
					{
						FileTrackInfoTask task = new FileTrackInfoTask(callback);
						trackInfoTask = task;
						task.execute(selectedItem.getUri());
					}
				}
			}
			else
			{
				// With no item to fetch, a failure toast is posted and the case is logged.
				if (handler != null)
					handler.post(new TrackInfoFailureToastRunnable(this));
				Analytics.logEvent("Podcast", "Show Track Info", "Error (AudioItem null)");
			}
		}
		else if (id == DIALOG_PROGRESS)
		{
			DialogFactory.prepareAboutDialog(dialog);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// goto_current_track is shown only when the service is playing this playlist and the
		// playlist has a current index, the same test that onOptionsItemSelected repeats.
		MenuItem item = menu.findItem(R.id.goto_current_track);
		if (item != null)
		{
			if (playlist != null && audioService != null)
			{
				boolean playlistIsPlaying = playlist.matches(audioService.getPlaylist());
				int currentTrack = playlist.getCurrentIndex();
				if (playlistIsPlaying && currentTrack != -1)
				{
					item.setVisible(true);
				}
				else
				{
					item.setVisible(false);
				}
			}
			else
			{
				item.setVisible(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
   protected void onRestart()
   {
	   super.onRestart();

	   // For expandable playlists, the manager's stored status decides what happens. EXPANDED
	   // starts a new expansion, SAVED reloads the file with the 24-hour limit, and any other
	   // state requests nothing.
	   if (playlistExpandable)
	   {
			AppLifecycle.restart();
			CacheEntryState playlistState = Podcast7629_PlaylistManager.readStatus(this);
			if (playlistState == CacheEntryState.EXPANDED)
			{
				expandPlaylist();
			}

			else if (playlistState == CacheEntryState.SAVED)
			{
				loadPlaylist(86400000L);
			}
		}
   }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Kept until onResume, which applies it to the list and clears it.
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (listState != null)
		{
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		AppLifecycle.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Marks a restart caused by a configuration change; onPause clears the mark.
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		// The list state is both written to the bundle and kept in the field, which onResume
		// applies and clears.
		this.listState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable("listState", this.listState);

		if (trackInfoItem != null)
			savedInstanceState.putParcelable("GettingTrackInfo", trackInfoItem);
		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);

		// The scroll offset is read only while the track info view exists. Otherwise no value is
		// written, and onCreate reads 0.
		if (showingTrackInfo && trackInfoView != null)
		{
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null)
			{
				trackInfoScrollY = scrollView.getScrollY();
				savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}

		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
		// The pending spinner, refresh action and expandability flags go under the keys onCreate
		// reads back.
		savedInstanceState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
		savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
		savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		savedInstanceState.putString("StatusText", statusText);
	}

	@Override
   protected void onStart()
   {
      // Binds the audio and cache services and registers the four receivers. Each binding and
      // registration is guarded by its flag or by a null receiver field, and onStop clears those,
      // so repeated starts and stops stay paired.
      super.onStart();
   	AppLifecycle.onStart(this);

		MenuHelper.updateActionBar(this.getSupportActionBar(), this.themeId);

      // Get the user's playback preferences
      playbackMode = PodcastPreferences.getPlayMode(this);

      // Ensure the service is started (and create it if necessary)
		startAudioService();

		if (!cacheServiceBound && !cacheServiceBinding)
		{
			cacheServiceBinding = true;
			// BIND_AUTO_CREATE creates the cache service if it is not running; cacheServiceBinding
			// blocks a second request while this one is pending.
			Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.START", null, this, AudioCacheService.class);
			bindService(intent, cacheServiceConnection, BIND_AUTO_CREATE);
		}

		if (audioCacheReceiver == null)
		{
            IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioCacheReceiver = new Podcast7629$AudioCacheServiceReceiver(this);
            if (audioCacheReceiver != null)
	    	    registerReceiver(audioCacheReceiver, filter);
        }

		if (audioServiceReceiver == null)
		{
			// Set up an intent filter to receive changes to state and position
			IntentFilter broadcastFilter = new IntentFilter("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED");
			broadcastFilter.addAction("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED");
			broadcastFilter.addAction("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED");
			broadcastFilter.addAction("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED");
			broadcastFilter.addAction("com.mivorio.dev232445.app329753.broadcast.ERROR");
			broadcastFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Podcast7629$AudioServiceReceiver(this);

			// Register the receiver
			if (audioServiceReceiver != null)
				this.registerReceiver(audioServiceReceiver, broadcastFilter);
		}

		if (setRingtoneReceiver == null)
		{
			IntentFilter broadcastFilter = new IntentFilter("com.mivorio.dev232445.app329753.SetRingtoneService.RINGTONE_SET");
			broadcastFilter.addAction("com.mivorio.dev232445.app329753.SetRingtoneService.ERROR");
			broadcastFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Podcast7629$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null)
				this.registerReceiver(setRingtoneReceiver, broadcastFilter);
		}

		if (playlistManagerReceiver == null)
		{
			IntentFilter broadcastFilter = new IntentFilter("com.mivorio.dev232445.app329753.Podcast7629.PlaylistManager.broadcast.PLAYLIST_LOADED");
			broadcastFilter.addAction("com.mivorio.dev232445.app329753.Podcast7629.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			broadcastFilter.addAction("com.mivorio.dev232445.app329753.Podcast7629.PlaylistManager.broadcast.PLAYLIST_SAVED");
			broadcastFilter.addAction("com.mivorio.dev232445.app329753.Podcast7629.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			broadcastFilter.addAction("com.mivorio.dev232445.app329753.Podcast7629.PlaylistManager.broadcast.ERROR");
			broadcastFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Podcast7629$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null)
				this.registerReceiver(playlistManagerReceiver, broadcastFilter);
		}

		Analytics.startSession(this, "Podcast");
   }

	@Override
   protected void onStop()
   {
       super.onStop();

   	 // An expandable playlist is saved unless the manager reports that it is already saving or
   	 // expanding.
   	 if (playlistExpandable && !Podcast7629_PlaylistManager.isSavingOrExpanding(this))
   		savePlaylist();

		   if (cacheLoadTask != null)
		   {
		   	cacheLoadTask.cancel(true);
		   	cacheLoadTask = null;
		   }

       if (audioServiceBound)
       {
          unbindService(audioServiceConnection);
          audioServiceBound = false;
          audioServiceBinding = false;
       }

		// The adapter drops its cache reference before the cache service is unbound below.
		PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
		if (adapter != null)
			adapter.setAudioCache((CacheItemCollection)null);

		if (cacheServiceBound)
		{
			unbindService(cacheServiceConnection);
			cacheServiceBound = false;
			cacheServiceBinding = false;
		}

      if (audioCacheReceiver != null)
      {
      	this.unregisterReceiver(audioCacheReceiver);
      	audioCacheReceiver = null;
      }

      if (audioServiceReceiver != null)
      {
      	this.unregisterReceiver(audioServiceReceiver);
      	audioServiceReceiver = null;
      }

		if (setRingtoneReceiver != null)
		{
			this.unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

		if (playlistManagerReceiver != null)
		{
			this.unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

   	// Cached views are dropped so they are looked up again after the next start, and the refresh
   	// spinner is removed along with its pending flag.
   	this.trackTitleView = null;
   	this.seekBar = null;
	hideRefreshProgress();
   	AppLifecycle.stop();
   	Analytics.endSession(this);
   }

	@Override
	protected void onUserLeaveHint()
	{
		AudioService service = audioService;
	}
}
