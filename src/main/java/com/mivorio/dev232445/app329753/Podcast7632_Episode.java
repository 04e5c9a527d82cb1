/*
 * Screen for a single podcast episode. It shows the track's title, date, description and play
 * position, offers play and pause, and lets the user download, cancel or delete a cached copy. It
 * binds to AudioService and AudioCacheService in onStart and unbinds in onStop, and in the same
 * window registers three receivers that call back into its package-private members. trackIndex
 * selects an item in playlist, and the URL from getCurrentUrl() is the key for every cache status,
 * saved progress and receiver match. Commands go to a bound service directly and otherwise fall
 * back to startService intents.
 */
package com.mivorio.dev232445.app329753;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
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

public class Podcast7632_Episode extends SherlockActivity {
	/**
	 * Read by the context menu and onPrepareOptionsMenu; it is private and never reassigned in
	 * this class.
	 */
	private static boolean downloadsEnabled = true;
	/**
	 * When false, onCreateOptionsMenu removes the share item.
	 */
	private boolean shareEnabled = false;

	private static ResourceHelper styleHelper = new ResourceHelper();

	Playlist playlist;

	/**
	 * Clicked from the play button. updatePlayPauseButtons swaps it with the pause listener on the
	 * buttons area.
	 */
	private PlayClickListener2 playClickListener = new PlayClickListener2(this, (byte) 0);
	private ToggleClickListener pauseClickListener = new ToggleClickListener(this, (byte) 0);

	/**
	 * Both are null until bound and are cleared in onStop, so every use checks them first.
	 */
	AudioService audioService;
	AudioCacheService cacheService;

	private Podcast7632_Episode$AudioServiceReceiver audioReceiver;
	private Podcast7632_Episode$FileDownloaderReceiver downloaderReceiver;
	private Podcast7632_Episode$AudioCacheServiceReceiver cacheReceiver;

	private ServiceConnection audioConnection = new PlaybackServiceConnection(this);
	private ServiceConnection cacheConnection = new CacheServiceConnection2(this);
	/**
	 * Set by the service connections; onStop unbinds only when the flag is true.
	 */
	boolean audioBound;
	boolean cacheBound;

	/**
	 * Keep onStart and startAudioService from requesting a second bind while one is pending.
	 * onStop resets them only for a bound service.
	 */
	private boolean audioBindRequested;
	private boolean cacheBindRequested;

	private ImageButton playButton;
	private ImageButton pauseButton;
	private View buttonsView;

	TextView currentTimeText;
	private TextView totalTimeText;

	private ImageView coverImage;

	/**
	 * -1 until onCreate looks up the activity index; it feeds the action bar title and the
	 * analytics label.
	 */
	int iconResId = -1;

	/**
	 * -1 means no track shown. It is saved under "Track" in onSaveInstanceState and restored in
	 * onCreate.
	 */
	int trackIndex = -1;

	private TextView statusText;

	SeekBar seekBar;
	ProgressBar downloadProgress;

	/**
	 * Reloaded from preferences on every onStart and used by the context menu's plain play item.
	 */
	PlayMode playMode = PlayMode.STREAM;

	/**
	 * Runs delayed UI work such as the status reset posted by the cache receiver.
	 */
	final Handler uiHandler = new Handler();

	boolean cacheFlag;

	/**
	 * onStop clears seekBar, so after a restart this finds the view again on first use.
	 */
	final SeekBar getSeekBar() {
		if (seekBar == null)
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		return seekBar;
	}

	/**
	 * Only NONE counts as no status. A cached DOWNLOADED is returned unchanged, while NONE, or no
	 * bound cache service, gives defaultStatus.
	 */
	final CacheStatus statusOrDefault(String url, CacheStatus defaultStatus) {
		CacheStatus status = CacheStatus.NONE;
		if (cacheService != null)
			status = cacheService.getStatus(url);
		if (status == CacheStatus.NONE)
			return defaultStatus;
		return status;
	}

