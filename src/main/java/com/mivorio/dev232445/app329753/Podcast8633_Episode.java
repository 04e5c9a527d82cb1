package com.mivorio.dev232445.app329753;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Date;

/**
 * The podcast episode activity displays details about a single episode of the podcast such as the title, date,
 * duration, and description.
 */
public class Podcast8633_Episode extends SherlockActivity {
	/**
	 * Name of the file the cache service saves to in onStop; the cache receiver compares a LOADED
	 * broadcast's filename against this same literal, so both must change together.
	 */
	private static final String CACHE_FILENAME = "Podcast8633_cache.dat";

	private static ResourceHelper resourceLookup = new ResourceHelper();

	/**
	 * When false, onPrepareOptionsMenu hides the download, cancel and delete items, and the
	 * context menu leaves out both download entries.
	 */
	private static boolean canDownload = true;
	
	// Index used to look up the title of this screen, or -1 if not looked up yet
	int themeId = -1;

	// The current episode index
	int currentTrack = -1;

	// The playlist
	Playlist playlist;

	// The audio service component
	AudioService audioService;

	// Indicates whether the play service is bound
	boolean serviceBound;

	// Indicates the the player service is in the process of binding
	private boolean serviceBinding;

	private boolean showShareAction = false;

	// The audio cache service component
	AudioCacheService audioCache;

	// Indicates whether the cache service is bound
	boolean cacheServiceBound;

	/** The blink phase of the current time while paused. */
	boolean cacheBound;

	// Indicates the the cache service is in the process of binding
	private boolean cacheServiceBinding;

	/**
	 * Not read or written by any method shown in this class; other classes in the package can
	 * reach it.
	 */
	boolean seeking;

	// The play mode in use
	PlayMode playerMode = PlayMode.STREAM;

	// Handler for delayed UI updates
	final Handler handler = new Handler();

	private Podcast8633_Episode$AudioServiceReceiver audioServiceReceiver;
	private Podcast8633_Episode$FileDownloaderReceiver fileDownloaderReceiver;
	private Podcast8633_Episode$AudioCacheServiceReceiver cacheReceiver;

	private ImageView artworkImage;

	private ImageButton playButton;
	private ImageButton pauseButton;
	private View buttonsView;

	private TextView statusText;

	ProgressBar downloadProgress;

	private MenuItem gotoCurrentTrackItem;
	private MenuItem downloadItem;
	private MenuItem cancelDownloadItem;
	private MenuItem deleteItem;

	/**
	 * One listener of each kind is shared by the play button, the pause button and the buttons
	 * container. updatePlayPauseButtons swaps which one the container uses.
	 */
	private PlayClickListener5 playClickListener = new PlayClickListener5(this, (byte) 0);

	private PauseClickListener3 pauseClickListener = new PauseClickListener3(this, (byte) 0);

	/**
	 * Passed to bindService in onStart and startPlaybackService and to unbindService in onStop. It
	 * must stay the same object, or the unbind will not match the bind.
	 */
	private ServiceConnection audioConnection = new EpisodePlayerConnection(this);

	SeekBar seekBar;

	private ServiceConnection cacheConnection = new EpisodeCacheConnection2(this);

	TextView currentTimeText;

	private TextView totalTimeText;

	/**
	 * Started by startBlinking and stopped by stopBlinking. It blinks the current time text while
	 * playback is paused.
	 */
	private RepeatingTask blinkAnimator = new RepeatingTask(new ProgressBarBlinker(this));

	/**
	 * Posted on the seek bar every 1000 ms by updateProgressBar while the service is playing.
	 */
	Runnable progressUpdater = new ProgressUpdater2(this);

	@Override
	public void onBackPressed() {
		// Called before finish() so the lifecycle helper sees the back press while this activity
		// is still running.
		AppLifecycle.onBackPressed(this);

		// Finish this activity
		finish();
	}

	@Override
	public boolean onContextItemSelected(
			android.view.MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
			// Ids 11 to 19 are the context menu items added in onCreateContextMenu, and the two
			// methods must agree on them. Id 11 downloads the episode with autoplay on, so the
			// cache receiver starts playback when the DOWNLOADED broadcast arrives.
			case 11: {
				// Download and play this file
				if (audioCache != null) {
					// Start the download
					audioCache.startDownload(getCurrentUri(), false, true);
				} else {
					// With no bound cache service, the same request is sent as a started-service
					// intent, so the download still runs while the bind is pending or after onStop
					// has unbound.
					Intent downloadIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, getApplicationContext(),
							AudioCacheService.class);
					downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentUri());
					downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", true);
					startService(downloadIntent);
				}

