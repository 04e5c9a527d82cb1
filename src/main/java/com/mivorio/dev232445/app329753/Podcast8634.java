/*
 * A list screen for one podcast's episodes that ties together a Playlist, a bound AudioService for
 * playback and a bound AudioCacheService for downloads. onCreate either builds the playlist
 * directly from resource arrays or, for an expandable playlist, asks Podcast8634_PlaylistManager
 * to load or expand it; the answer arrives through the PlaylistManagerReceiver. onStart binds both
 * services and registers the receivers, and onStop saves the playlist, unbinds the services and
 * unregisters the receivers, so those references are only live between the two calls. The context
 * menu and play buttons turn user choices into service intents. Fetched track information fills a
 * dialog and is kept across restarts through the saved instance state.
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

public class Podcast8634 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * When false, the download entries are left out of the context menu.
	 */
	private static boolean allowDownload = true;
	private static ResourceHelper resourceLookup = new ResourceHelper();

	/**
	 * Stays -1 until onCreate asks MenuHelper for this activity's index; the value selects the
	 * action bar title and the fallback share text.
	 */
	int displayMode = -1;
	private Toast toast = null;
	private PlayMode playerType = PlayMode.STREAM;
	private String statusText;

	/**
	 * These flags gate the context-menu actions of groups 1, 2 and 3 in onContextItemSelected, and
	 * shareAllowed gates group 4.
	 */
	private boolean notificationAllowed = false;
	private boolean ringtoneAllowed = false;
	private boolean alarmAllowed = false;
	private boolean shareAllowed = true;

	/**
	 * When false, onCreateOptionsMenu removes the share item instead of attaching a
	 * ShareActionProvider to it.
	 */
	private boolean shareProviderEnabled = false;

	/**
	 * Added to list positions and menu item ids to get playlist indices; at 0 a row position and
	 * its playlist index are the same.
	 */
	private int listOffset = 0;

	/**
	 * Null until a bound service is available, and cleared in onDestroy; the uses here check for
	 * null before calling it.
	 */
	AudioService audioService;
	AudioCacheService audioCacheService;

	private Podcast8634$AudioServiceReceiver audioServiceReceiver;
	private Podcast8634$AudioCacheServiceReceiver audioCacheReceiver;
	private Podcast8634$SetRingtoneReceiver setRingtoneReceiver;
	private Podcast8634$PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * The refresh task started by the cache receiver after the cache file loads; onStop cancels it
	 * and clears the field.
	 */
	EpisodeCacheRefreshTask cacheLoadTask;

	/**
	 * True only on a fresh start with no saved state; updateListAdapter uses it once to decide
	 * whether to start the first track, then clears it.
	 */
	boolean initialLoad;
	/**
	 * serviceBinding marks a bind request that is still pending so bindAudioService does not bind
	 * twice; onStop resets both flags after unbinding.
	 */
	boolean serviceBound = false;
	private boolean serviceBinding = false;
	/**
	 * The same pair of flags for the cache service connection, used by onStart and onStop.
	 */
	boolean audioCacheBound;
	private boolean audioCacheBinding;

	Playlist playlist;
	CacheItemCollection adapterListener;

	/**
	 * True when the track arrays describe a playlist that the playlist manager must load or expand
	 * instead of one built directly; kept across restarts in the saved state.
	 */
	private boolean playlistExpandable;

	/**
	 * Ids passed to showDialog; onCreateDialog builds each dialog once and onPrepareDialog fills
	 * it before each showing.
	 */
	private final int PLAYER_DIALOG = 0;
	private final int TRACK_INFO_DIALOG = 2;
	private final int GETTING_TRACK_INFO_DIALOG = 3;

	/**
	 * The track info fields below hold the fetched metadata and the item being fetched;
	 * onSaveInstanceState writes them so the dialog can be rebuilt after a restart.
	 */
	boolean showingTrackInfo;
	private View trackInfoView;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	AudioItem trackInfoItem;

	/**
	 * The running metadata fetch; onDestroy cancels it.
	 */
	Cancelable trackInfoLoader;
	boolean trackInfoErrorDisplayed = false;
	boolean trackInfoDismissed;

	/**
	 * The refresh item exists only after onCreateOptionsMenu; refreshInProgress records a request
	 * to show progress that was made before the item existed.
	 */
	private MenuItem refreshMenuItem;
	private boolean refreshInProgress;

	private final Handler handler = new Handler();
	private ImageView albumArtView;
	private TextView titleView;

	/**
	 * Whether the options menu keeps the refresh item; set when the playlist is expandable.
	 */
	private boolean needRefreshAction;

	TextView timeCurrentView;
	SeekBar seekBar;

	/**
	 * List scroll state read from the bundle in onRestoreInstanceState and applied once in
	 * onResume.
	 */
	private Parcelable listState;

	private ServiceConnection audioServiceConnection = new PlayerServiceConnection(this);

	private ServiceConnection audioCacheConnection = new PodcastCacheConnection2(this);

	private RepeatingTask playlistHolder = new RepeatingTask(new SeekBarBlinker(this));

	Runnable pendingRunnable = new PlaybackProgressUpdater(this);

	/**
	 * Set when the instance is retained over a configuration change and reset on every pause.
	 */
	private boolean retainedInstance;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);
		Analytics.init(this);

		// A value already set is kept; otherwise MenuHelper picks the index for this activity.
		if (displayMode == -1) {
			displayMode = MenuHelper.getActivityIndex(this);
		}

		final ActionBar bar = getSupportActionBar();
		if (bar != null) {
			final int upId = resourceLookup.getDrawableId(this, "button_grid");
			MenuHelper.setupHomeButton(bar, false, upId);
			MenuHelper.setActionBarTitle(bar, displayMode);
		}

		final ListView lv = getListView();
		registerForContextMenu(lv);

		final View vFrosting = findViewById(R.id.background_frosting);
		if (vFrosting != null) {
			vFrosting.setBackgroundColor(0x7f333333);
		}

		// True when track info was showing or being fetched before the restart.
		boolean restoringTrackInfo = false;
		// Restores the track info and refresh state written by onSaveInstanceState; the keys must
		// match the ones written there.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			// When the track info dialog is coming back, the playlist load below gets a max age of
			// 0 instead of one day.
			restoringTrackInfo = trackInfoItem != null || showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setStatusText(statusText);
			}
			refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		// A null bundle means a fresh start, the only case in which updateListAdapter may
		// auto-play the first track.
		initialLoad = savedInstanceState == null;

		// While the manager is already loading or expanding, its result arrives by broadcast, so
		// no new request is made here.
		if (!Podcast8634_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Podcast8634_track_types, R.array.Podcast8634_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				long maxAge;
				if (!showingTrackInfo && !restoringTrackInfo) {
					// 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, sent to the manager as
					// MAX_AGE_MILLISECS.
					maxAge = 1000 * 60 * 60 * 24;
				} else {
					maxAge = 0;
				}
				loadPlaylist(maxAge);
			} else {
				// A fixed playlist is built at once from the resource arrays and shown without
				// involving the manager.
				playlist =
					new PlaylistBuilder(this)
						.setName("Podcast8634/podcast_playlist_329753_232445_8634")
						.setTracks(
							this,
							R.array.Podcast8634_track_files, R.array.Podcast8634_track_titles,
							R.array.Podcast8634_track_descriptions, R.array.Podcast8634_track_types)
						.setUpdateMode(UpdateMode.MANUAL)
						.setPlayOrder(getPlayOrder())
						.setRepeatMode(RepeatMode.OFF)
						.setEntryActivity("com.mivorio.dev232445.app329753.Podcast8634_Episode")
						.build();
				updateListAdapter(lv);
			}
		} else {
			// After a restart these flags already came from the saved bundle, so they are only
			// computed here on a fresh start.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Podcast8634_track_types, R.array.Podcast8634_track_files);
				needRefreshAction = playlistExpandable;
			}

			if (Podcast8634_PlaylistManager.isExpanding(this)) {
				// The spinner is requested now; if the menu is not built yet, refreshInProgress
				// makes onCreateOptionsMenu show it later.
				showRefreshProgress();
			}
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		AppLifecycle.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
		AdManager.init(this);
	}

	/**
	 * Asks the playlist manager service to load Podcast8634_playlist.json, passing the max age
	 * through unchanged; the answer comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED to the
	 * PlaylistManagerReceiver.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		final Intent intent =
			new Intent(
				"com.mivorio.dev232445.app329753.Podcast8634.PlaylistManager.action.LOAD",
				null,
				this, Podcast8634_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", "Podcast8634_playlist.json");
		intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// The go-to-current-track item is visible only when the service holds a matching playlist
		// and this playlist has a current index other than -1.
		final MenuItem itemCurrent = menu.findItem(R.id.goto_current_track);
		if (itemCurrent != null) {
			final boolean enabled;
			if (playlist != null && audioService != null) {
				boolean matches = playlist.matches(audioService.getPlaylist());
				final int trackIndex = playlist.getCurrentIndex();
				enabled = matches && (trackIndex != -1);
			} else {
				enabled = false;
			}
			itemCurrent.setVisible(enabled);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * True only when the service and a playlist both exist and the service's playlist matches this
	 * one; the audio receiver and the prev and next buttons depend on it.
	 */
	final boolean isPlayingThisPlaylist() {
		return audioService != null && playlist != null && playlist.matches(audioService.getPlaylist());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		AppLifecycle.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Stored rather than applied, because the adapter may not be set yet; onResume applies it
		// and clears the field.
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {

		super.onResume();

		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		AppLifecycle.onResume(this);

	}

	@Override
	protected void onPause() {
		AppLifecycle.pause();
		AppLifecycle.onPause(this);
		super.onPause();
		// The scroll position and player state go to preferences on every pause so
		// updateListAdapter can restore the scroll on the next load.
		saveListState();
		retainedInstance = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Only expandable playlists are refreshed on restart: an EXPANDED status starts a new
		// expansion, a SAVED status starts a load with a one-day max age, and any other status is
		// left alone.
		if (playlistExpandable) {
			AppLifecycle.restart();

			final CacheEntryState state = Podcast8634_PlaylistManager.readStatus(this);
			if (state == CacheEntryState.EXPANDED) {
				expandPlaylist();
			} else if (state == CacheEntryState.SAVED) {
				loadPlaylist(1000 * 60 * 60 * 24);
			}
		}
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {

		super.onPrepareDialog(id, dialog);

		// Fills the track info view each time the dialog is shown; each optional field shows its
		// heading, divider and text only when it is non-empty, and otherwise all three are set to
		// GONE.
		if (id == TRACK_INFO_DIALOG) {
			if (showingTrackInfo && trackInfoView != null) {

				// A missing or empty title falls back to the track_has_no_title string.
				if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
					TextView titleView = (TextView)trackInfoView.findViewById(R.id.title_text);
					if (titleView != null) {
						titleView.setText(trackInfoTitle);
					}
				} else {
					TextView titleView = (TextView)trackInfoView.findViewById(R.id.title_text);
					if (titleView != null) {
						String noTitle = getString(R.string.track_has_no_title);
						titleView.setText(noTitle);
					}
				}
				View heading;
				View bar;
				TextView textView;

				heading = trackInfoView.findViewById(R.id.artist_heading);
				bar = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (bar != null) {
						bar.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (bar != null) {
						bar.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.album_heading);
				bar = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (bar != null) {
						bar.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (bar != null) {
						bar.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.year_heading);
				bar = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (bar != null) {
						bar.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (bar != null) {
						bar.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.shoutcast_heading);
				bar = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (bar != null) {
						bar.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (bar != null) {
						bar.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.description_heading);
				bar = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (bar != null) {
						bar.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);
						final ScrollView scroll = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scroll != null) {
							// Posted so that the scroll task runs after the view has handled the
							// new description text.
							scroll.post(new PodcastScrollTask2(this, scroll));
						}
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (bar != null) {
						bar.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == GETTING_TRACK_INFO_DIALOG) {
			// Starting the progress dialog starts the fetch: live streams go to
			// RemoteTrackInfoTask by uri, assets are opened as file descriptors for AssetInfoTask,
			// and other items go to FileTrackInfoTask; the loader is kept so onDestroy can cancel
			// it.
			AudioItem item = trackInfoItem;
			if (item != null) {
				final boolean liveStream = item.getTrackType().isLiveStream();
				trackInfoItem = item;
				if (liveStream) {
					TrackInfoCallback3 cb = new TrackInfoCallback3(this, item);
					trackInfoLoader = new RemoteTrackInfoTask(cb);
					String uri = item.getUri();
					((RemoteTrackInfoTask)trackInfoLoader).execute(uri);
				} else {
					MetadataCallback cb = new MetadataCallback(this, item);
					if (item.isAsset()) {
						trackInfoLoader = new AssetInfoTask(cb);
						try {
							final AssetFileDescriptor afd;
							String uri = item.getUri();
							if (playlist == null) {
								throw new IOException("Playlist not loaded");
							}
							// Asset paths are relative to the playlist folder, e.g. folder "audio"
							// and uri "a.mp3" give "audio/a.mp3"; a null or empty folder makes the
							// uri the path itself.
							final String folder = playlist.getFolder();
							final String path;
							if (folder == null || "".equals(folder)) {
								path = uri;
							} else {
								path = folder + "/" + uri;
							}
							// openFd throws IOException for a missing or compressed asset; the
							// catch clears the loader and item and posts an error callback instead
							// of letting the exception escape.
							afd = getAssets().openFd(path);
							((AssetInfoTask)trackInfoLoader).execute(afd);
						} catch (IOException e) {
							e.printStackTrace();
							trackInfoLoader = null;
							trackInfoItem = null;
							if (handler != null) {
								handler.post(new TrackInfoErrorCallback(this, item));
							}
						}
					} else {
						trackInfoLoader = new FileTrackInfoTask(cb);
						((FileTrackInfoTask)trackInfoLoader).execute(item.getUri());
					}
				}
			} else {
				// With no item to fetch, a toast is posted and the failure is logged.
				if (handler != null) {
					handler.post(new UnableToGetInfoToast(this));
				}
				Analytics.logEvent("Podcast", "Show Track Info", "Error (AudioItem null)");
			}
		} else if (id == PLAYER_DIALOG) {

			DialogFactory.prepareAboutDialog(dialog);
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;
		if (id == TRACK_INFO_DIALOG) {

			// Kept in trackInfoView so that onPrepareDialog and onSaveInstanceState can reach the
			// dialog's child views.
			trackInfoView =
				LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

			dialog =
				new AlertDialog.Builder(Podcast8634.this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(
						android.R.string.ok,
						new OkListener(this))
					.setOnCancelListener(new CancelListener(this))
					.create();

		} else if (id == GETTING_TRACK_INFO_DIALOG) {
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new InfoCancelListener(this));
		} else if (id == PLAYER_DIALOG) {
			dialog = DialogFactory.createAboutDialog(this);
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Checks in order that storage is mounted, a playlist exists, the index is valid, the item is
	 * not a live stream, and for a ringtone that the device has a phone radio; the first failing
	 * check shows a toast, and only when all pass is SetRingtoneService started with the item,
	 * folder and type.
	 */
	private void setTrackAsSound(final int index, final int ringtoneType) {

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (playlist != null) {
				AudioItem item = null;
				if (playlist.isValidIndex(index)) {
					item = playlist.getItem(index);
				}
				if (item != null) {
					if (item.getTrackType().isLiveStream()) {
						String message = getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType));
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					} else {
						boolean phoneOkay = true;
						TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
						// PHONE_TYPE_NONE marks a device without telephony, where notification and
						// alarm sounds can still be set but a ringtone cannot.
						if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
							phoneOkay = false;
						}
						if (!phoneOkay && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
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
	 * Maps the three RingtoneManager types to display names; any other value throws, so callers
	 * must pass one of those three.
	 */
	private String getRingtoneTypeName(final int ringtoneType) {
		String typeName;
		switch (ringtoneType) {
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
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return typeName;
	}

	@Override
	protected void onStart() {

		super.onStart();

		AppLifecycle.onStart(this);

		MenuHelper.updateActionBar(getSupportActionBar(), displayMode);

		// The play mode preference is read again on every start.
		playerType = PodcastPreferences.getPlayMode(this);
		bindAudioService();

		// The binding flag stops a second bind while the first is still pending.
		if (!audioCacheBound && !audioCacheBinding) {
			audioCacheBinding = true;
			bindService(
				new Intent("com.mivorio.dev232445.app329753.AudioCache.action.START", null, this, AudioCacheService.class),
				audioCacheConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver is created and registered only when its field is null; onStop unregisters
		// it and sets the field to null, so repeated start and stop calls never register a
		// receiver twice.
		if (audioCacheReceiver == null) {
			IntentFilter cacheFilter = new IntentFilter("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED");
			cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE");
			cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE");
			cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED");
			cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED");
			cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED");
			cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR");
			// CATEGORY_DEFAULT is added to each filter, so broadcasts that carry other categories
			// do not match it.
			cacheFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioCacheReceiver = new Podcast8634$AudioCacheServiceReceiver(this);
			if (audioCacheReceiver != null) {
				registerReceiver(audioCacheReceiver, cacheFilter);
			}
		}

		if (audioServiceReceiver == null) {
			IntentFilter serviceFilter = new IntentFilter("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED");
			serviceFilter.addAction("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED");
			serviceFilter.addAction("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED");
			serviceFilter.addAction("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED");
			serviceFilter.addAction("com.mivorio.dev232445.app329753.broadcast.ERROR");
			serviceFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Podcast8634$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, serviceFilter);
			}
		}

		if (setRingtoneReceiver == null) {
			IntentFilter setRingtoneFilter = new IntentFilter("com.mivorio.dev232445.app329753.SetRingtoneService.RINGTONE_SET");
			setRingtoneFilter.addAction("com.mivorio.dev232445.app329753.SetRingtoneService.ERROR");
			setRingtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Podcast8634$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, setRingtoneFilter);
			}
		}

		if (playlistManagerReceiver == null) {
			IntentFilter playlistManagerFilter = new IntentFilter("com.mivorio.dev232445.app329753.Podcast8634.PlaylistManager.broadcast.PLAYLIST_LOADED");
			playlistManagerFilter.addAction("com.mivorio.dev232445.app329753.Podcast8634.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			playlistManagerFilter.addAction("com.mivorio.dev232445.app329753.Podcast8634.PlaylistManager.broadcast.PLAYLIST_SAVED");
			playlistManagerFilter.addAction("com.mivorio.dev232445.app329753.Podcast8634.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			playlistManagerFilter.addAction("com.mivorio.dev232445.app329753.Podcast8634.PlaylistManager.broadcast.ERROR");
			playlistManagerFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Podcast8634$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, playlistManagerFilter);
			}
		}

		Analytics.startSession(this, "Podcast");
	}

	/**
	 * Yields SEQUENTIAL, the order given to every playlist built or loaded by this screen.
	 */
	final PlayOrder getPlayOrder() {
		PlayOrder order = PlayOrder.SEQUENTIAL;
		if (order == null) {
			if (playlist != null) {
				order = playlist.getPlayOrder();
			} else if (audioService != null) {
				order = audioService.getPlayOrder();
			} else {
				order = PlayOrder.SEQUENTIAL;
			}
		}
		return order;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		// The list state is also kept in the field, alongside the bundle entry.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		AudioItem item = trackInfoItem;
		if (item != null) {
			outState.putParcelable("GettingTrackInfo", item);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is read from the live dialog only while it is showing; otherwise no
		// offset is written and onCreate reads the default 0.
		if (showingTrackInfo) {
			if (trackInfoView != null) {
				final View scrollView = trackInfoView.findViewById(R.id.scrollview);
				if (scrollView != null) {
					trackInfoScrollY = scrollView.getScrollY();
					outState.putInt("TrackInfoScrollY", trackInfoScrollY);
				}
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		// The key differs from the field name: onCreate restores refreshInProgress from
		// StartProgressWhenActionReady.
		outState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainedInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	/** Removes the progress indicator from the refresh action. */
	final void hideRefreshProgress() {
		// Clearing the action view brings back the plain refresh icon, and clearing the flag stops
		// a later menu build from restarting the spinner.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		refreshInProgress = false;
	}

	/**
	 * With the menu item present, the spinner is shown at once; otherwise the flag asks
	 * onCreateOptionsMenu to show it once the item has been created.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshInProgress = false;
		} else {
			refreshInProgress = true;
		}
	}

	/**
	 * Hands the current playlist to the manager through its static slot, then asks the manager to
	 * write Podcast8634_playlist.json; setCurrentPlaylist runs before startService so that the
	 * service sees this list.
	 */
	final void savePlaylist() {

		final Intent intent =
			new Intent(
				"com.mivorio.dev232445.app329753.Podcast8634.PlaylistManager.action.SAVE",
				null,
				this, Podcast8634_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", "Podcast8634_playlist.json");
		Podcast8634_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	/**
	 * Records the first visible row and its pixel offset, e.g. row 5 scrolled 12 px up gives
	 * listIndex 5 and listTop -12, along with the playlist's player state name and current index,
	 * in this activity's private preferences.
	 */
	private void saveListState() {
		final int firstVisiblePosition = getListView().getFirstVisiblePosition();
		final View firstChild = getListView().getChildAt(0);
		final int top = firstChild == null ? 0 : firstChild.getTop();
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", firstVisiblePosition);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				// commit writes synchronously, so the values are stored before onPause returns.
				editor.commit();
			}
		}
	}

	@Override
	protected void onStop() {

		super.onStop();

		// Skipped while the manager is already saving or expanding the playlist.
		if (playlistExpandable && !Podcast8634_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (cacheLoadTask != null) {
			cacheLoadTask.cancel(true);
			cacheLoadTask = null;
		}

		if (serviceBound) {
			unbindService(audioServiceConnection);
			serviceBound = false;
			serviceBinding = false;
		}
		// The adapter drops its cache reference before the cache service is unbound.
		final PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
		if (adapter != null) {
			adapter.setAudioCache((CacheItemCollection)null);
		}
		if (audioCacheBound) {
			unbindService(audioCacheConnection);
			audioCacheBound = false;
			audioCacheBinding = false;
		}

		// No longer listening for audio broadcasts...
		if (audioCacheReceiver != null) {
			unregisterReceiver(audioCacheReceiver);
			audioCacheReceiver = null;
		}
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// These views are looked up again the next time they are needed.
		titleView = null;
		seekBar = null;

		// Hiding the spinner also clears refreshInProgress, so a later menu build starts without
		// it.
		hideRefreshProgress();

		AppLifecycle.stop();

		Analytics.endSession(this);
	}

	@Override
	protected void onDestroy() {
		AppLifecycle.onDestroy(this);

		super.onDestroy();

		AudioService service = audioService;

		// Cancels any metadata fetch still running, then drops the references to the item, the
		// service and the album art view.
		if (trackInfoLoader != null) {
			trackInfoLoader.cancel(true);
			trackInfoLoader = null;
		}

		trackInfoItem = null;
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
	 * Makes an empty playlist with this list's name and settings the manager's current playlist,
	 * then asks the manager to fill it from the four resource arrays and save it to
	 * Podcast8634_playlist.json. The spinner runs until PLAYLIST_EXPANDED or ERROR arrives. The
	 * local playlist hides the field, which stays unchanged until the broadcast comes.
	 */
	final void expandPlaylist() {

		final Intent intent =
			new Intent(
				"com.mivorio.dev232445.app329753.Podcast8634.PlaylistManager.action.EXPAND",
				null,
				getApplicationContext(), Podcast8634_PlaylistManager.class);
		final Playlist playlist =
			new PlaylistBuilder(this)
				.setName("Podcast8634/podcast_playlist_329753_232445_8634")
				.setUpdateMode(UpdateMode.MANUAL)
				.setPlayOrder(getPlayOrder())
				.setRepeatMode(RepeatMode.OFF)
				.setEntryActivity("com.mivorio.dev232445.app329753.Podcast8634_Episode")
				.build();
		if (playlist != null) {
			Podcast8634_PlaylistManager.setCurrentPlaylist(playlist);
			intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast8634_track_files);
			intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast8634_track_titles);
			intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast8634_track_descriptions);
			intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast8634_track_types);
			intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", "Podcast8634_playlist.json");
			intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);

			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateListAdapter(getListView());
		}
	}

	/**
	 * Creates the adapter on the first call and afterwards only swaps its playlist and, when
	 * bound, its cache service. It then restores the scroll saved by saveListState. On a fresh
	 * start with a bound service, it plays track 0 if the service is stopped or paused on another
	 * list. A null view makes the call do nothing.
	 */
	void updateListAdapter(final ListView view) {

		if (view != null) {
			if (getListAdapter() == null) {
				setListAdapter(
					new PlaylistAdapter(this, playlist, audioCacheService, R.layout.podcast_list_row_podcast8634));
			} else {
				PlaylistAdapter adapter =
					(PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);

					if (audioCacheService != null) {
						adapter.setAudioCache(audioCacheService);
					}
				}
			}

			// Restore scroll position
			SharedPreferences savedPrefs = getPreferences(Context.MODE_PRIVATE);
			if (savedPrefs != null) {
				int listIndex = savedPrefs.getInt("listIndex", 0);
				int listTop = savedPrefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}

			if (initialLoad && playlist != null && audioService != null) {
				boolean playThisTrackList = playlist.matches(audioService.getPlaylist());
				// E.g. a service paused on this same list gives playThisTrackList true, so nothing
				// starts; a service paused on another list, or stopped, starts track 0.
				boolean playOtherTracks = audioService.isStopped() ||
					(audioService.isPaused() && !playThisTrackList);
				if (playOtherTracks) {
					playTrack(0);
				}
				// Cleared only when the check has run, so a later call made once the service is
				// bound still gets its chance.
				initialLoad = false;
			}
		}
	}

	/** Brings a freshly loaded playlist in line with what the audio service is playing. */
	void syncServicePlaylist(final Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			final Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.prepare();
				// When the service holds a different list that matches the new one, the new list
				// takes over the service's current track: the stored index if it still points at
				// the playing item, otherwise the playing item found by identity, then by uri.
				if (!servicePlaylist.equals(playlist)) {
					if (!servicePlaylist.matches(newPlaylist)) {
						// A service playing an unrelated list is left untouched.
						return;
					}
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						final AudioItem item = audioService.getCurrentItem();
						if (item != null) {
							index = newPlaylist.indexOf(item);
							if (index == -1) {
								index = newPlaylist.indexOfUri(item.getUri());
							}
						} else {
							index = -1;
						}
					}
					// An index of -1 or out of range leaves the new list's current index as it
					// was.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// The new list copies the service's player state so that the rows show the right
				// play state.
				newPlaylist.setPlayerState(audioService.getPlayerState());
			}
			// Reached unless the service holds an unrelated list, including when it has no
			// playlist at all.
			audioService.setPlaylist(newPlaylist);
			audioService.refreshPlaylist();
		}
	}

	/** Whether the cached file for the given uri exists on storage. */
	/** Track info: the task that fetched it is done. */
	static void clearTrackInfoTask(Podcast8634 podcast) {
		podcast.trackInfoLoader = null;
	}

	/** Track info: a new dialog starts at its top. */
	static void resetTrackInfoScroll(Podcast8634 podcast) {
		podcast.trackInfoScrollY = 0;
	}

	/** Track info: the dialog has what it shows of the item. */
	static void clearTrackInfoItem(Podcast8634 podcast) {
		podcast.trackInfoItem = null;
	}

	/** The rows show what plays now. */
	static void updateNowPlaying(Podcast8634 podcast) {
		BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/** On a first launch, plays the first track unless this playlist is already playing or paused. */
	static void playFirstTrack(Podcast8634 podcast) {
		if (podcast.playlist != null && podcast.audioService != null && podcast.getListAdapter() != null) {
			boolean isCurrentPlaylist = podcast.playlist.matches(podcast.audioService.getPlaylist());
			if (podcast.audioService.isStopped() || (podcast.audioService.isPaused() && !isCurrentPlaylist))
				podcast.playTrack(0);
		}
	}

	/**
	 * Marks the first-load auto-play check as done.
	 */
	static void clearServiceSync(Podcast8634 podcast) {
		podcast.initialLoad = false;
	}

	static void releaseCacheService(Podcast8634 podcast) {
		podcast.audioCacheService = null;
	}

	/**
	 * Looks up time_current once and caches it, then writes the text; nothing happens if the
	 * layout lacks that view.
	 */
	static void setCurrentTimeText(Podcast8634 podcast, String text) {
		if (podcast.timeCurrentView == null)
			podcast.timeCurrentView = (TextView) podcast.findViewById(R.id.time_current);
		if (podcast.timeCurrentView != null)
			podcast.timeCurrentView.setText(text);
	}

	/**
	 * True only when the cache service is bound, the uri is non-empty and a file exists at the
	 * cache's path for that uri.
	 */
	boolean isDownloaded(final String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0
			&& new File(audioCacheService.getFilePath(uri)).exists();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Opens the episode screen at the tapped playlist index; the playlist travels through the
		// manager's static slot rather than the intent, and CLEAR_TOP reuses an episode screen
		// already in the task.
		int offset = position + listOffset;
		if (offset >= 0) {
			Intent intent = new Intent(this, Podcast8634_Episode.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("TRACK_INDEX", offset);
			Podcast8634_PlaylistManager.setCurrentPlaylist(playlist);
			startActivity(intent);
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Binds with PLAYER_TYPE 2 unless the service is already bound or a bind is pending; onStop
	 * resets serviceBinding.
	 */
	final void bindAudioService() {
		if (!serviceBound && !serviceBinding) {
			serviceBinding = true;
			final Intent intent =
				new Intent("com.mivorio.dev232445.app329753.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * The text is stored so that onSaveInstanceState keeps it, and it is shown in the track_title
	 * view when that view exists.
	 */
	void setStatusText(String message) {
		statusText = message;
		if (titleView == null) {
			titleView = (TextView)findViewById(R.id.track_title);
		}
		if (titleView != null) {
			titleView.setText(message);
		}
	}

	/**
	 * Sets the playlist's current index, hands the list to the service and sends the play action
	 * with that index, then binds if not yet bound. The item is read from the list adapter, so the
	 * adapter must be set before this is called.
	 */
	final void playTrack(int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		AudioItem item =
			(AudioItem)getListAdapter().getItem(index);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refreshPlaylist();
			audioService.setManualControl(true);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", index);
			if (audioCacheService != null) {
				// E.g. a stored progress of 30000 for the item's uri is sent as SEEK_TO 30000; a
				// negative value sends no seek.
				int resumePosition = audioCacheService.getProgress(item.getUri());
				if (resumePosition >= 0) {
					intent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", resumePosition);
				}
			}
			startService(intent);

			// The title view is dropped so that it is looked up again on next use.
			titleView = null;

			if (!serviceBound) {
				serviceBinding = true;
				bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(final android.view.MenuItem itemSelected) {
		// Item ids are the row positions set in onCreateContextMenu and group ids name the action;
		// id plus listOffset gives the playlist index, and -1 goes straight to the base class.
		boolean result = true;
		final int id = itemSelected.getItemId();
		if (id != -1) {
			int index = id + listOffset;
			switch (itemSelected.getGroupId()) {
				case 1:
					if (ringtoneAllowed) {
						setTrackAsSound(index, RingtoneManager.TYPE_RINGTONE);
					}
					break;

				case 2:
					if (notificationAllowed) {
						setTrackAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
					}
					break;

				case 3:
					if (alarmAllowed) {
						setTrackAsSound(index, RingtoneManager.TYPE_ALARM);
					}
					break;

				case 4:
					if (shareAllowed) {
						final Intent share;
						if (playlist != null) {
							final AudioItem item = playlist.getItem(index);
							if (item != null) {
								// The share text is describeTrack's result, or a listening_to line
								// with the activity title when that result has no length.
								final String description = describeTrack(item);
								final String msg = description.length() == 0
									? getString(R.string.listening_to, MenuHelper.getActivityTitle(this, displayMode))
									: description;
								share =
									new Intent(
										android.content.Intent.ACTION_SEND)
										.setType("text/plain")
										.putExtra(android.content.Intent.EXTRA_TEXT, msg);
							} else {
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
								share = null;
							}
						} else {
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
							share = null;
						}
						if (share != null) {
							startActivity(share);
						}
					}
					break;

				case 6:
					// Both branches store the item and open the progress dialog; onPrepareDialog
					// chooses the fetch by track type.
					if (playlist != null) {
						AudioItem foundItem = playlist.getItem(index);
						if (foundItem != null) {
							if (foundItem.getTrackType().isLiveStream()) {
								trackInfoItem = foundItem;
								showDialog(GETTING_TRACK_INFO_DIALOG);
							} else {
								trackInfoItem = foundItem;
								showDialog(GETTING_TRACK_INFO_DIALOG);
							}
						}
					}
					break;

				// Download and play, for remote non-live items only: the bound cache service is
				// used when present, otherwise a DOWNLOAD intent with AUTOPLAY true, which the
				// cache receiver turns into playback when DOWNLOADED or ALREADY_IN_CACHE arrives.
				case 11: {
					if (playlist != null) {
						final AudioItem item = playlist.getItem(index);
						if (item != null && item.isRemote() && !item.getTrackType().isLiveStream()) {
							if (audioCacheService != null) {
								audioCacheService.startDownload(item.getUri(), false, true);
							} else {
								Intent downloadIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
								downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", item.getUri());
								downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", true);
								startService(downloadIntent);
							}
							Analytics.logEvent("Podcast", "Play", "Podcast8634");
						}
					}
					break;
				}

				// The same as group 11 but without autoplay.
				case 12: {
					if (playlist != null) {
						final AudioItem item = playlist.getItem(index);
						if (item != null && item.isRemote() && !item.getTrackType().isLiveStream()) {
							if (audioCacheService != null) {
								audioCacheService.startDownload(item.getUri(), false, false);
							} else {
								Intent downloadIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
								downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", item.getUri());
								downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
								startService(downloadIntent);
							}
						}
					}
					break;
				}

				case 13: {
					if (playlist != null && audioCacheService != null) {
						final AudioItem item = playlist.getItem(index);
						if (item != null) {
							audioCacheService.cancelDownload(item.getUri());
						}
					}
					break;
				}

				// Stream and Play both go through playTrack.
				case 14:
					playTrack(index);
					Analytics.logEvent("Podcast", "Play", "Podcast8634");
					break;

				case 15:
					playTrack(index);
					Analytics.logEvent("Podcast", "Play", "Podcast8634");
					break;

				// Pause and stop act only on the track the service is playing from this list.
				case 16:
					if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
						audioService.refreshPlaylist();
						audioService.setManualControl(true);
						startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
					}
					break;

				case 17:
					if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
						audioService.refreshPlaylist();
						audioService.setManualControl(true);
						startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
					}
					break;

				// Rewind: for the playing track it seeks to 0 and resets the saved cache progress;
				// for another track it only resets the saved progress. The rows are redrawn when
				// either case ran.
				case 18: {
					if (audioService != null && playlist != null) {
						boolean refreshUI = false;
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
							audioService.refreshPlaylist();
							audioService.setManualControl(true);
							audioService.seekTo(0);
							if (audioCacheService != null) {
								audioCacheService.setProgress(playlist.getItemUri(index), 0);
							}
							refreshUI = true;
						} else if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemUri(index), 0);
							refreshUI = true;
						}
						if (refreshUI) {
							BaseAdapter adapter =
								(BaseAdapter)getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
				}

				// Deletes the cached file; the DELETED broadcast then brings the toast.
				case 19: {
					if (playlist != null) {
						final AudioItem item = playlist.getItem(index);
						if (item != null) {
							if (audioCacheService != null) {
								audioCacheService.deleteCachedFile(item.getUri());
							} else {
								Intent deleteIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
								deleteIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", item.getUri());
								startService(deleteIntent);
							}
						}
					}
					break;
				}

				default:
					result = super.onContextItemSelected(itemSelected);
					break;
			}
		} else {
			result = super.onContextItemSelected(itemSelected);
		}

		return result;
	}

	@Override
	public void onCreateContextMenu(
		final ContextMenu menu,
		final View v,
		final ContextMenu.ContextMenuInfo menuInfo) {

		// Builds the menu for one row. Nothing but the base menu is added for an invalid index or
		// a missing playlist.
		super.onCreateContextMenu(menu, v, menuInfo);
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		final int position = info.position;
		final int index = listOffset + position;
		if (playlist != null && playlist.isValidIndex(index)) {
			final AudioItem item = playlist.getItem(index);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			// Cache-related entries need the bound cache service. Remote items not yet stored get
			// download, cancel, stream, pause, stop and rewind entries chosen by cache status;
			// other items get play, pause, stop, rewind and delete entries chosen by player state.
			if (audioCacheService != null) {
				if (item != null && item.isRemote() && !item.isLocalFile() && !audioCacheService.isStored(item.getUri())) {
					if (allowDownload) {
						String uri = item.getUri();
						CacheStatus status = audioCacheService != null ? audioCacheService.getStatus(uri) : null;
						// E.g. a status of QUEUED, DOWNLOADING, DOWNLOADED or PLAYING hides both
						// download entries, while STREAMING keeps only the plain download entry.
						boolean canBeDownloaded =
							audioCacheService != null &&
							(status != CacheStatus.QUEUED) &&
							(status != CacheStatus.DOWNLOADING) &&
							(status != CacheStatus.DOWNLOADED) &&
							(status != CacheStatus.PLAYING);
						if (canBeDownloaded) {
							if (audioCacheService.getStatus(item.getUri()) != CacheStatus.STREAMING) {
								menu.add(11, info.position, Menu.NONE, R.string.audio_context_menu_download_and_play);
							}
							menu.add(12, info.position, Menu.NONE, R.string.audio_context_menu_download);
						}
					}
					String uri = item.getUri();
					boolean cancelable = audioCacheService != null && (audioCacheService.getStatus(uri) == CacheStatus.DOWNLOADING);
					if (cancelable) {
						menu.add(13, info.position, Menu.NONE, R.string.audio_context_menu_cancel_download);
					}

					String uri2 = item.getUri();
					CacheStatus status = audioCacheService != null ? audioCacheService.getStatus(uri2) : null;
					// E.g. STREAMING, DOWNLOADING, DOWNLOADED or PLAYING hides the stream entry,
					// while QUEUED still shows it.
					boolean canBeStreamed =
						audioCacheService != null &&
						(status != CacheStatus.STREAMING) &&
						(status != CacheStatus.DOWNLOADING) &&
						(status != CacheStatus.DOWNLOADED) &&
						(status != CacheStatus.PLAYING);
					if (canBeStreamed) {
						menu.add(14, info.position, Menu.NONE, R.string.audio_context_menu_stream);
					}
					boolean isThisTrack = audioService != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
					if (isThisTrack && audioService.isPlaying()) {
						menu.add(16, info.position, Menu.NONE, R.string.audio_context_menu_pause);
					}
					if (isThisTrack && (audioService.isPlaying() || audioService.isPaused())) {
						menu.add(17, info.position, Menu.NONE, R.string.audio_context_menu_stop);
						if (audioService != null && audioService.getPosition() > 0) {
							menu.add(18, info.position, Menu.NONE, R.string.audio_context_menu_rewind);
						}
					} else if (audioCacheService.getProgress(item.getUri()) > 0) {
						menu.add(18, info.position, Menu.NONE, R.string.audio_context_menu_rewind);
					}
				} else {
					boolean isThisTrack = audioService != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index);

					PlayerState playerState = playlist.getPlayerState();

					// Play is hidden only while this row's track is the one playing.
					if (!isThisTrack || (playerState != PlayerState.Playing)) {
						menu.add(15, info.position, Menu.NONE, R.string.audio_context_menu_play);
					}
					if (isThisTrack) {
						if (playerState == PlayerState.Playing || playerState == PlayerState.Preparing) {
							menu.add(16, info.position, Menu.NONE, R.string.audio_context_menu_pause);
						}
						if (playerState != PlayerState.Stopped) {
							menu.add(17, info.position, Menu.NONE, R.string.audio_context_menu_stop);
						}
						if (audioService != null && audioService.getPosition() > 0) {
							menu.add(18, info.position, Menu.NONE, R.string.audio_context_menu_rewind);
						}
					} else if (audioCacheService.getProgress(item.getUri()) > 0) {
						menu.add(18, info.position, Menu.NONE, R.string.audio_context_menu_rewind);
					}

					if (item != null && audioCacheService.isStored(item.getUri())) {
						menu.add(19, info.position, Menu.NONE, R.string.audio_context_menu_delete);
					}
				}
			}
			if (shareAllowed) {
				menu.add(4, info.position, Menu.NONE, R.string.audio_context_menu_share);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_list_options_menu, menu);

		if (shareProviderEnabled) {
			final MenuItem item = menu.findItem(R.id.share);

			if (item != null) {
				final ShareActionProvider shareProvider = (ShareActionProvider)item.getActionProvider();
				shareProvider.setShareHistoryFileName("share_history.xml");
				shareProvider.setShareIntent(buildShareIntent());
			}
		} else {
			menu.removeItem(R.id.share);
		}

		MenuHelper.addCommonItems(inflater, menu);

		// refreshMenuItem is kept only when the refresh item stays in the menu, and a pending
		// spinner request is applied now.
		if (needRefreshAction) {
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
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;

		switch (item.getItemId()) {

			case R.id.stop: {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				result = true;
				break;
			}

			case R.id.preferences: {
				startActivity(new Intent(this, PodcastPreferences.class));
				result = true;
				break;
			}

			case R.id.refresh: {
				// The scroll is saved before expanding so the rebuilt list can restore it.
				saveListState();
				expandPlaylist();
				Analytics.logEvent("Podcast", "Refresh", "Podcast8634");
				Analytics.logEvent("Podcast", "Refresh", null);
				result = true;
				break;
			}

			case R.id.share: {
				startActivity(buildShareIntent());
				result = true;
				break;
			}

			case R.id.shuffle_mode_on: {
				break;
			}

			case R.id.shuffle_mode_off: {
				break;
			}

			case R.id.repeat_mode_off: {
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					result = true;
				}
				break;
			}

			case R.id.repeat_mode_single: {
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					result = true;
				}
				break;
			}

			case R.id.repeat_mode_all: {
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					result = true;
				}
				break;
			}

			case R.id.goto_current_track: {
				boolean go = false;
				if (playlist != null && audioService != null) {
					boolean matches = playlist.matches(audioService.getPlaylist());
					final int trackIndex = playlist.getCurrentIndex();
					if (matches && (trackIndex != -1)) {
						Intent intent = new Intent(this, Podcast8634_Episode.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("TRACK_INDEX", trackIndex);
						Podcast8634_PlaylistManager.setCurrentPlaylist(playlist);
						startActivity(intent);
						go = true;
					}
				}
				if (!go) {
					Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				}
				result = true;
				break;
			}

			default:
				break;
		}

		// Items not handled above fall through to MenuHelper's common items, then to the base
		// class.
		result = result || MenuHelper.handleCommonItem(this, item) || super.onOptionsItemSelected(item);

		return result;
	}

	/**
	 * Applies the mode to the service and the playlist when they exist and stores its name under
	 * REPEAT_MODE, which the repeat button reads to pick the next mode; a non-empty message is
	 * shown in one reused toast.
	 */
	private void setRepeatMode(RepeatMode repeatMode, final String statusMessage) {
		final AudioService service = audioService;
		if (service != null) {
			service.setRepeatMode(repeatMode);
		}
		final Playlist p = playlist;
		if (p != null) {
			p.setRepeatMode(repeatMode);
		}

		final SharedPreferences prefs;
		final SharedPreferences.Editor editor;

		prefs =
			getSharedPreferences("com.mivorio.dev232445.app329753.SoundBoardActivity", 0);

		if (prefs != null) {
			editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}

		if (statusMessage != null && statusMessage.length() > 0) {
			if (statusMessage != null && statusMessage.length() > 0) {
				// One toast is reused, so quick taps replace its text rather than queueing several
				// toasts.
				if (toast == null) {
					toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
				}

				if (toast != null) {
					toast.setText(statusMessage);
					toast.show();
				}
			}
		}
	}

	/**
	 * Create and populate a share intent.
	 */
	private Intent buildShareIntent() {
		// While the service is active, the text is the now-playing line followed by the current
		// uri; otherwise it is the playlist's current track from describeTrack; with neither, it
		// is a listening_to line with the activity title.
		String msg = "";
		if (audioService != null && audioService.isActive()) {
			String nowPlaying = audioService.getNowPlayingText();
			// The no_track placeholder text is never shared.
			if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track))) {
				msg += getString(R.string.listening_to, nowPlaying);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null) {
				if (msg.length() > 0) {
					msg += " ";
				}
				msg += item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			msg = describeTrack(playlist.getCurrentItem());
		}

		if (msg.length() == 0) {
			String title;
			title = MenuHelper.getActivityTitle(this, displayMode);
			msg = getString(R.string.listening_to, title);
		}

		final Intent share =
			new Intent(android.content.Intent.ACTION_SEND)
				.setType("text/plain")
				.putExtra(android.content.Intent.EXTRA_TEXT, msg);
		return share;
	}

	/**
	 * Builds "title (artist, album, date) uri", leaving out empty parts, e.g. title T, artist A,
	 * no album and date D give "T (A, formatted D) uri"; without a title it uses the uri alone.
	 * The result is always passed through the listening_to format string.
	 */
	private String describeTrack(final AudioItem item) {
		String msg = "";
		if (item != null) {
			String title = item.getTitle();
			if (title != null && title.length() > 0) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getDate();

				boolean hasArtist = (artist != null && artist.length() > 0);
				boolean hasAlbum = (album != null && album.length() > 0);
				boolean hasYear = (year != null && year.length() > 0);

				msg = title;
				if (hasArtist || hasAlbum || hasYear) {
					msg += " (";
					if (hasArtist) {
						msg += artist;
						if (hasAlbum) {
							msg += ", " + album;
						}
						if (hasYear) {
							// The date string is parsed by DateParser and shown in DateUtils'
							// abbreviated date form.
							msg += ", " + DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						}
					} else if (hasAlbum) {
						msg += album;
						if (hasYear) {
							msg += ", " + DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						}
					} else if (hasYear) {
						msg += DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					}
					msg += ")";
				}
				if (msg.length() > 0) {
					msg += " ";
				}
				msg += item.getUri();
			} else {
				String uri = item.getUri();
				if (uri != null && uri.length() > 0) {
					msg = item.getUri();
				}
			}
		}
		msg = getString(R.string.listening_to, msg);
		return msg;
	}

	@Override
	public void onClick(final View v) {

		if (v != null) {
			final int id = v.getId();
			// Play hands this playlist to the service and plays its current index, or 0 when there
			// is no playlist.
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refreshPlaylist();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					int index = playlist != null ? playlist.getCurrentIndex() : 0;
					intent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", index);
					intent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
					startService(intent);
					Analytics.logEvent("Podcast", "Play", "Podcast8634");
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.prev) {
				// Prev and next go to the service while it plays this list; otherwise they only
				// move this playlist's current index and redraw the rows.
				final boolean isCurrentPlaylist = isPlayingThisPlaylist();
				if (isCurrentPlaylist) {
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.moveToPrevious();
					final BaseAdapter adapter =
						(BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				final boolean isCurrentPlaylist = isPlayingThisPlaylist();
				if (isCurrentPlaylist) {
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.moveToNext(AdvanceReason.MANUAL);
					final BaseAdapter adapter =
						(BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// The toggled order is worked out but not applied.
				final PlayOrder newOrder = getPlayOrder() == PlayOrder.SEQUENTIAL
					? PlayOrder.SHUFFLE
					: PlayOrder.SEQUENTIAL;
			} else if (id == R.id.indicator_repeat_box) {
				// The current mode is the stored one, so each tap moves on to the next mode.
				final RepeatMode currentRepeatMode = RepeatMode.valueOf(getSharedPreferences(
					"com.mivorio.dev232445.app329753.SoundBoardActivity", 0).getString("REPEAT_MODE", RepeatMode.OFF.name()));
				// The cycle is OFF, ONE_TRACK, ALL_TRACKS, then OFF again, each step with its own
				// toast.
				switch (currentRepeatMode) {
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

}