	/**
	 * Makes the item at index the shown track and redraws every field for it. An index with no
	 * item leaves both screen and trackIndex unchanged. After the text it restores the cache
	 * status and saved position, refreshes both menus, and, when the audio service is bound,
	 * repeats the audio receiver's state handling so the controls match the player.
	 */
	void showTrack(int index) {
		if (playlist != null) {
			AudioItem item = playlist.getItem(index);
			if (item != null) {
				trackIndex = index;

				String title = item.getTitle();
				String description = item.getDescription();
				String dateString = "";
				String trackString = null;
				String albumArtist = "";
				// A date DateParser can read is shown relative to now at minute granularity, with
				// abbreviated words and month. An unreadable date is shown as the raw string.
				boolean hasDate = item.getDate() != null && item.getDate().length() > 0;
				if (hasDate) {
					Date d = DateParser.parse(item.getDate());
					Date n = new Date();
					if (d != null)
						dateString = DateUtils.getRelativeTimeSpanString(
								d.getTime(), n.getTime(), DateUtils.MINUTE_IN_MILLIS,
								DateUtils.FORMAT_ABBREV_RELATIVE | DateUtils.FORMAT_ABBREV_MONTH).toString();
					else
						dateString = item.getDate();
				}

				TextView text = (TextView) findViewById(R.id.title_text);
				if (text != null)
					text.setText(title);

				text = (TextView) findViewById(R.id.track_text);
				if (trackIndex != -1 && playlist != null) {
					// Display is 1-based, e.g. trackIndex 0 in a 12-item playlist passes 1 and 12
					// to the x_of_y string.
					trackString = getString(R.string.x_of_y, trackIndex + 1, playlist.size());
					if (text != null) {
						text.setText(trackString);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (text != null)
						text.setVisibility(View.GONE);
				}

				text = (TextView) findViewById(R.id.date_text);
				if (dateString != null && dateString.length() > 0) {
					if (text != null) {
						text.setText(dateString);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (text != null)
						text.setVisibility(View.GONE);
				}

				text = (TextView) findViewById(R.id.description_text);
				if (text != null) {
					if (description != null)
						text.setText(description);
					else
						text.setText(getString(R.string.no_description));
				}

				TextView heading = (TextView) findViewById(R.id.artist_heading);
				View line = (View) findViewById(R.id.artist_line);
				TextView info = (TextView) findViewById(R.id.artist_text);
				int artistLength = albumArtist.length();
				boolean artistValid = (artistLength > 0);
				if (artistValid) {
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (info != null) {
						info.setText(albumArtist);
						info.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (info != null)
						info.setVisibility(View.GONE);
				}

				// The cache status set here may be overwritten below by the live player state.
				updateStatus(item.getUri());

				// Item duration is in seconds while the seek bar works in milliseconds, so 1800 s
				// gives a max of 1800000. A duration of 0 or less leaves both untouched.
				if (item.getDuration() > 0) {
					setTotalTime(TimeFormatter.formatSeconds(item.getDuration()));
					if (getSeekBar() != null)
						seekBar.setMax(item.getDuration() * 1000);
				}
				updateProgressFromCache(item.getUri());

				updateGotoMenu();
				updateDownloadMenu();

				if (audioService != null) {
					updatePlayPauseButtons(audioService.isPlaying());
					PlayerState state = audioService.getPlayerState();
					if (state == PlayerState.Playing) {
						updateProgress();
						stopBlinking();
						showStatus(statusOrDefault(getCurrentUrl(), CacheStatus.PLAYING));
					} else if (state == PlayerState.Paused) {
						startBlinking();
						showStatus(CacheStatus.PAUSED);
					} else if (state == PlayerState.Stopped) {
						resetSeekBar();
						stopBlinking();
						showStatus(statusOrDefault(getCurrentUrl(), CacheStatus.STOPPED));
					} else if (state == PlayerState.Preparing) {
						stopBlinking();
						if (playlist != null) {
							AudioItem currentItem = playlist.getItem(trackIndex);
							if (currentItem != null && currentItem.isRemote())
								if (cacheService == null
										|| !cacheService.isStored(currentItem.getUri()))
									setStatusText(getString(R.string.buffering));
						}
					}
				}

				// The event category includes the activity title looked up through iconResId.
				Analytics.trackEvent(
						"Podcast (" + MenuHelper.getActivityTitle(this, iconResId) + ")",
						"Show Track", title);
			}
		}
	}

	/**
	 * Shows whatever the cache reports, NONE included. Without a bound cache service the status
	 * text is left alone.
	 */
	final void updateStatus(String url) {
		CacheStatus status = CacheStatus.NONE;
		if (cacheService != null) {
			status = cacheService.getStatus(url);
			showStatus(status);
		}
	}

	/**
	 * Only a positive saved position moves the seek bar and time; 0 keeps the current display.
	 */
	final void updateProgressFromCache(String url) {
		if (cacheService != null) {
			int progressToDate = cacheService.getProgress(url);
			if (progressToDate > 0) {
				if (getSeekBar() != null) {
					seekBar.setProgress(progressToDate);
					setCurrentTime(TimeFormatter.formatMillis(progressToDate));
				}
			}
		}
	}

	private void setTotalTime(String time) {
		if (totalTimeText == null)
			totalTimeText = (TextView) findViewById(R.id.time_total);
		if (totalTimeText != null)
			totalTimeText.setText(time);
	}

	final void setCurrentTime(String time) {
		if (currentTimeText == null)
			currentTimeText = (TextView) findViewById(R.id.time_current);
		if (currentTimeText != null)
			currentTimeText.setText(time);
	}

	/**
	 * Also sets the elapsed time to "0:00" even when the seek bar view is missing.
	 */
	final void resetSeekBar() {
		if (seekBar == null)
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null)
			seekBar.setProgress(0);
		setCurrentTime("0:00");
	}

	/**
	 * startService keeps the service running apart from the binding. If not yet bound, the same
	 * intent is used to bind; otherwise the seek bar is refreshed at once.
	 */
	void startAudioService(Intent intent) {
		startService(intent);
		if (!audioBound) {
			audioBindRequested = true;
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		} else {
			updateProgress();
		}
	}

	/**
	 * Picks how to play the shown track. Local files and assets always play. A remote item plays
	 * if the cache stores it, streams when mode is STREAM, and otherwise is handed to the cache
	 * for download. An invalid trackIndex or unplayable item does nothing.
	 */
	void startPlayback(PlayMode mode) {
		if (playlist != null && playlist.isValidIndex(trackIndex)) {
			// The service gets this playlist and manual-control mode before any PLAY intent is
			// sent.
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				audioService.setManualControl(true);
			}

			AudioItem item = playlist.getItem(trackIndex);
			if (item != null) {
				if (item.isLocalFile() || item.isAsset()) {
					Intent intent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY",
							null, getApplicationContext(), AudioService.class);
					intent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX",
							trackIndex);
					intent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE",
							2);
					// The seek bar position becomes SEEK_TO and is also saved as the cache
					// progress, so playback resumes where the bar shows.
					int progress = getSeekPosition();
					intent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", progress);
					if (cacheService != null)
						cacheService.setProgress(item.getUri(), progress);
					showStatus(CacheStatus.PLAYING);
					startAudioService(intent);
				} else if (!item.isUnplayable() && item.isRemote()) {
					if (cacheService != null) {
						if (cacheService.isStored(item.getUri())) {
							Intent intent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY",
									null, getApplicationContext(), AudioService.class);
							intent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX",
									trackIndex);
							intent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE",
									2);
							int progress = getSeekPosition();
							intent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", progress);
							cacheService.setProgress(item.getUri(), progress);
							// For a stored file, STREAMING is shown only if the service is already
							// streaming this same file; otherwise PLAYING.
							if (audioService != null && isCurrentFile(audioService.getCurrentItem().getUri()) && audioService.isStreaming())
								showStatus(CacheStatus.STREAMING);
							else
								showStatus(CacheStatus.PLAYING);
							startAudioService(intent);
						} else {
							if (mode == PlayMode.STREAM) {
								Intent intent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY",
										null, getApplicationContext(), AudioService.class);
								intent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX",
										trackIndex);
								intent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE",
										2);
								int progress = getSeekPosition();
								intent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", progress);
								cacheService.setProgress(item.getUri(), progress);
								// For a streamed file, PLAYING is shown only if the service
								// already plays this file from local storage; otherwise STREAMING.
								if (audioService != null && isCurrentFile(audioService.getCurrentItem().getUri()) && audioService.isPlayingLocalFile())
									showStatus(CacheStatus.PLAYING);
								else
									showStatus(CacheStatus.STREAMING);
								startAudioService(intent);
							} else {
								// The third startDownload argument matches the AUTOPLAY value that
								// the intent fallbacks in the menu handlers send, so this download
								// plays when it completes.
								if (isDownloadable(item.getUri())) {
									String url = item.getUri();
									if (url != null && url.length() > 0) {
										if (StorageUtils.isExternalStorageWritable()) {
											cacheService.setProgress(item.getUri(), getSeekPosition());
											if (!cacheService.startDownload(url, false, true))
												Toast.makeText(this, R.string.error_unable_to_start_download, Toast.LENGTH_LONG).show();
										} else
											Toast.makeText(this, R.string.error_external_storage_not_available, Toast.LENGTH_LONG).show();
									}
								}
							}
						}
					} else
						Toast.makeText(this, R.string.error_unable_to_access_cache, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	final String getCurrentUrl() {
		// With no playlist or no item at trackIndex it yields an empty string, which isCurrentFile
		// never matches.
		AudioItem item = (playlist != null) ? playlist.getItem(trackIndex) : null;
		return (item != null) ? item.getUri() : "";
	}

	/**
	 * Returns 0 when the seek bar view is absent.
	 */
	private int getSeekPosition() {
		if (getSeekBar() != null)
			return seekBar.getProgress();
		return 0;
	}

	/**
	 * startBlinking starts the blinking repeater (used when paused); stopBlinking stops it and leaves
	 * the time visible.
	 */
	final void startBlinking() {
		if (blinkingTask != null)
			blinkingTask.start();
	}

	/**
	 * Stopping is skipped while currentTimeText is still null, since the time view could not be
	 * made visible again.
	 */
	final void stopBlinking() {
		if (blinkingTask != null && currentTimeText != null) {
			blinkingTask.stop();
			currentTimeText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Null or empty names never match, even though getCurrentUrl() can itself return an empty
	 * string.
	 */
	final boolean isCurrentFile(String fileName) {
		return (fileName != null && fileName.length() > 0) && fileName.equals(getCurrentUrl());
	}

	/**
	 * Always finds the seek bar again. If the service is prepared on this playlist and track,
	 * range and times come from the live player, and while it plays positionUpdater is posted one
	 * second later. Otherwise the cached resume point is shown, or 0 without a cache entry.
	 * Nothing happens without a seek bar or bound audio service.
	 */
	final void updateProgress() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null && audioService != null) {
			boolean playlistMatches = (playlist != null) &&
					playlist.matches(audioService.getPlaylist());
			if (playlistMatches)
				playlistMatches = (audioService.getCurrentIndex() == trackIndex);
			if (audioService.isPrepared() && playlistMatches) {
				int max = audioService.getDuration();
				seekBar.setMax(max);

				int progress = audioService.getPosition();
				if (progress > 0) {
					seekBar.setProgress(progress);
					setCurrentTime(TimeFormatter.formatMillis(progress));
				} else {
					seekBar.setProgress(0);
					setCurrentTime("0:00");
				}

				// A duration of 0 or less shows "0:00" rather than a formatted time.
				int duration = audioService.getDuration();
				if (duration > 0)
					setTotalTime(TimeFormatter.formatMillis(duration));
				else
					setTotalTime("0:00");

				if (audioService.isPlaying())
					seekBar.postDelayed(positionUpdater, 1000);
			} else {
				AudioItem item = null;
				if (playlist != null)
					item = playlist.getItem(trackIndex);
				if (cacheService != null && item != null) {
					int mark = cacheService.getProgress(item.getUri());
					if (mark > 0) {
						seekBar.setProgress(mark);
						setCurrentTime(TimeFormatter.formatMillis(mark));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
				} else {
					seekBar.setProgress(0);
				}
			}
			// The listener is attached on every call, in both branches.
			seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
			// The pause button shows only while the service plays this exact playlist and track.
			updatePlayPauseButtons(audioService.isPlaying() && playlistMatches);
		}
	}

	/**
	 * Go-to-track is shown while the service plays this playlist but its current index is not the
	 * shown track. invalidateOptionsMenu runs only when visibility actually changes.
	 */
	final void updateGotoMenu() {
		if (gotoTrackItem != null) {
			boolean enabledState = gotoTrackItem.isVisible();
			boolean showGotoTrack = (audioService != null &&
					trackIndex != -1 &&
					isPlaylistActive() &&
					!(playlist != null &&
						playlist.getCurrentIndex() == trackIndex));
			if (enabledState != showGotoTrack) {
				gotoTrackItem.setVisible(showGotoTrack);
				invalidateOptionsMenu();
			}
		}
	}

	/**
	 * Download is offered for a remote item the cache does not store and whose status allows it.
	 * Cancel is offered only while DOWNLOADING, and delete once the file is stored. Without a
	 * cache service or playlist all three are hidden, and the menu is invalidated only if
	 * something changed.
	 */
	final void updateDownloadMenu() {
		boolean menuChanged = false;
		if (cacheService != null && playlist != null) {
			String currentUrl = getCurrentUrl();
			AudioItem currentItem = playlist.getItem(trackIndex);
			boolean supportsDownload = (currentItem != null &&
					currentItem.isRemote() &&
					!cacheService.isStored(currentUrl));
			if (downloadItem != null) {
				boolean enabledState = downloadItem.isVisible();
				boolean showDownloadItem = (supportsDownload && isDownloadable(currentUrl));
				if (enabledState != showDownloadItem) {
					downloadItem.setVisible(showDownloadItem);
					menuChanged = true;
				}
			}
			if (cancelDownloadItem != null) {
				boolean enabledState = cancelDownloadItem.isVisible();
				boolean showCancelDownloadItem = supportsDownload &&
						cacheService != null && cacheService.getStatus(currentUrl) == CacheStatus.DOWNLOADING;
				if (enabledState != showCancelDownloadItem) {
					cancelDownloadItem.setVisible(showCancelDownloadItem);
					menuChanged = true;
				}
			}
			if (deleteItem != null) {
				boolean enabledState = deleteItem.isVisible();
				boolean showDeleteItem = currentItem != null && currentItem.isRemote() && cacheService.isStored(getCurrentUrl());
				if (enabledState != showDeleteItem) {
					deleteItem.setVisible(showDeleteItem);
					menuChanged = true;
				}
			}
		} else {
			if (downloadItem != null) {
				if (downloadItem.isVisible()) {
					downloadItem.setVisible(false);
					menuChanged = true;
				}
			}
			if (cancelDownloadItem != null) {
				if (cancelDownloadItem.isVisible()) {
					cancelDownloadItem.setVisible(false);
					menuChanged = true;
				}
			}
			if (deleteItem != null) {
				if (deleteItem.isVisible()) {
					deleteItem.setVisible(false);
					menuChanged = true;
				}
			}
		}

		if (menuChanged)
			invalidateOptionsMenu();
	}

	private boolean isPlaylistActive() {
		return (audioService != null &&
				playlist != null &&
				playlist.matches(audioService.getPlaylist()));
	}

	/**
	 * False without a cache service. Any status other than the four listed, e.g. NONE, CANCELLED
	 * or ERROR, allows a new download.
	 */
	private boolean isDownloadable(String url) {
		boolean ret = false;
		if (cacheService != null) {
			CacheStatus status = cacheService.getStatus(url);
			ret = (status != CacheStatus.QUEUED
					&& status != CacheStatus.DOWNLOADING
					&& status != CacheStatus.DOWNLOADED
					&& status != CacheStatus.PLAYING);
		}
		return ret;
	}

	private boolean isQueuedOrDownloading(String url) {
		boolean ret = false;
		if (cacheService != null) {
			CacheStatus status = cacheService.getStatus(url);
			ret = (status == CacheStatus.QUEUED || status == CacheStatus.DOWNLOADING);
		}
		return ret;
	}

	/**
	 * True whenever the service is on this playlist at the shown index, paused or not. Callers
	 * check isPlaying separately.
	 */
	private boolean isCurrentTrackPlaying() {
		return (audioService != null &&
				playlist != null &&
				playlist.matches(audioService.getPlaylist())) &&
				audioService.getCurrentIndex() == trackIndex;
	}

	/**
	 * Views are looked up lazily. The buttons area gets the pause listener while playing and the
	 * play listener otherwise, so a tap there toggles.
	 */
	final void updatePlayPauseButtons(boolean playing) {
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (buttonsView == null)
			buttonsView = (View) findViewById(R.id.buttons);
		if (buttonsView != null)
			buttonsView.setOnClickListener((playing ? pauseClickListener : playClickListener));
		if (playButton != null)
			playButton.setVisibility((playing) ? View.GONE : View.VISIBLE);
		if (pauseButton != null)
			pauseButton.setVisibility((playing) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Pauses only when the service is on this playlist and track, and writes PAUSED to the cache
	 * before sending the PAUSE intent.
	 */
	final void pausePlayback() {
		if (audioService != null && playlist != null) {
			if (playlist.matches(audioService.getPlaylist()) &&
					(audioService.getCurrentIndex() == trackIndex)) {
				if (cacheService != null)
					cacheService.setStatus(getCurrentUrl(), CacheStatus.PAUSED);
				Intent intent = new Intent("com.mivorio.dev232445.app329753.audio.action.PAUSE", null,
						getApplicationContext(), AudioService.class);
				startService(intent);
			}
		}
	}

	/**
	 * Skips ids already in the menu, so items are never duplicated.
	 */
	private static void addMenuItem(ContextMenu menu, int itemId, int titleId) {
		if (menu.findItem(itemId) == null)
			menu.add(0, itemId, 0, titleId);
	}

	/**
	 * Handles the ids added in onCreateContextMenu; any other id goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case 14:
			startPlayback(PlayMode.STREAM);
			Analytics.trackEvent("Podcast Episode", "Play", "Podcast7632");
			break;
		// Uses the playMode preference, so this may download instead of streaming when the
		// preference is not STREAM.
		case 15:
			startPlayback(playMode);
			Analytics.trackEvent("Podcast Episode", "Play", "Podcast7632");
			break;
		case 16:
			if (isCurrentTrackPlaying())
				pausePlayback();
			break;
		case 17:
			if (isPlaylistActive())
				startService(new Intent("com.mivorio.dev232445.app329753.audio.action.STOP", null,
						getApplicationContext(), AudioService.class));
			break;
		// Download and play. Without a bound cache service, a DOWNLOAD intent with AUTOPLAY true
		// starts the service to do the work.
		case 11:
			if (cacheService != null)
				cacheService.startDownload(getCurrentUrl(), false, true);
			else {
				Intent downloadIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD",
						null, getApplicationContext(), AudioCacheService.class);
				downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI",
						getCurrentUrl());
				downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", true);
				startService(downloadIntent);
			}
			Analytics.trackEvent("Podcast Episode", "Play", "Podcast7632");
			break;
		case 12:
			if (cacheService != null)
				cacheService.startDownload(getCurrentUrl(), false, false);
			else {
				Intent downloadIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD",
						null, getApplicationContext(), AudioCacheService.class);
				downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI",
						getCurrentUrl());
				downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
				startService(downloadIntent);
			}
			break;
		// Cancel needs a bound service; there is no intent fallback.
		case 13:
			if (cacheService != null)
				cacheService.cancelDownload(getCurrentUrl());
			break;
		case 19:
			if (cacheService != null)
				cacheService.deleteCachedFile(getCurrentUrl());
			else {
				Intent deleteIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE", null,
						getApplicationContext(), AudioCacheService.class);
				deleteIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI",
						getCurrentUrl());
				startService(deleteIntent);
			}
			break;
		// Rewind seeks the service to 0 and clears the saved progress of the playlist's current
		// item. The seek bar resets only when the service is on the shown track.
		case 18:
			if (isPlaylistActive()) {
				audioService.seekTo(0);
				if (cacheService != null) {
					AudioItem currentItem = (playlist != null) ? playlist.getCurrentItem() : null;
					if (currentItem != null)
						cacheService.setProgress(currentItem.getUri(), 0);
				}
				if (getSeekBar() != null && isCurrentTrackPlaying()) {
					seekBar.setProgress(0);
					setCurrentTime("0:00");
				}
			}
			break;
		default:
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	/**
	 * Drives the elapsed-time blinking while paused.
	 */
	private RepeatingTask blinkingTask = new RepeatingTask(
			new BlinkRunnable(this));

	/**
	 * Posted one second ahead by updateProgress while the service plays.
	 */
	Runnable positionUpdater = new ProgressUpdateRunnable2(this);

	/**
	 * Sets up views, listeners and the action bar. Services are not bound here; that happens in
	 * onStart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.podcast_episode_podcast7632);

		Analytics.init((Context) this);

		TextView status = (TextView) findViewById(R.id.status_text);
		if (status != null) {
			try {
				status.setTextColor(ColorParser.parseHexColor("#bebebe"));
			}
			catch (IllegalArgumentException e) {
				// ignore an unparsable color
			}
		}

		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null) {
			playButton.setOnClickListener(playClickListener);
			registerForContextMenu(playButton);
		}
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null) {
			pauseButton.setOnClickListener(pauseClickListener);
			registerForContextMenu(pauseButton);
		}
		if (buttonsView == null)
			buttonsView = (View) findViewById(R.id.buttons);
		if (buttonsView != null)
			registerForContextMenu(buttonsView);

		// Looked up only once per instance; -1 means not found yet.
		if (iconResId == -1)
			iconResId = MenuHelper.getActivityIndex(this, "com.mivorio.dev232445.app329753.Podcast7632");

		// Set up the action bar's home button and title.
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			MenuHelper.setupHomeButton(ab, true, styleHelper.getDrawableId(this, "button_grid"));
			if (iconResId >= 0)
				MenuHelper.setTitle(ab, MenuHelper.getActivityTitle(this, iconResId));
			else
				MenuHelper.setTitle(ab, getString(R.string.app_name));
		}

		View view = (View) findViewById(R.id.background_frosting);
		if (view != null)
			view.setBackgroundColor(Color.argb(127, 51, 51, 51));

		// The saved "Track" index is kept so onStart can show the same track again.
		if (savedInstanceState != null) {
			trackIndex = savedInstanceState.getInt("Track");
			if (playlist != null && trackIndex != -1)
				showTrack(trackIndex);
			
		}
		if (playlist != null && trackIndex == -1) {
			Intent intent = getIntent();
			if (intent != null) {
				int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
				playlist = Podcast7632_PlaylistManager.getCurrentPlaylist();
				showTrack(trackIndex);
			}
		}

		AppLifecycle.onCreate(this);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Replaces the stored intent so later getIntent() calls read this one. A missing TRACK_INDEX
	 * keeps the shown track.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			setIntent(intent);
			Playlist p = Podcast7632_PlaylistManager.getCurrentPlaylist();
			if (p != null)
				playlist = p;
			int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
			if (trackIndex != -1)
				showTrack(trackIndex);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLifecycle.onResume(this);
	}

	/**
	 * Loads the playlist if needed and shows the track, then requests both binds, registers the
	 * receivers and refreshes the seek bar. Each bind and each receiver is set up once between
	 * onStart and onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		AppLifecycle.onStart(this);

		if (playlist == null) {
			playlist = Podcast7632_PlaylistManager.getCurrentPlaylist();
			playlist = Podcast7632_PlaylistManager.getCurrentPlaylist();
			Playlist p = playlist;
		}

		if (playlist != null) {
			// An already known trackIndex wins over the intent's TRACK_INDEX.
			if (trackIndex != -1)
				showTrack(trackIndex);
			else {
				Intent intent = getIntent();
				if (intent != null) {
					int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
					if (trackIndex != -1)
						showTrack(trackIndex);
				}
			}
		}

		playMode = PodcastPreferences.getPlayMode(this);

		// bind to the playback service
		if (!audioBound && !audioBindRequested) {
			audioBindRequested = true;
			Intent intent = new Intent("com.mivorio.dev232445.app329753.audio.action.START", null,
					getApplicationContext(), AudioService.class);
			intent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE",
					2);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}

		if (!cacheBound && !cacheBindRequested) {
			cacheBindRequested = true;
			bindService(new Intent("com.mivorio.dev232445.app329753.AudioCache.action.START", null,
					getApplicationContext(), AudioCacheService.class),
					cacheConnection, Context.BIND_AUTO_CREATE);
		}

		// Receivers are created only when null. onStop nulls them after unregistering, so each
		// start registers exactly one of each.
		if (audioReceiver == null) {
			IntentFilter playbackFilter = new IntentFilter(
					"com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED");
			playbackFilter.addAction("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED");
			playbackFilter.addAction("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED");
			playbackFilter.addAction("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED");
			playbackFilter.addAction("com.mivorio.dev232445.app329753.broadcast.ERROR");
			playbackFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Podcast7632_Episode$AudioServiceReceiver(this);
			if (audioReceiver != null) {
				registerReceiver(audioReceiver, playbackFilter);
			}
		}

		if (downloaderReceiver == null) {
			IntentFilter downloaderFilter = new IntentFilter(
					"com.mivorio.dev232445.app329753.FileDownloader.broadcast.DOWNLOADED");
			downloaderFilter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.PROGRESS");
			downloaderFilter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.CANCELLED");
			downloaderFilter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.ERROR");
			downloaderFilter.addCategory(Intent.CATEGORY_DEFAULT);
			downloaderReceiver = new Podcast7632_Episode$FileDownloaderReceiver(this);
			if (downloaderReceiver != null)
				registerReceiver(downloaderReceiver, downloaderFilter);
		}

		if (cacheReceiver == null) {
			IntentFilter cacheFilter = new IntentFilter(
					"com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED");
			cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE");
			cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE");
			cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED");
			cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED");
			cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR");
			cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED");
			cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADING");
			cacheFilter.addCategory(Intent.CATEGORY_DEFAULT);
			cacheReceiver = new Podcast7632_Episode$AudioCacheServiceReceiver(this);
			if (cacheReceiver != null)
				registerReceiver(cacheReceiver, cacheFilter);
		}

		updateProgress();

		Analytics.startSession(this, "Podcast Episode");
	}

	/**
	 * Saves the cache to the same file name the cache receiver watches for LOADED, then unbinds,
	 * unregisters each receiver and drops view references.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// A bound service saves directly. Otherwise a SAVE_CACHE intent starts the service to
		// save.
		if (cacheService != null)
			cacheService.saveCache("Podcast7632_cache.dat");
		else {
			Intent saveIntent = new Intent(
					"com.mivorio.dev232445.app329753.AudioCache.action.SAVE_CACHE", null,
					getApplicationContext(), AudioCacheService.class);
			saveIntent.putExtra("com.mivorio.dev232445.app329753.extra.FILENAME",
					"Podcast7632_cache.dat");
			startService(saveIntent);
		}

		if (audioBound) {
			unbindService(audioConnection);
			audioBound = false;
			audioBindRequested = false;
			audioService = null;
		}

		if (cacheBound) {
			unbindService(cacheConnection);
			cacheBound = false;
			cacheBindRequested = false;
			cacheService = null;
		}

		if (audioReceiver != null) {
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}

		if (downloaderReceiver != null) {
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}

		if (cacheReceiver != null) {
			unregisterReceiver(cacheReceiver);
			cacheReceiver = null;
		}

		// Both are looked up lazily, so clearing them forces a fresh findViewById after a restart.
		statusText = null;
		seekBar = null;

		AppLifecycle.stop();
		Analytics.endSession(this);
	}

	@Override
	protected void onDestroy() {

		AppLifecycle.onDestroy(this);

		super.onDestroy();

		// Releases the cover image's drawables after the superclass has run.
		if (coverImage != null) {
			coverImage.setImageDrawable(null);
			coverImage.setBackgroundDrawable(null);
			coverImage = null;
		}
	}

	@Override
	protected void onPause() {

		AppLifecycle.pause();
		AppLifecycle.onPause(this);

		super.onPause();
	}

	/**
	 * Rebuilds the items from the current state each time the menu opens. Nothing beyond the
	 * header is added without a bound cache service and a playlist.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		if (menu == null)
			return;

		menu.setHeaderTitle(R.string.audio_context_menu_title);
		if (cacheService != null && playlist != null) {
			AudioItem currentItem = playlist.getItem(trackIndex);
			boolean supportsDownload = (currentItem != null
					&& currentItem.isRemote() && !cacheService.isStored(getCurrentUrl()));
			// Download entries also require downloadsEnabled and a downloadable status. Cancel
			// appears while QUEUED or DOWNLOADING.
			if (supportsDownload) {
				if (downloadsEnabled &&
						isDownloadable(getCurrentUrl())) {
					addMenuItem(menu, 11,
							R.string.audio_context_menu_download_and_play);
					addMenuItem(menu, 12,
							R.string.audio_context_menu_download);
				}
				if (isQueuedOrDownloading(getCurrentUrl())) {
					addMenuItem(menu, 13,
							R.string.audio_context_menu_cancel_download);
				}
			}
			// Stream is offered for an unstored remote item only when its status is none of the
			// five listed. Stored or local items get plain Play unless the service is playing this
			// track now.
			if (supportsDownload) {
				CacheStatus status = cacheService.getStatus(getCurrentUrl());
				if (status != CacheStatus.STREAMING
						&& status != CacheStatus.DOWNLOADING
						&& status != CacheStatus.DOWNLOADED
						&& status != CacheStatus.PLAYING
						&& status != CacheStatus.PAUSED)
					addMenuItem(menu, 14,
							R.string.audio_context_menu_stream);
			} else {
				if (audioService == null ||
						(!isCurrentTrackPlaying() || !audioService.isPlaying()))
					addMenuItem(menu, 15,
							R.string.audio_context_menu_play);
			}
			if (isCurrentTrackPlaying() && audioService.isPlaying())
				addMenuItem(menu, 16,
						R.string.audio_context_menu_pause);
			if (isCurrentTrackPlaying() &&
					(audioService.isPlaying() || audioService.isPaused()))
				addMenuItem(menu, 17,
						R.string.audio_context_menu_stop);
			// Rewind appears only when the seek bar already shows a position above 0.
			if (seekBar != null && seekBar.getProgress() > 0)
				addMenuItem(menu, 18,
						R.string.audio_context_menu_rewind);
			if (cacheService.isStored(getCurrentUrl()))
				addMenuItem(menu, 19,
						R.string.audio_context_menu_delete);
		}
	}

	/**
	 * Dialog id handled by onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_ABOUT = 0;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ABOUT:
			dialog = DialogFactory.createAboutDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case DIALOG_ABOUT:
			DialogFactory.prepareAboutDialog(dialog);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		AppLifecycle.onBackPressed(this);
		finish();
	}

	/**
	 * Set in onCreateOptionsMenu and null until the menu exists, so the update methods check them.
	 */
	private MenuItem gotoTrackItem;
	private MenuItem downloadItem;
	private MenuItem cancelDownloadItem;
	private MenuItem deleteItem;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_episode_options_menu, menu);
		gotoTrackItem = menu.findItem(R.id.goto_current_track);
		downloadItem = menu.findItem(R.id.download);
		cancelDownloadItem = menu.findItem(R.id.cancel_download);
		deleteItem = menu.findItem(R.id.delete);

		// Share text is the title, an optional bracketed detail and the URI. Without a playlist it
		// is just the activity title.
		if (shareEnabled) {
			MenuItem item = menu.findItem(R.id.share);
			if (item != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider) item
						.getActionProvider();
				shareActionProvider.setShareHistoryFileName("share_history.xml");
				String shareText = "";
				String channelTitle = getTitle().toString();
				if (playlist != null) {
					AudioItem currentItem = playlist.getItem(trackIndex);
					if (currentItem != null) {
						String trackTitle = currentItem.getTitle();
						boolean hasAlbumArtist = false;
						boolean hasAlbum = false;
						boolean hasDate = false;
						String albumArtist = currentItem.getArtist();
						String album = currentItem.getAlbum();
						String date = currentItem.getDate();
						if (albumArtist != null && albumArtist.length() > 0)
							hasAlbumArtist = true;
						if (album != null && album.length() > 0)
							hasAlbum = true;
						if (date != null && date.length() > 0)
							hasDate = true;
						if (hasAlbumArtist || hasAlbum || hasDate) {
							// Builds "Title (artist, album, date)"; a date alone gives
							// "Title (date)".
							String fullTitle = trackTitle + " (";
							if (hasAlbumArtist) {
								fullTitle += albumArtist;
								if (hasAlbum)
									fullTitle += ", " + album;
								if (hasDate) {
									Date d = DateParser.parse(date);
									if (d != null)
										fullTitle += ", "
												+ DateUtils.formatDateTime(
														this, d.getTime(),
														DateUtils.FORMAT_SHOW_DATE
																| DateUtils.FORMAT_ABBREV_ALL);
								}
							} else if (hasAlbum) {
								fullTitle += album;
								if (hasDate) {
									Date d = DateParser.parse(date);
									if (d != null)
										fullTitle += ", "
												+ DateUtils.formatDateTime(
														this, d.getTime(),
														DateUtils.FORMAT_SHOW_DATE
																| DateUtils.FORMAT_ABBREV_ALL);
								}
							}
							if (hasDate && !hasAlbumArtist && !hasAlbum) {
								Date d = DateParser.parse(date);
								if (d != null)
									fullTitle += DateUtils.formatDateTime(
											this, d.getTime(),
											DateUtils.FORMAT_SHOW_DATE
													| DateUtils.FORMAT_ABBREV_ALL);
							}
							fullTitle += ")";
							trackTitle = fullTitle;
						}
						// For example, title "Ep 1", artist "A", no album and a readable date give
						// "Ep 1 (A, " plus the formatted date plus ")", then a space and the URI.
						shareText = trackTitle + " ";
						shareText += currentItem.getUri();
					}
				} else
					shareText = channelTitle;

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT,
						getString(R.string.listening_to, shareText));
				shareActionProvider.setShareIntent(shareIntent);
			}
		} else
			menu.removeItem(R.id.share);
		MenuHelper.addCommonItems(inflater, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		// -1 from getCurrentIndex means nothing is current, which is shown as a toast.
		case R.id.goto_current_track:
			if (playlist != null) {
				int currentTrack = playlist.getCurrentIndex();
				if (currentTrack != -1)
					showTrack(currentTrack);
				else
					Toast.makeText(this, R.string.no_current_track,
							Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			ret = true;
			break;
		case R.id.stop:
			if (isPlaylistActive())
				startService(new Intent("com.mivorio.dev232445.app329753.audio.action.STOP", null,
						getApplicationContext(), AudioService.class));
			ret = true;
			break;
		case R.id.rewind:
			if (isPlaylistActive()) {
				audioService.seekTo(0);
				if (cacheService != null) {
					AudioItem currentItem = (playlist != null) ? playlist.getCurrentItem() : null;
					if (currentItem != null)
						cacheService.setProgress(currentItem.getUri(), 0);
				}
				if (getSeekBar() != null && isCurrentTrackPlaying()) {
					seekBar.setProgress(0);
					setCurrentTime("0:00");
				}
			}
			ret = true;
			break;
		case R.id.download:
			if (cacheService != null)
				cacheService.startDownload(getCurrentUrl(), false, false);
			else {
				Intent downloadIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD",
						null, getApplicationContext(), AudioCacheService.class);
				downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI",
						getCurrentUrl());
				downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
				startService(downloadIntent);
			}
			ret = true;
			break;
		case R.id.delete:
			if (cacheService != null)
				cacheService.deleteCachedFile(getCurrentUrl());
			else {
				Intent deleteIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE", null,
						getApplicationContext(), AudioCacheService.class);
				deleteIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI",
						getCurrentUrl());
				startService(deleteIntent);
			}
			ret = true;
			break;
		case R.id.cancel_download:
			if (cacheService != null)
				cacheService.cancelDownload(getCurrentUrl());
			ret = true;
			break;
		case R.id.preferences:
			startActivity(new Intent(this, PodcastPreferences.class));
			ret = true;
			break;
		default:
			ret = (MenuHelper.handleCommonItem(this, item) || super
					.onOptionsItemSelected(item));
		}
		return ret;
	}

	/**
	 * Recomputes visibility every time the menu is shown. Unlike updateDownloadMenu, cancel also
	 * shows while QUEUED, and every download item depends on downloadsEnabled.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (gotoTrackItem != null) {
			if (playlist != null && audioService != null) {
				boolean playlistMatches = playlist.matches(audioService.getPlaylist());
				int currentTrack = playlist.getCurrentIndex();
				// Go-to-track needs the service on this playlist and a current index that is set
				// and differs from the shown track.
				gotoTrackItem.setVisible(playlistMatches &&
						currentTrack != -1 &&
						currentTrack != trackIndex);
			} else
				gotoTrackItem.setVisible(false);
		}
		if (downloadsEnabled &&
				cacheService != null &&
				playlist != null) {
			String currentUrl = getCurrentUrl();
			AudioItem currentItem = playlist.getItem(trackIndex);
			boolean supportsDownload = (currentItem != null &&
					currentItem.isRemote() &&
					!cacheService.isStored(currentUrl));
			if (downloadItem != null) {
				downloadItem.setVisible(supportsDownload &&
						isDownloadable(currentUrl));
			}
			if (cancelDownloadItem != null) {
				cancelDownloadItem.setVisible(supportsDownload &&
						isQueuedOrDownloading(currentUrl));
			}
			if (deleteItem != null) {
				deleteItem.setVisible(currentItem != null && currentItem.isRemote() &&
						cacheService.isStored(getCurrentUrl()));
			}
		} else {
			if (downloadItem != null)
				downloadItem.setVisible(false);
			if (cancelDownloadItem != null)
				cancelDownloadItem.setVisible(false);
			if (deleteItem != null)
				deleteItem.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Restored in onCreate as trackIndex.
		state.putInt("Track", trackIndex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
	}

	/**
	 * The view is found lazily and may be missing, in which case the text is dropped.
	 */
	final void setStatusText(String text) {
		if (statusText == null)
			statusText = (TextView) findViewById(R.id.status_text);
		if (statusText != null)
			statusText.setText(text);
	}

	/**
	 * STOPPED and READY clear the text; every other status shows its label from getLabel.
	 */
	void showStatus(CacheStatus state) {
		if (statusText == null)
			statusText = (TextView) findViewById(R.id.status_text);
		if (statusText != null) {
			if (state == CacheStatus.STOPPED || state == CacheStatus.READY)
				statusText.setText("");
			else
				statusText.setText(state.getLabel(this));
		}
	}
}