				Analytics.trackEvent("Podcast Episode", "Play", "Podcast8633");
			}
			break;

			case 12: {
				// Download this file
				if (audioCache != null) {
					// Start the download
					audioCache.startDownload(getCurrentUri(), false, false);
				} else {
					Intent downloadIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, getApplicationContext(),
							AudioCacheService.class);
					downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentUri());
					downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
					startService(downloadIntent);
				}
			}
			break;

			// The cancel has no intent fallback, so it does nothing until the cache service is
			// bound.
			case 13: {
				// Stop downloading this file
				if (audioCache != null) {
					// Stop the download
					audioCache.cancelDownload(getCurrentUri());
				}
			}
			break;

			case 14: {
				// Stream the current track
				startPlayback(PlayMode.STREAM);

				Analytics.trackEvent("Podcast Episode", "Play", "Podcast8633");
			}
			break;

			// Plays using the mode read from preferences in onStart, which may download first
			// instead of streaming.
			case 15: {
				startPlayback(playerMode);

				Analytics.trackEvent("Podcast Episode", "Play", "Podcast8633");
			}
			break;

			case 16: {
				// Pause the current track
				if (isCurrentTrackActive()) {
					pausePlayback();
				}
			}
			break;

			case 17: {
				// Stop the current track
				if (isCurrentTrackPlaying()) {
					Intent serviceIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.STOP", null, getApplicationContext(),
							AudioService.class);
					startService(serviceIntent);
				}
			}
			break;

			// Seeking to 0 only touches the service when it holds this playlist. The stored
			// progress is reset for the playlist's current item, which may differ from the episode
			// shown here.
			case 18: {
				// Rewind the current track
				if (isCurrentTrackPlaying()) {
					audioService.seekTo(0);

					if (audioCache != null && playlist != null) {
						AudioItem episode = playlist.getCurrentItem();
						if (episode != null) {
							audioCache.setProgress(episode.getUri(), 0);
						}
					}

					// The seek bar and time text reset only when the service's track is the one
					// shown here.
					if (getSeekBar() != null && isCurrentTrackActive()) {
						seekBar.setProgress(0);

						setCurrentTime("0:00");
					}
				}
			}
			break;

			case 19: {
				// Delete the current track
				if (audioCache != null) {
					// Delete the file
					audioCache.deleteCachedFile(getCurrentUri());
				} else {
					Intent downloadIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE", null, getApplicationContext(),
							AudioCacheService.class);
					downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentUri());
					startService(downloadIntent);
				}
			}
			break;

			default: {
				result = super.onContextItemSelected(item);
			}
			break;
		}

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the content view
		setContentView(com.mivorio.dev232445.app329753.R.layout.podcast_episode_podcast8633);

		Analytics.init(this);

		TextView statusText = (TextView) findViewById(com.mivorio.dev232445.app329753.R.id.status_text);
		if (statusText != null) {
			try {
				// A parse failure leaves the layout's own text color in place.
				statusText.setTextColor(ColorParser.parseHexColor("#bebebe"));
			} catch (IllegalArgumentException e) {
			}
		}

		// Views are fetched only if not yet cached, so onCreate keeps any view set earlier.
		if (playButton == null) {
			playButton = (ImageButton) findViewById(com.mivorio.dev232445.app329753.R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(playClickListener);

			// Registering every button for a context menu makes a long press open the
			// play/download menu built in onCreateContextMenu.
			registerForContextMenu(playButton);
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(com.mivorio.dev232445.app329753.R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(pauseClickListener);

			registerForContextMenu(pauseButton);
		}

		if (buttonsView == null) {
			buttonsView = (View) findViewById(com.mivorio.dev232445.app329753.R.id.buttons);
		}
		if (buttonsView != null) {
			registerForContextMenu(buttonsView);
		}

		// -1 means not looked up yet. A negative result afterwards means the section was not
		// found, and the app name is used as the title.
		if (themeId == -1) {
			themeId = MenuHelper.getActivityIndex(this, "com.mivorio.dev232445.app329753.Podcast8633");
		}

		// Configure the action bar
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			MenuHelper.setupHomeButton(actionBar, true, resourceLookup.getDrawableId(this, "button_grid"));
			if (themeId >= 0) {
				MenuHelper.setTitle(actionBar, MenuHelper.getActivityTitle(this, themeId));
			} else {
				MenuHelper.setTitle(actionBar, getString(com.mivorio.dev232445.app329753.R.string.app_name));
			}
		}

		View frosting = findViewById(com.mivorio.dev232445.app329753.R.id.background_frosting);
		if (frosting != null) {
			// 0x7F333333 is dark grey at about half opacity (alpha 0x7F = 127 of 255).
			frosting.setBackgroundColor(0x7F333333);
		}

		// Restore our state if possible
		if (savedInstanceState != null) {
			// Restore the current track index
			currentTrack = savedInstanceState.getInt("Track");

			// The playlist field is still null this early in onCreate, so these loads wait for
			// onStart, which fetches the playlist and loads currentTrack or the intent's index.
			if (playlist != null && currentTrack != -1) {
				// Load the details
				loadTrack(currentTrack);
			}
		}

		if (playlist != null && currentTrack == -1) {
			// Get the intent that started this activity
			Intent intent = getIntent();
			if (intent != null) {
				// Get the track index
				int index = intent.getIntExtra("TRACK_INDEX", -1);

				// Load the episode list
				playlist = Podcast8633_PlaylistManager.getCurrentPlaylist();

				loadTrack(index);
			}
		}

		AppLifecycle.onCreate(this);

		// Allow the volume controls to adjust the music volume
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu,
			View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The menu is rebuilt for every long press. addMenuItemIfAbsent keeps an id from being
		// added twice when the same view triggers it again.
		super.onCreateContextMenu(menu,
				v,
				menuInfo);

		if (menu != null) {
			// Set the menu title
			menu.setHeaderTitle(com.mivorio.dev232445.app329753.R.string.audio_context_menu_title);

			if (audioCache != null && playlist != null) {
				AudioItem episode = playlist.getItem(currentTrack);
				// Remote episodes not yet in the cache get download, cancel and stream choices.
				// Local or already stored episodes go to the else branch, which only offers play,
				// pause and stop.
				if (episode != null && episode.isRemote() && !audioCache.isStored(getCurrentUri())) {
					if (canDownload && isDownloadable(getCurrentUri())) {
						addMenuItemIfAbsent(menu,
								11,
								com.mivorio.dev232445.app329753.R.string.audio_context_menu_download_and_play);
						addMenuItemIfAbsent(menu,
								12,
								com.mivorio.dev232445.app329753.R.string.audio_context_menu_download);
					}

					if (isDownloadingOrQueued(getCurrentUri())) {
						addMenuItemIfAbsent(menu,
								13,
								com.mivorio.dev232445.app329753.R.string.audio_context_menu_cancel_download);
					}

					String url = getCurrentUri();

					boolean canStream = false;

					if (audioCache != null) {
						CacheStatus cacheState = audioCache.getStatus(url);

						// Streaming is offered only when the cache shows no stream, download,
						// completed file or playback already in progress for this URL.
						if (cacheState != CacheStatus.STREAMING && cacheState != CacheStatus.DOWNLOADING
								&& cacheState != CacheStatus.DOWNLOADED && cacheState != CacheStatus.PLAYING
								&& cacheState != CacheStatus.PAUSED) {
							canStream = true;
						}
					}

					if (canStream) {
						// Can stream since there is no active download
						addMenuItemIfAbsent(menu,
								14,
								com.mivorio.dev232445.app329753.R.string.audio_context_menu_stream);
					}

					// isCurrentTrackActive is checked first and it returns false when audioService
					// is null, so audioService is only dereferenced once it is known to be
					// non-null.
					if (isCurrentTrackActive() && audioService.isPlaying()) {
						// Can pause since current track is playing
						addMenuItemIfAbsent(menu,
								16,
								com.mivorio.dev232445.app329753.R.string.audio_context_menu_pause);
					}

					if (isCurrentTrackActive() && (audioService.isPlaying() || audioService.isPaused())) {
						// Can stop since current track is playing or paused
						addMenuItemIfAbsent(menu,
								17,
								com.mivorio.dev232445.app329753.R.string.audio_context_menu_stop);
					}
				} else {
					if (audioService != null) {
						if (!isCurrentTrackActive() || !audioService.isPlaying()) {
							// Can play current track
							addMenuItemIfAbsent(menu,
									15,
									com.mivorio.dev232445.app329753.R.string.audio_context_menu_play);
						}

						if (isCurrentTrackActive() && audioService.isPlaying()) {
							// Can pause since current track is playing
							addMenuItemIfAbsent(menu,
									16,
									com.mivorio.dev232445.app329753.R.string.audio_context_menu_pause);
						}

						if (isCurrentTrackActive() && (audioService.isPlaying() || audioService.isPaused())) {
							// Can stop since current track is playing or paused
							addMenuItemIfAbsent(menu,
									17,
									com.mivorio.dev232445.app329753.R.string.audio_context_menu_stop);
						}
					} else {
						if (!isCurrentTrackActive() || !audioService.isPlaying()) {
							// Can play current track
							addMenuItemIfAbsent(menu,
									15,
									com.mivorio.dev232445.app329753.R.string.audio_context_menu_play);
						}
					}
				}

				// Rewind is offered whenever the seek bar shows a position above 0, even if
				// another track is playing.
				if (seekBar != null && seekBar.getProgress() > 0) {
					// Can rewind
					addMenuItemIfAbsent(menu,
							18,
							com.mivorio.dev232445.app329753.R.string.audio_context_menu_rewind);
				}

				if (audioCache.isStored(getCurrentUri())) {
					// Can delete current track
					addMenuItemIfAbsent(menu,
							19,
							com.mivorio.dev232445.app329753.R.string.audio_context_menu_delete);
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;

		switch (id) {
			// Dialog id 0 is created and prepared through DialogFactory. onPrepareDialog handles
			// the same id.
			case 0: {
				result = DialogFactory.createAboutDialog(this);
			}
			break;

			default: {
				result = super.onCreateDialog(id);
			}
			break;
		}

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(com.mivorio.dev232445.app329753.R.menu.podcast_episode_options_menu,
				menu);

		// These references are kept so that updateMenuItems and updateGotoMenuItem can change
		// visibility later, outside the menu callbacks.
		gotoCurrentTrackItem = menu.findItem(com.mivorio.dev232445.app329753.R.id.goto_current_track);
		downloadItem = menu.findItem(com.mivorio.dev232445.app329753.R.id.download);
		cancelDownloadItem = menu.findItem(com.mivorio.dev232445.app329753.R.id.cancel_download);
		deleteItem = menu.findItem(com.mivorio.dev232445.app329753.R.id.delete);

		// showShareAction is false and nothing in this class changes it, so the share item is
		// removed here.
		if (!showShareAction) {
			menu.removeItem(com.mivorio.dev232445.app329753.R.id.share);
		} else {
			// Locate MenuItem with ShareActionProvider
			MenuItem item = menu.findItem(com.mivorio.dev232445.app329753.R.id.share);
			if (item != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider) item.getActionProvider();

				// Set the history filename
				shareActionProvider.setShareHistoryFileName("share_history.xml");

				// Set the share intent
				String shareText = "";
				String title = getTitle().toString();

				if (playlist != null) {
					AudioItem episode = playlist.getItem(currentTrack);
					if (episode != null) {
						String shareTitle = episode.getTitle();
						String artist = episode.getArtist();
						String album = episode.getAlbum();
						String releaseDate = episode.getDate();

						boolean haveArtist = artist != null && artist.length() > 0;
						boolean haveAlbum = album != null && album.length() > 0;
						boolean haveReleaseDate = releaseDate != null && releaseDate.length() > 0;

						if (haveArtist || haveAlbum || haveReleaseDate) {
							shareTitle += " (";

							if (haveArtist) {
								shareTitle += artist;

								if (haveAlbum) {
									shareTitle += ", " + album;
								}

								if (haveReleaseDate) {
									Date date = DateParser.parse(releaseDate);

									if (date != null) {
										shareTitle += ", " + DateUtils.formatDateTime(this,
												date.getTime(),
												DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
									}
								}
							} else if (haveAlbum) {
								shareTitle += album;

								if (haveReleaseDate) {
									Date date = DateParser.parse(releaseDate);

									if (date != null) {
										shareTitle += ", " + DateUtils.formatDateTime(this,
												date.getTime(),
												DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
									}
								}
							} else if (haveReleaseDate) {
								Date date = DateParser.parse(releaseDate);

								if (date != null) {
									shareTitle += DateUtils.formatDateTime(this,
											date.getTime(),
											DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
								}
							}

							shareTitle += ")";
						}

						shareTitle += " ";
						shareTitle += episode.getUri();

						shareText = shareTitle;
					}
				} else {
					// Without a playlist, the shared text falls back to the activity title.
					shareText = title;
				}

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT,
						getString(com.mivorio.dev232445.app329753.R.string.listening_to,
								shareText));

				shareActionProvider.setShareIntent(shareIntent);
			}
		}

		// Add the active theme options menu inflater extras, if any
		MenuHelper.addCommonItems(inflater, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Notified before super.onDestroy, while the activity is still fully valid.
		AppLifecycle.onDestroy(this);

		super.onDestroy();

		// Release the artwork image drawables
		if (artworkImage != null) {
			// Clearing the drawables releases the artwork bitmaps. The field is then nulled so
			// nothing later touches a destroyed view.
			artworkImage.setImageDrawable(null);

			artworkImage.setBackgroundDrawable(null);

			artworkImage = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			// setIntent makes later getIntent calls, such as in onStart, see the new track index
			// instead of the one that first launched the activity.
			setIntent(intent);

			Playlist currentPlaylist = Podcast8633_PlaylistManager.getCurrentPlaylist();
			// Keeps the existing playlist if the manager returns null.
			if (currentPlaylist != null) {
				playlist = currentPlaylist;
			}

			int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
			if (trackIndex != -1) {
				// Load the track
				loadTrack(trackIndex);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
			case com.mivorio.dev232445.app329753.R.id.stop: {
				// Stop the current track
				if (isCurrentTrackPlaying()) {
					Intent serviceIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.STOP", null, getApplicationContext(),
							AudioService.class);
					startService(serviceIntent);
				}
			}
			break;

			case com.mivorio.dev232445.app329753.R.id.preferences: {
				// Show the preferences
				Intent settingsActivity = new Intent(this, PodcastPreferences.class);
				startActivity(settingsActivity);
			}
			break;

			case com.mivorio.dev232445.app329753.R.id.download: {
				// Download this file
				if (audioCache != null) {
					// Start the download
					audioCache.startDownload(getCurrentUri(), false, false);
				} else {
					Intent downloadIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, getApplicationContext(),
							AudioCacheService.class);
					downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentUri());
					downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
					startService(downloadIntent);
				}
			}
			break;

			case com.mivorio.dev232445.app329753.R.id.cancel_download: {
				// Stop downloading this file
				if (audioCache != null) {
					// Stop the download
					audioCache.cancelDownload(getCurrentUri());
				}
			}
			break;

			// Jumps to the playlist's current index; -1 there means no track is current.
			case com.mivorio.dev232445.app329753.R.id.goto_current_track: {
				if (playlist != null) {
					int currentTrackIndex = playlist.getCurrentIndex();
					if (currentTrackIndex != -1) {
						// Load the current track
						loadTrack(currentTrackIndex);
					} else {
						Toast.makeText(this, com.mivorio.dev232445.app329753.R.string.no_current_track, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, com.mivorio.dev232445.app329753.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			break;

			case com.mivorio.dev232445.app329753.R.id.rewind: {
				// Rewind the current track
				if (isCurrentTrackPlaying()) {
					audioService.seekTo(0);

					if (audioCache != null && playlist != null) {
						AudioItem episode = playlist.getCurrentItem();
						if (episode != null) {
							audioCache.setProgress(episode.getUri(), 0);
						}
					}

					if (getSeekBar() != null && isCurrentTrackActive()) {
						seekBar.setProgress(0);

						setCurrentTime("0:00");
					}
				}
			}
			break;

			case com.mivorio.dev232445.app329753.R.id.delete: {
				// Delete the current track
				if (audioCache != null) {
					// Delete the file
					audioCache.deleteCachedFile(getCurrentUri());
				} else {
					Intent downloadIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE", null, getApplicationContext(),
							AudioCacheService.class);
					downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentUri());
					startService(downloadIntent);
				}
			}
			break;

			default: {
				// Check the theme options menu items
				boolean menuHandled = MenuHelper.handleCommonItem(this, item);
				if (!menuHandled) {
					result = super.onOptionsItemSelected(item);
				}
			}
			break;
		}

		return result;
	}

	@Override
	protected void onPause() {
		AppLifecycle.pause();
		AppLifecycle.onPause(this);

		super.onPause();
	}

	@Override
	protected void onPrepareDialog(int id,
			Dialog dialog) {
		super.onPrepareDialog(id,
				dialog);

		switch (id) {
			case 0: {
				DialogFactory.prepareAboutDialog(dialog);
			}
			break;

			default: {
				// Nothing to do
			}
			break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (gotoCurrentTrackItem != null) {
			if (playlist != null && audioService != null) {
				boolean hasCurrentTrack = playlist.matches(audioService.getPlaylist());

				int currentTrackIndex = playlist.getCurrentIndex();

				// The item is shown only when the service uses this playlist, it has a current
				// track, and that track is not the one shown here.
				gotoCurrentTrackItem.setVisible(hasCurrentTrack && currentTrackIndex != -1 && currentTrackIndex != currentTrack);
			} else {
				gotoCurrentTrackItem.setVisible(false);
			}
		}

		if (canDownload) {
			if (audioCache != null && playlist != null) {
				String url = getCurrentUri();

				AudioItem episode = playlist.getItem(currentTrack);
				// The download items are considered only for remote episodes that are not yet
				// stored.
				boolean showDownloadMenuItem = episode != null && episode.isRemote() && !audioCache.isStored(url);

				if (downloadItem != null) {
					downloadItem.setVisible(showDownloadMenuItem && isDownloadable(url));
				}

				if (cancelDownloadItem != null) {
					cancelDownloadItem.setVisible(showDownloadMenuItem && isDownloadingOrQueued(url));
				}
				if (deleteItem != null) {
					deleteItem.setVisible(episode != null && episode.isRemote() && audioCache.isStored(getCurrentUri()));
				}
			} else {
				if (downloadItem != null) {
					downloadItem.setVisible(false);
				}

				if (cancelDownloadItem != null) {
					cancelDownloadItem.setVisible(false);
				}

				if (deleteItem != null) {
					deleteItem.setVisible(false);
				}
			}
		} else {
			// Do not show any download menu items

			if (downloadItem != null) {
				downloadItem.setVisible(false);
			}

			if (cancelDownloadItem != null) {
				cancelDownloadItem.setVisible(false);
			}

			if (deleteItem != null) {
				deleteItem.setVisible(false);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		AppLifecycle.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * The track index saved here is what onCreate reads back under "Track".
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save the current track index
		outState.putInt("Track",
				currentTrack);
	}

	@Override
	protected void onStart() {
		super.onStart();

		AppLifecycle.onStart(this);

		// The playlist is fetched here rather than in onCreate. Each restart reuses the held
		// playlist unless it is still null.
		if (playlist == null) {
			// Load the podcast's playlist
			playlist = Podcast8633_PlaylistManager.getCurrentPlaylist();
			playlist = Podcast8633_PlaylistManager.getCurrentPlaylist();
		}

		// A restored or previously shown track takes priority over the launch intent's
		// TRACK_INDEX.
		if (playlist != null) {
			if (currentTrack != -1) {
				// Load the track
				loadTrack(currentTrack);
			} else {
				// Get the intent that started this activity
				Intent intent = getIntent();
				if (intent != null) {
					// Get the track index from the intent
					int index = intent.getIntExtra("TRACK_INDEX", -1);

					if (index != -1) {
						// Load the track
						loadTrack(index);
					}
				}
			}
		}

		// Read the play mode from the preferences
		playerMode = PodcastPreferences.getPlayMode(this);

		// Connect to the audio player service and start the player
		if (!serviceBound && !serviceBinding) {
			// The binding flag is set before bindService because the connection callback may run
			// later. Without it, a quick stop and start could bind twice.
			serviceBinding = true;

			Intent serviceIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.START", null, getApplicationContext(),
					AudioService.class);
			// Player type 2 marks requests from this screen. The service receiver only applies
			// STATE_CHANGED broadcasts that carry type 2.
			serviceIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
			bindService(serviceIntent,
					audioConnection,
					Context.BIND_AUTO_CREATE);
		}

		// Connect to the cache service and start the cache service
		if (!cacheServiceBound && !cacheServiceBinding) {
			cacheServiceBinding = true;

			Intent cacheIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.START", null, getApplicationContext(),
					AudioCacheService.class);
			bindService(cacheIntent,
					cacheConnection,
					Context.BIND_AUTO_CREATE);
		}

		// Connect the service and file downloader receivers
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev232445.app329753.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new Podcast8633_Episode$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver,
						filter);
			}
		}

		if (fileDownloaderReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app329753.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.PROGRESS");
			filter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.CANCELLED");
			filter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			fileDownloaderReceiver = new Podcast8633_Episode$FileDownloaderReceiver(this);
			if (fileDownloaderReceiver != null) {
				registerReceiver(fileDownloaderReceiver,
						filter);
			}
		}

		// Connect the cache receiver
		if (cacheReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE");
			filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED");
			filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED");
			filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR");
			filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED");
			filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADING");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			cacheReceiver = new Podcast8633_Episode$AudioCacheServiceReceiver(this);
			if (cacheReceiver != null) {
				registerReceiver(cacheReceiver,
						filter);
			}
		}

		// Update the progress display
		updateProgressBar();

		Analytics.startSession(this,
				"Podcast Episode");
	}

	@Override
	protected void onStop() {
		super.onStop();

		// The cache is saved on every stop. If the service is not bound, a SAVE_CACHE intent is
		// used instead so the save is not skipped.
		if (audioCache != null) {
			// Save the cache
			audioCache.saveCache(CACHE_FILENAME);
		} else {
			Intent saveIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.SAVE_CACHE", null, getApplicationContext(),
					AudioCacheService.class);
			saveIntent.putExtra("com.mivorio.dev232445.app329753.extra.FILENAME", CACHE_FILENAME);
			startService(saveIntent);
		}

		// If we are bound to the audio service, release the connection
		if (serviceBound) {
			unbindService(audioConnection);
			serviceBound = false;
			serviceBinding = false;

			audioService = null;
		}

		// If we are bound to the cache service, release the connection
		if (cacheServiceBound) {
			unbindService(cacheConnection);
			cacheServiceBound = false;
			cacheServiceBinding = false;

			audioCache = null;
		}

		// Disconnect broadcast receivers
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);

			audioServiceReceiver = null;
		}

		if (fileDownloaderReceiver != null) {
			unregisterReceiver(fileDownloaderReceiver);

			fileDownloaderReceiver = null;
		}

		if (cacheReceiver != null) {
			unregisterReceiver(cacheReceiver);

			cacheReceiver = null;
		}

		// Views are dropped so they are fetched again after restart.
		statusText = null;

		seekBar = null;

		AppLifecycle.stop();

		Analytics.endSession(this);
	}

	// Retrieves the seekbar
	final SeekBar getSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(com.mivorio.dev232445.app329753.R.id.seekbar);
		}

		return seekBar;
	}

	// Returns the cache status of the given file, or the default status if there is none
	final CacheStatus getStatusOrDefault(String uri,
			CacheStatus defaultStatus) {
		CacheStatus cacheState;

		if (audioCache != null) {
			cacheState = audioCache.getStatus(uri);
		} else {
			cacheState = CacheStatus.NONE;
		}

		if (cacheState == CacheStatus.NONE) {
			cacheState = defaultStatus;
		}

		return cacheState;
	}

	// Add the specified menu item, if it is not already present
	private static void addMenuItemIfAbsent(ContextMenu menu,
			int resId,
			int titleResId) {
		// Keeps one menu entry per id even when onCreateContextMenu runs more than once for the
		// same menu.
		if (menu.findItem(resId) == null) {
			menu.add(0,
					resId,
					0,
					titleResId);
		}
	}

	/**
	 * The static methods below give the receiver classes access to this activity's private
	 * members.
	 */
	static void showTrack(Podcast8633_Episode episode, int index) {
		episode.loadTrack(index);
	}

	// Updates the download progress bar, hiding it once the download is complete
	static void updateDownloadProgress(Podcast8633_Episode episode, int progress, int max) {
		if (episode.downloadProgress == null) {
			episode.downloadProgress = (ProgressBar) episode.findViewById(com.mivorio.dev232445.app329753.R.id.download_progress);
		}
		if (episode.downloadProgress != null) {
			episode.downloadProgress.setMax(max);
			episode.downloadProgress.setProgress(progress);

			episode.downloadProgress.setVisibility(progress < max ? View.VISIBLE : View.GONE);
		}
	}

	static void launchPlaybackService(Podcast8633_Episode episode, Intent serviceIntent) {
		episode.startPlaybackService(serviceIntent);
	}

	// Updates the buttons, progress and status for the given player state
	static void updatePlayerState(Podcast8633_Episode episode, PlayerState state) {
		episode.updatePlayPauseButtons(state == PlayerState.Playing);

		if (state == PlayerState.Playing) {
			episode.updateProgressBar();

			episode.stopBlinking();

			// Show the cached status or a default
			episode.showStatus(episode.getStatusOrDefault(episode.getCurrentUri(),
					CacheStatus.PLAYING));
		} else if (state == PlayerState.Paused) {
			episode.startBlinking();

			episode.showStatus(CacheStatus.PAUSED);
		} else if (state == PlayerState.Stopped) {
			episode.resetProgress();

			episode.stopBlinking();

			episode.showStatus(episode.getStatusOrDefault(episode.getCurrentUri(),
					CacheStatus.STOPPED));
		} else if (state == PlayerState.Preparing) {
			episode.stopBlinking();

			if (episode.playlist != null) {
				AudioItem currentItem = episode.playlist.getItem(episode.currentTrack);
				// "Buffering" is shown only for remote episodes with no stored copy. A cached file
				// starts playing without a buffering message.
				if (currentItem != null && currentItem.isRemote()
						&& (episode.audioCache == null || !episode.audioCache.isStored(currentItem.getUri()))) {
					episode.showStatusText(episode.getString(R.string.buffering));
				}
			}
		}
	}

	static void displayStatus(Podcast8633_Episode episode, CacheStatus cacheState) {
		episode.showStatus(cacheState);
	}

	static void beginPlayback(Podcast8633_Episode episode, PlayMode playMode) {
		episode.startPlayback(playMode);
	}

	// Stores the given status for the file, along with its playback position if the player has it
	static void saveCacheStatus(Podcast8633_Episode episode, String uri, CacheStatus cacheState) {
		if (uri != null && episode.audioCache != null && episode.playlist != null) {
			int progress;
			if (episode.audioService != null && uri.equals(episode.audioService.getCurrentItem().getUri())) {
				progress = episode.audioService.getPosition();
			} else {
				progress = -1;
			}

			if (progress != -1) {
				episode.audioCache.setProgressStatus(uri, progress, cacheState);
			} else {
				episode.audioCache.setStatus(uri, cacheState);
			}
		}
	}

	static void hideDownloadProgress(Podcast8633_Episode episode) {
		if (episode.downloadProgress == null) {
			episode.downloadProgress = (ProgressBar) episode.findViewById(com.mivorio.dev232445.app329753.R.id.download_progress);
		}
		if (episode.downloadProgress != null) {
			episode.downloadProgress.setVisibility(View.GONE);
		}
	}

	static void showPlayButton(Podcast8633_Episode episode) {
		episode.updatePlayPauseButtons(false);
	}

	// Shows the specific track's details
	private void loadTrack(int position) {
		if (playlist != null) {
			AudioItem episode = playlist.getItem(position);
			if (episode != null) {
				// Update the current track index
				currentTrack = position;

				// Get the details
				String title = episode.getTitle();
				String description = episode.getDescription();
				String releaseDate = "";

				if (episode.getDate() != null && episode.getDate().length() > 0) {
					Date date = DateParser.parse(episode.getDate());
					Date todayDate = new Date();

					if (date != null) {
						// Generate the friendly date string
						releaseDate = DateUtils.getRelativeTimeSpanString(date.getTime(), todayDate.getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE | DateUtils.FORMAT_ABBREV_MONTH).toString();
					} else {
						releaseDate = episode.getDate();
					}
				}

				// Set the text
				TextView titleText = (TextView) findViewById(com.mivorio.dev232445.app329753.R.id.title_text);
				if (titleText != null) {
					titleText.setText(title);
				}

				TextView trackText = (TextView) findViewById(com.mivorio.dev232445.app329753.R.id.track_text);
				if (trackText != null) {
					if (currentTrack != -1 && playlist != null) {
						// Format the track text (e.g., "2 of 5")
						String trackTextValue = getString(com.mivorio.dev232445.app329753.R.string.x_of_y,
								currentTrack + 1,
								playlist.size());

						trackText.setText(trackTextValue);
						trackText.setVisibility(View.VISIBLE);
					} else {
						trackText.setVisibility(View.GONE);
					}
				}

				TextView dateText = (TextView) findViewById(com.mivorio.dev232445.app329753.R.id.date_text);
				if (releaseDate == null || releaseDate.length() == 0) {
					if (dateText != null) {
						dateText.setVisibility(View.GONE);
					}

				} else {
					if (dateText != null) {
						dateText.setText(releaseDate);
						dateText.setVisibility(View.VISIBLE);
					}
				}

				TextView descriptionText = (TextView) findViewById(com.mivorio.dev232445.app329753.R.id.description_text);
				if (descriptionText != null) {
					if (description != null) {
						descriptionText.setText(description);
					} else {
						descriptionText.setText(getString(com.mivorio.dev232445.app329753.R.string.no_description));
					}
				}

				// Show the artist info UI if there is text

				TextView artistHeadingText = (TextView) findViewById(com.mivorio.dev232445.app329753.R.id.artist_heading);
				View artistLineView = (View) findViewById(com.mivorio.dev232445.app329753.R.id.artist_line);

				TextView artistText = (TextView) findViewById(com.mivorio.dev232445.app329753.R.id.artist_text);

				// This condition is always false, so the artist heading, line and text are always
				// hidden.
				if ("".length() > 0) {
					if (artistHeadingText != null) {
						artistHeadingText.setVisibility(View.VISIBLE);
					}

					if (artistLineView != null) {
						artistLineView.setVisibility(View.VISIBLE);
					}

					if (artistText != null) {
						artistText.setText("");
						artistText.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeadingText != null) {
						artistHeadingText.setVisibility(View.GONE);
					}

					if (artistLineView != null) {
						artistLineView.setVisibility(View.GONE);
					}

					if (artistText != null) {
						artistText.setVisibility(View.GONE);
					}
				}

				// Update the status based on the cache
				updateCacheStatus(episode.getUri());

				// The duration is in seconds while the seek bar works in milliseconds. For
				// example, 90 s gives a max of 90000.
				if (episode.getDuration() > 0) {
					setTotalTime(TimeFormatter.formatSeconds(episode.getDuration()));

					// Show the seek bar
					if (getSeekBar() != null) {
						// Set the seek bar total length
						seekBar.setMax(episode.getDuration() * 1000);
					}
				}

				// Get the cache progress
				updateCacheProgress(episode.getUri());

				// Update the "Go to current track" menu item
				updateGotoMenuItem();

				// Update the download menu items
				updateMenuItems();

				// Without a bound service, the buttons and status reflect only the cache until the
				// connection is made.
				if (audioService != null) {
					// Update the play and pause buttons
					updatePlayPauseButtons(audioService.isPlaying());

					PlayerState state = audioService.getPlayerState();
					if (state == PlayerState.Playing) {
						updateProgressBar();

						stopBlinking();

						showStatus(getStatusOrDefault(getCurrentUri(),
								CacheStatus.PLAYING));
					} else if (state == PlayerState.Paused) {
						startBlinking();

						showStatus(CacheStatus.PAUSED);
					} else if (state == PlayerState.Stopped) {
						resetProgress();

						stopBlinking();

						showStatus(getStatusOrDefault(getCurrentUri(),
								CacheStatus.STOPPED));
					} else if (state == PlayerState.Preparing) {
						stopBlinking();

						if (playlist != null) {
							AudioItem currentItem = playlist.getItem(currentTrack);
							if (currentItem != null) {
								if (currentItem.isRemote()) {
									if (audioCache == null || !audioCache.isStored(currentItem.getUri())) {
										showStatusText(getString(R.string.buffering));
									}
								}
							}
						}
					}
				}

				Analytics.trackEvent("Podcast (" + MenuHelper.getActivityTitle(this, themeId) + ")", "Show Track", title);
			}
		}
	}

	// Starts the audio service and binds to the audio service if not already bound
	private void startPlaybackService(Intent serviceIntent) {
		// Start the play service
		startService(serviceIntent);

		// A started service can outlive this activity. Binding as well lets the screen query
		// position and state while it is visible.
		if (!serviceBound) {
			serviceBinding = true;

			// Bind to the play service
			bindService(serviceIntent,
					audioConnection,
					Context.BIND_AUTO_CREATE);
		} else {
			// Refresh the progress UI
			updateProgressBar();
		}
	}

	// Starts playback
	private void startPlayback(PlayMode playMode) {
		// Start the current track
		if (playlist != null && playlist.isValidIndex(currentTrack)) {
			if (audioService != null) {
				// Hands this playlist to the service and resets the player before the PLAY intent,
				// so the track index in the intent refers to this playlist.
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				audioService.setManualControl(true);
			}

			AudioItem episode = playlist.getItem(currentTrack);
			if (episode != null) {
				// Local files and live streams bypass the cache entirely.
				if (episode.isLocalFile() || episode.isLiveStream()) {
					// Play the file directly
					Intent serviceIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, getApplicationContext(),
							AudioService.class);
					serviceIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", currentTrack);
					serviceIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);

					// Get the seek position, if any
					int seekPosition = getSeekProgress();

					// Update the seek position
					serviceIntent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", seekPosition);

					// Save the seek position
					if (audioCache != null) {
						audioCache.setProgress(episode.getUri(), seekPosition);
					}

					// Update the status and start the service
					showStatus(CacheStatus.PLAYING);

					startPlaybackService(serviceIntent);
				} else if (!episode.isUnplayable() && episode.isRemote()) {
					if (audioCache != null) {
						String url = episode.getUri();

						if (audioCache.isStored(url)) {
							// Play the file
							Intent serviceIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, getApplicationContext(),
									AudioService.class);
							serviceIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", currentTrack);
							serviceIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);

							// Get the seek position, if any
							int seekPosition = getSeekProgress();

							// Update the seek position
							serviceIntent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", seekPosition);

							// Save the seek position
							audioCache.setProgress(episode.getUri(), seekPosition);

							// Update the status and start the service
							if (audioService != null && isCurrentFile(audioService.getCurrentItem().getUri()) && audioService.isStreaming()) {
								showStatus(CacheStatus.STREAMING);
							} else {
								showStatus(CacheStatus.PLAYING);
							}

							startPlaybackService(serviceIntent);
						} else {
							// Stream or download the file
							if (playMode == PlayMode.STREAM) {
								// Stream the file
								Intent serviceIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, getApplicationContext(),
										AudioService.class);
								serviceIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", currentTrack);
								serviceIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);

								// Get the seek position, if any
								int seekPosition = getSeekProgress();

								// Update the seek position
								serviceIntent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", seekPosition);

								// Save the seek position
								audioCache.setProgress(episode.getUri(), seekPosition);

								// Update the status and start the service
								if (audioService != null && isCurrentFile(audioService.getCurrentItem().getUri()) && audioService.isPlayingLocalFile()) {
									showStatus(CacheStatus.PLAYING);
								} else {
									showStatus(CacheStatus.STREAMING);
								}

								startPlaybackService(serviceIntent);
							} else if (isDownloadable(episode.getUri())) {
								url = episode.getUri();
								if (url != null && url.length() > 0) {
									// Downloads need external storage. Without it a toast is shown
									// and nothing is queued.
									if (StorageUtils.isExternalStorageWritable()) {
										// Save the seek position
										audioCache.setProgress(episode.getUri(), getSeekProgress());

										// Start the download
										boolean downloadQueued = audioCache.startDownload(url, false, true);

										if (!downloadQueued) {
											Toast.makeText(this, R.string.error_unable_to_start_download, Toast.LENGTH_LONG).show();
										}
									} else {
										Toast.makeText(this, R.string.error_external_storage_not_available, Toast.LENGTH_LONG).show();
									}
								}
							}
						}
					} else {
						Toast.makeText(this, R.string.error_unable_to_access_cache, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	// Updates the play and pause buttons
	private void updatePlayPauseButtons(boolean isPlaying) {
		if (playButton == null) {
			playButton = (ImageButton) findViewById(com.mivorio.dev232445.app329753.R.id.play);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(com.mivorio.dev232445.app329753.R.id.pause);
		}
		if (buttonsView == null) {
			buttonsView = (View) findViewById(com.mivorio.dev232445.app329753.R.id.buttons);
		}

		if (buttonsView != null) {
			// The whole button area toggles between pausing and playing, matching which button is
			// visible.
			buttonsView.setOnClickListener(isPlaying ? pauseClickListener : playClickListener);
		}

		if (playButton != null) {
			playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
		}
		if (pauseButton != null) {
			pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
		}
	}

	// Indicates whether this file can be downloaded
	private boolean isDownloadable(String url) {
		boolean result = false;

		if (audioCache != null) {
			// Get the file's download state
			CacheStatus cacheState = audioCache.getStatus(url);

			// A file counts as downloadable unless it is queued, downloading, downloaded or
			// playing. Returns false when the cache service is not bound.
			if (cacheState != CacheStatus.QUEUED && cacheState != CacheStatus.DOWNLOADING
					&& cacheState != CacheStatus.DOWNLOADED && cacheState != CacheStatus.PLAYING) {
				result = true;
			}
		}

		return result;
	}

	// Indicates whether the audio service is using this playlist
	private boolean isCurrentTrackPlaying() {
		return audioService != null && playlist != null && playlist.matches(audioService.getPlaylist());
	}

	// Indicates whether the given file is downloading or queued to download
	private boolean isDownloadingOrQueued(String url) {
		boolean result = false;

		if (audioCache != null) {
			CacheStatus cacheState = audioCache.getStatus(url);

			if (cacheState == CacheStatus.QUEUED || cacheState == CacheStatus.DOWNLOADING) {
				result = true;
			}
		}

		return result;
	}

	// Indicates whether the audio service's track is the track shown here
	private boolean isCurrentTrackActive() {
		return audioService != null && playlist != null && playlist.matches(audioService.getPlaylist())
				&& audioService.getCurrentIndex() == currentTrack;
	}

	// Returns whether the given URI is the URI of the shown track
	final boolean isCurrentFile(String uri) {
		// An empty or null URI never matches, so broadcasts without a file are ignored.
		return uri != null && uri.length() > 0 && uri.equals(getCurrentUri());
	}

	final void pausePlayback() {
		// Pauses playback if this is the current track
		if (audioService != null && playlist != null
				&& playlist.matches(audioService.getPlaylist()) && audioService.getCurrentIndex() == currentTrack) {
			if (audioCache != null) {
				// Update the cache status
				audioCache.setStatus(getCurrentUri(), CacheStatus.PAUSED);
			}

			// Pause
			Intent serviceIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.PAUSE", null, getApplicationContext(),
					AudioService.class);
			startService(serviceIntent);

		}
	}

	// Shows the given text as the status text
	final void showStatusText(String statusText) {
		if (this.statusText == null) {
			this.statusText = (TextView) findViewById(com.mivorio.dev232445.app329753.R.id.status_text);
		}

		if (this.statusText != null) {
			this.statusText.setText(statusText);
		}
	}

	// Shows the cache status as the status text; stopped and ready states show no text
	private void showStatus(CacheStatus cacheState) {
		if (statusText == null) {
			statusText = (TextView) findViewById(com.mivorio.dev232445.app329753.R.id.status_text);
		}

		if (statusText != null) {
			// STOPPED and READY clear the status line instead of showing a label.
			if (cacheState != CacheStatus.STOPPED && cacheState != CacheStatus.READY) {
				statusText.setText(cacheState.getLabel(this));
			} else {
				statusText.setText("");
			}
		}
	}

	// Gets the seek bar progress position
	private int getSeekProgress() {
		int result = 0;

		if (getSeekBar() != null) {
			result = seekBar.getProgress();
		}

		return result;
	}

	// Gets the cache status and displays it
	final void updateCacheStatus(String url) {
		if (audioCache != null) {
			showStatus(audioCache.getStatus(url));
		}
	}

	// Gets the current episode's URL
	final String getCurrentUri() {
		// Returns "" when there is no playlist or no item at the current index. Callers compare
		// against this, so an empty URI never matches a broadcast.
		AudioItem item = playlist != null ? playlist.getItem(currentTrack) : null;
		return item != null ? item.getUri() : "";
	}

	// Gets the cache progress
	final void updateCacheProgress(String url) {
		if (audioCache != null) {
			int progress = audioCache.getProgress(url);

			// A stored progress of 0 or less leaves the seek bar where it is.
			if (progress > 0 && getSeekBar() != null) {
				seekBar.setProgress(progress);

				setCurrentTime(TimeFormatter.formatMillis(progress));
			}
		}
	}

	final void updateGotoMenuItem() {
		if (gotoCurrentTrackItem != null) {
			boolean gotoCurrentTrackVisible = gotoCurrentTrackItem.isVisible();

			// Show the item when the service uses this playlist and its current track is another one
			boolean show = audioService != null && currentTrack != -1 && isCurrentTrackPlaying()
					&& (playlist == null || playlist.getCurrentIndex() != currentTrack);

			if (gotoCurrentTrackVisible != show) {
				gotoCurrentTrackItem.setVisible(show);

				// Update the options menu
				invalidateOptionsMenu();
			}
		}
	}

	// Sets the total time
	private void setTotalTime(String time) {
		if (totalTimeText == null) {
			totalTimeText = (TextView) findViewById(com.mivorio.dev232445.app329753.R.id.time_total);
		}

		if (totalTimeText != null) {
			totalTimeText.setText(time);
		}
	}

	// Updates the menu items
	final void updateMenuItems() {
		boolean needsOptionsMenuUpdate = false;

		if (audioCache != null && playlist != null) {
			String url = getCurrentUri();
			AudioItem currentItem = playlist.getItem(currentTrack);
			boolean showDownloadMenuItems = currentItem != null
					&& currentItem.isRemote() && !audioCache.isStored(url);

			if (downloadItem != null) {
				boolean showDownloadMenuItem = downloadItem.isVisible();

				boolean shouldShowDownloadMenuItem = showDownloadMenuItems && isDownloadable(url);
				if (shouldShowDownloadMenuItem != showDownloadMenuItem) {
					downloadItem.setVisible(shouldShowDownloadMenuItem);

					needsOptionsMenuUpdate = true;
				}
			}

			if (cancelDownloadItem != null) {
				boolean showCancelDownloadMenuItem = cancelDownloadItem.isVisible();

				// Unlike isDownloadingOrQueued, a QUEUED file does not show the cancel item here.
				boolean shouldShowCancelDownloadMenuItem = showDownloadMenuItems && audioCache != null
						&& audioCache.getStatus(url) == CacheStatus.DOWNLOADING;
				if (shouldShowCancelDownloadMenuItem != showCancelDownloadMenuItem) {
					cancelDownloadItem.setVisible(shouldShowCancelDownloadMenuItem);

					needsOptionsMenuUpdate = true;
				}
			}

			if (deleteItem != null) {
				boolean showDeleteMenuItem = deleteItem.isVisible();

				boolean shouldShowDeleteMenuItem = currentItem != null && currentItem.isRemote()
						&& audioCache.isStored(getCurrentUri());
				if (shouldShowDeleteMenuItem != showDeleteMenuItem) {
					deleteItem.setVisible(shouldShowDeleteMenuItem);

					needsOptionsMenuUpdate = true;
				}
			}
		} else {
			if (downloadItem != null && downloadItem.isVisible()) {
				downloadItem.setVisible(false);

				needsOptionsMenuUpdate = true;
			}

			if (cancelDownloadItem != null && cancelDownloadItem.isVisible()) {
				cancelDownloadItem.setVisible(false);

				needsOptionsMenuUpdate = true;
			}

			if (deleteItem != null && deleteItem.isVisible()) {
				deleteItem.setVisible(false);

				needsOptionsMenuUpdate = true;
			}
		}

		// If one or more menu items changed, update the options menu
		if (needsOptionsMenuUpdate) {
			// Update the options menu
			invalidateOptionsMenu();
		}
	}

	// Sets the current time
	final void setCurrentTime(String time) {
		if (currentTimeText == null) {
			currentTimeText = (TextView) findViewById(com.mivorio.dev232445.app329753.R.id.time_current);
		}

		if (currentTimeText != null) {
			currentTimeText.setText(time);
		}
	}

	// Resets the progress display
	final void resetProgress() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(com.mivorio.dev232445.app329753.R.id.seekbar);
		}

		// Reset the seekbar
		if (seekBar != null) {
			seekBar.setProgress(0);
		}

		// Reset the current time
		setCurrentTime("0:00");
	}

	// Updates the seek bar and the times from the audio service or the cached progress
	final void updateProgressBar() {
		int position;

		// Get the seek bar
		seekBar = (SeekBar) findViewById(com.mivorio.dev232445.app329753.R.id.seekbar);

		if (seekBar != null && audioService != null) {
			boolean isCurrentTrack = playlist != null && playlist.matches(audioService.getPlaylist())
					&& audioService.getCurrentIndex() == currentTrack;

			// Live position and duration come from the service only when it is prepared on this
			// exact track. Otherwise the progress saved in the cache for the episode is shown.
			if (audioService.isPrepared() && isCurrentTrack) {
				// Update the seek bar total length
				seekBar.setMax(audioService.getDuration());

				if ((position = audioService.getPosition()) > 0) {
					// Update the current position
					seekBar.setProgress(position);

					setCurrentTime(TimeFormatter.formatMillis(position));
				} else {
					seekBar.setProgress(0);

					setCurrentTime("0:00");
				}

				if ((position = audioService.getDuration()) > 0) {
					// Update the total time
					setTotalTime(TimeFormatter.formatMillis(position));
				} else {
					setTotalTime("0:00");
				}

				// Schedule the next update in one second
				if (audioService.isPlaying()) {
					// Only one refresh is queued per call, and the updater is expected to call
					// this method again, so updates stop on their own once playback stops.
					seekBar.postDelayed(progressUpdater, 1000);
				}
			} else {
				AudioItem episode = null;
				if (playlist != null) {
					episode = playlist.getItem(currentTrack);
				}

				if (audioCache != null && episode != null) {
					position = audioCache.getProgress(episode.getUri());
					if (position > 0) {
						seekBar.setProgress(position);

						setCurrentTime(TimeFormatter.formatMillis(position));
					} else {
						seekBar.setProgress(0);

						setCurrentTime("0:00");
					}
				} else {
					seekBar.setProgress(0);
				}
			}

			// A new listener is attached on every refresh.
			seekBar.setOnSeekBarChangeListener(new SeekBarListener3(this));

			updatePlayPauseButtons(audioService.isPlaying() && isCurrentTrack);
		}
	}

	// Starts blinking the current time
	final void startBlinking() {
		if (blinkAnimator != null) {
			blinkAnimator.start();
		}
	}

	// Stops blinking and shows the current time
	final void stopBlinking() {
		if (blinkAnimator != null) {
			if (currentTimeText != null) {
				blinkAnimator.stop();

				currentTimeText.setVisibility(View.VISIBLE);
			}
		}
	}

}
