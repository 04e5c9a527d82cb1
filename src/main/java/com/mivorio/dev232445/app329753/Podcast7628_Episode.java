/*
 * Shows one episode of the loaded Podcast7628 playlist and controls its playback and caching.
 * onStart loads the playlist, shows the track, binds the audio and cache services and registers
 * three broadcast receivers. onStop saves the cache, unbinds the services, unregisters the
 * receivers and drops cached views. Play, pause, stop, rewind, download, cancel and delete arrive
 * from the options menu, the context menu on the play controls, and click listeners; playback runs
 * through startPlayback and startAudioService as intents to AudioService. Service callbacks and
 * receivers then update the status text, seek bar, times and menu items through the
 * package-visible methods here.
 */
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

public class Podcast7628_Episode extends SherlockActivity {
	private static ResourceHelper resourceHelper =
			new ResourceHelper();	

	/**
	 * This is the index MenuHelper uses for this activity, looked up once in onCreate. A negative
	 * value makes the action bar title fall back to app_name.
	 */
	int sectionId = -1;
	private MenuItem gotoCurrentTrackItem;
	private MenuItem downloadItem;
	private MenuItem cancelDownloadItem;
	private MenuItem deleteItem;
	Playlist playlist;
	/**
	 * This is the index into playlist of the track on screen. -1 means none, in which case
	 * getCurrentUrl returns "". It is saved under "Track" across recreation.
	 */
	int currentTrack = -1;
	private boolean shareEnabled = false;
	/**
	 * STREAM is only the starting value; onStart replaces it from preferences. In startPlayback it
	 * decides whether an uncached remote item is streamed or downloaded first.
	 */
	PlayMode playMode = PlayMode.STREAM;
	final Handler handler = new Handler();
	ProgressBar downloadProgress;
	TextView currentTimeText;
	private TextView totalTimeText;
	private TextView statusText;
	private View buttonsView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	/**
	 * updatePlayPauseButtons switches the buttons view between these two listeners to match the
	 * playing state.
	 */
	private EpisodePlayClickListener playClickListener =
			new EpisodePlayClickListener(this, (byte) 0);
	private EpisodeControlClickListener pauseClickListener =
			new EpisodeControlClickListener(this, (byte) 0);
	SeekBar seekBar;
	/**
	 * The pending flags are set before bindService, so onStart and startAudioService do not bind a
	 * second time while a bind is in flight. onStop clears both flags and the service references.
	 */
	boolean serviceBound;
	private boolean serviceBindPending;
	AudioService audioService;
	private Podcast7628_Episode$AudioServiceReceiver audioServiceReceiver;
	private Podcast7628_Episode$FileDownloaderReceiver fileDownloaderReceiver;
	boolean cacheServiceBound;
	private boolean cacheBindPending;
	AudioCacheService audioCache;
	private Podcast7628_Episode$AudioCacheServiceReceiver
			audioCacheServiceReceiver;
	/**
	 * When this is false, the context menu drops download and download-and-play, and
	 * onPrepareOptionsMenu hides download, cancel and delete.
	 */
	private static boolean cacheMenuEnabled = true;
	private ServiceConnection audioConnection = new EpisodePlaybackConnection(this);
	private ServiceConnection cacheConnection = new EpisodeCacheConnection(this);
	boolean cacheReady;
	/**
	 * This task drives the blinking current time that startBlinking and stopBlinking control.
	 */
	private RepeatingTask blinkingTask = new RepeatingTask(new EpisodeBlinkTask(this));
	private ImageView backgroundImage;
	
	/**
	 * The view is found once and then reused. onStop clears seekBar, so the next call after a
	 * restart looks it up again.
	 */
	final SeekBar getSeekBar() {
		if (seekBar == null)
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		
		return seekBar;
	}
	
	/**
	 * A known cache status wins over the caller's fallback. For example, cache DOWNLOADED with
	 * fallback PLAYING gives DOWNLOADED, while cache NONE or no bound cache gives PLAYING.
	 */
	final CacheStatus resolveStatus(String url, CacheStatus fallback) {
		CacheStatus state = CacheStatus.NONE;
		if (audioCache != null)
			state = audioCache.getStatus(url);
		if (state == CacheStatus.NONE)
			state = fallback;
		
		return state;
	}
	
	/**
	 * Returns early without touching currentTrack when there is no playlist or no item at
	 * trackIndex. Otherwise it fills the text views, then status, times and menus, then aligns the
	 * controls with the service state.
	 */
	void showTrack(final int trackIndex) {
		if (playlist == null)
			return;
		
		final AudioItem item = playlist.getItem(trackIndex);
		if (item == null)
			return;
		
		currentTrack = trackIndex;
		final String title = item.getTitle();
		final String snippet = item.getDescription();
		String dateStr = "";
		// A date that DateParser can read is shown relative to now. An unreadable date is shown as
		// stored, and a missing one hides the date view.
		if (item.getDate() != null && item.getDate().length() > 0) {
			Date itemDate = DateParser.parse(item.getDate());
			Date today = new Date();
			// Relative publish date, measured against the current time
			if (itemDate != null)
				dateStr = DateUtils.getRelativeTimeSpanString(
						itemDate.getTime(),
						today.getTime(),
						DateUtils.SECOND_IN_MILLIS * 60,
						DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_RELATIVE).toString();
			else
				dateStr = item.getDate();
		}
		final TextView title_text =
				(TextView)findViewById(R.id.title_text);
		if (title_text != null)
			title_text.setText(title);
		final TextView track_text =
				(TextView)findViewById(R.id.track_text);
		// The position shown is one-based. For example, index 0 in a playlist of 10 is passed to
		// x_of_y as 1 and 10.
		if (currentTrack != -1 && playlist != null) {
			String track_info = getString(R.string.x_of_y,
					currentTrack + 1, playlist.size());
			if (track_text != null) {
				track_text.setText(track_info);
				track_text.setVisibility(View.VISIBLE);
			}
		} else {
			if (track_text != null)
				track_text.setVisibility(View.GONE);
		}
		final TextView date_text =
				(TextView)findViewById(R.id.date_text);
		if (dateStr == null || dateStr.length() <= 0) {
			if (date_text != null)
				date_text.setVisibility(View.GONE);
		} else {
			if (date_text != null) {
				date_text.setText(dateStr);
				date_text.setVisibility(View.VISIBLE);
			}
		}
		final TextView description_text =
				(TextView)findViewById(R.id.description_text);
		if (description_text != null) {
			if (snippet != null)
				description_text.setText(snippet);
			else
				description_text.setText(getString(R.string.no_description));
		}
		final TextView artist_heading =
				(TextView)findViewById(R.id.artist_heading);
		final View artist_line =
				findViewById(R.id.artist_line);
		final TextView artist_text =
				(TextView)findViewById(R.id.artist_text);
		String artists = "";
		if (artists.length() > 0) {
			if (artist_heading != null)
				artist_heading.setVisibility(View.VISIBLE);
			if (artist_line != null)
				artist_line.setVisibility(View.VISIBLE);
			if (artist_text != null) {
				artist_text.setText(artists);
				artist_text.setVisibility(View.VISIBLE);
			}
		} else {
			if (artist_heading != null)
				artist_heading.setVisibility(View.GONE);
			if (artist_line != null)
				artist_line.setVisibility(View.GONE);
			if (artist_text != null)
				artist_text.setVisibility(View.GONE);
		}
		// The cached progress is restored after the seek bar max is set; the service values
		// applied afterwards override both when it is playing this track.
		refreshStatus(item.getUri());

		// Durations are in seconds, but the seek bar works in milliseconds. For example, 90 s
		// gives a max of 90000. A duration of 0 leaves the previous max and total time.
		if (item.getDuration() > 0) {
			setTotalTime(TimeFormatter.formatSeconds(item.getDuration()));
			if (getSeekBar() != null)
				seekBar.setMax(item.getDuration() * 1000);
		}
		restoreCachedProgress(item.getUri());
		
		// Allow goto current track option if it is different from this one
		updateGotoMenuItem();
		
		updateMenuItems();
		
		// This mirrors AudioServiceReceiver's state handling, so a track shown while the service
		// is already playing, paused or preparing looks right without waiting for a broadcast.
		if (audioService != null) {
			boolean isPlaying = audioService.isPlaying();
			updatePlayPauseButtons(isPlaying);
			PlayerState state = audioService.getPlayerState();
			
			if (state == PlayerState.Playing) {
				updateSeekBar();
				stopBlinking();
				// Status may have changed
				showStatus(resolveStatus(getCurrentUrl(),
						CacheStatus.PLAYING));
			} else if (state == PlayerState.Paused) {
				startBlinking();
				showStatus(CacheStatus.PAUSED);
			} else if (state == PlayerState.Stopped) {
				resetProgress();
				stopBlinking();
				
				// Status may have changed
				showStatus(resolveStatus(getCurrentUrl(),
						CacheStatus.STOPPED));
			} else if (state == PlayerState.Preparing) {
				stopBlinking();
				
				// Verify buffering status if we think it is buffering
				if (playlist != null) {
					AudioItem current = playlist.getItem(currentTrack);
					if (current != null && current.isRemote()) {
						if (audioCache == null
								|| !audioCache.isStored(current.getUri()))
							// Better be buffering!
							setStatusText(getString(R.string.buffering));
					}
				}
			}
		}
				
		Analytics.trackEvent("Podcast (" +
				MenuHelper.getActivityTitle(this, sectionId) +
				")", "Show Track", title);
	}
	
	/**
	 * startService runs on every call so the service receives the action. bindService runs only
	 * when not yet bound; when already bound, only the seek bar is refreshed.
	 */
	void startAudioService(Intent intent) {
		startService(intent);
		if (!serviceBound) {
			serviceBindPending = true;
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		} else {
			updateSeekBar();
		}
	}
	
	/**
	 * Ids already in the menu are skipped, so no item appears twice when the context menu is
	 * rebuilt.
	 */
	private static void addMenuItem(ContextMenu menu, int id, int string_id) {
		if (menu.findItem(id) == null)
			menu.add(Menu.NONE, id, 0, string_id);
	}
		
	// Performs validations, then delegates to startAudioService to start
	void startPlayback(PlayMode playMode) {
		// Does nothing unless the shown index is valid for the playlist, for example when
		// currentTrack is still -1.
		if (!(playlist != null && playlist.isValidIndex(currentTrack)))
			return;

		// The service is given this playlist first, so the TRACK_INDEX in the play intent refers
		// to this list.
		if (audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refreshPlaylist();
			audioService.setManualControl(true);			
		}
		
		AudioItem positionItem = playlist.getItem(currentTrack);
		if (positionItem != null) {
			// Start playback
			if (positionItem.isLocalFile() ||
					positionItem.isAsset()) {
				Intent startIntent = new Intent(
						"com.mivorio.dev232445.app329753.audio.action.PLAY",
						null,
						getApplicationContext(),
						AudioService.class);
				startIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX",
						currentTrack);
				startIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE",
						2);
				int seek = getSeekPosition();
				startIntent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO",
						seek);
				if (audioCache != null)
					audioCache.setProgress(positionItem.getUri(), seek);
				showStatus(CacheStatus.PLAYING);
				startAudioService(startIntent);
			} else if (positionItem.isUnplayable()) {
				// Nothing to do for this item
			} else {
				// The choice for a remote item works like this: if it is cached it plays the
				// stored file; if uncached in STREAM mode it streams; in any other mode it starts
				// a download when canDownload allows. All three paths need a bound cache.
				if (positionItem.isRemote()) {
					if (audioCache != null) {
						if (audioCache.isStored(positionItem.getUri())) {
							Intent startIntent = new Intent(
									"com.mivorio.dev232445.app329753.audio.action.PLAY",
									null,
									getApplicationContext(),
									AudioService.class);
							startIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX",
									currentTrack);
							startIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE",
									2);
							int seek = getSeekPosition();
							startIntent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO",
									seek);
							audioCache.setProgress(positionItem.getUri(), seek);
							// Shows STREAMING only when the service is streaming this very file.
							if (audioService != null &&
									isCurrentFile(audioService.getCurrentItem().getUri()) &&
									audioService.isStreaming())
								showStatus(CacheStatus.STREAMING);
							else
								showStatus(CacheStatus.PLAYING);
							startAudioService(startIntent);
						} else {
							if (playMode == PlayMode.STREAM) {
								Intent startIntent = new Intent(
										"com.mivorio.dev232445.app329753.audio.action.PLAY",
										null,
										getApplicationContext(),
										AudioService.class);
								startIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX",
										currentTrack);
								startIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE",
										2);
								int seek = getSeekPosition();
								startIntent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO",
										seek);
								audioCache.setProgress(positionItem.getUri(), seek);
								// The label is PLAYING only if the service is already playing this
								// same file from local storage. Otherwise STREAMING is shown.
								if (audioService != null &&
										isCurrentFile(audioService.getCurrentItem().getUri()) &&
										audioService.isPlayingLocalFile())
									showStatus(
											CacheStatus.PLAYING);
								else
									showStatus(
											CacheStatus.STREAMING);
								startAudioService(startIntent);
							} else {
								if (canDownload(positionItem.getUri())) {
									String url = positionItem.getUri();
									if (url != null && url.length() > 0) {
										// Downloads need writable external storage. The position
										// is stored before the download starts so playback can
										// resume from it.
										if (StorageUtils.isExternalStorageWritable()) {
											audioCache.setProgress(positionItem.getUri(),
													getSeekPosition());
											// The arguments match the download-and-play context
											// menu action, whose intent fallback sets AUTOPLAY to
											// true.
											if (!audioCache.startDownload(url,
													false, true))
												Toast.makeText(this,
														R.string.error_unable_to_start_download,
														Toast.LENGTH_LONG).show();
										} else
											Toast.makeText(
													this,
													R.string.error_external_storage_not_available,
													Toast.LENGTH_LONG)
													.show();
									}
								}
							}
						}
					} else
						Toast.makeText(
								this, 
								R.string.error_unable_to_access_cache,
								Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Buttons are looked up lazily. Exactly one of play or pause is visible, and the surrounding
	 * view's click toggles to the opposite action.
	 */
	void updatePlayPauseButtons(boolean isPlaying) {
		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		
		if (buttonsView == null)
			buttonsView = findViewById(R.id.buttons);
		if (buttonsView != null)
			buttonsView.setOnClickListener(
					isPlaying ? pauseClickListener : playClickListener);
		
		if (playButton != null)
			playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
		if (pauseButton != null)
			pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Returns false without a bound cache. With a cache, it returns false for QUEUED, DOWNLOADING,
	 * DOWNLOADED and PLAYING, and true for any other status such as NONE or CANCELLED.
	 */
	private boolean canDownload(String url) {
		boolean canDownload = false;
		if (audioCache != null) {
			CacheStatus status = audioCache.getStatus(url);
			if (status != CacheStatus.QUEUED &&
					status != CacheStatus.DOWNLOADING &&
					status != CacheStatus.DOWNLOADED &&
					status != CacheStatus.PLAYING)
				canDownload = true;
		}
		
		return canDownload;
	}

	private boolean isServiceOnPlaylist() {
		// True iff the audio service is playing this playlist
		return audioService != null && playlist != null && playlist.matches(
				audioService.getPlaylist());
	}

	/**
	 * Returns false when no cache is bound.
	 */
	private boolean isQueuedOrDownloading(String url) {
		boolean isDownloading = false;
		if (audioCache != null) {
			CacheStatus status = audioCache.getStatus(url);
			isDownloading = status == CacheStatus.QUEUED ||
					status == CacheStatus.DOWNLOADING;
		}
		
		return isDownloading;
	}
	
	/**
	 * The seek bar is set to 0 only if it can be found, but the time text is always reset to 0:00.
	 */
	final void resetProgress() {
		if (seekBar == null)
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTime("0:00");
	}
	
	/**
	 * True only when the service is on a playlist matching this one and at the shown index. A
	 * different track of the same playlist gives false.
	 */
	private boolean isCurrentTrackActive() {
		if (audioService != null &&
				playlist != null &&
				playlist.matches(audioService.getPlaylist()) &&
				audioService.getCurrentIndex() == currentTrack) {
			return true;
		}
		
		return false;
	}
	
	// True iff the current file is on the screen as the current track
	final boolean isCurrentFile(String file) {
		return file != null && file.length() > 0 && file.equals(
				getCurrentUrl());
	}
	
	/**
	 * This is the same test as isCurrentTrackActive. PAUSED is recorded in the cache before the
	 * PAUSE intent is sent, so the stored status is updated even before the service reacts.
	 */
	final void pausePlayback() {
		boolean currentTrackActive =
				audioService != null &&
				playlist != null &&
				playlist.matches(audioService.getPlaylist()) &&
				audioService.getCurrentIndex() == currentTrack;
		if (currentTrackActive) {
			if (audioCache != null)
				audioCache.setStatus(getCurrentUrl(), CacheStatus.PAUSED);
			Intent pauseIntent = new Intent(
					"com.mivorio.dev232445.app329753.audio.action.PAUSE",
					null,
					getApplicationContext(),
					AudioService.class);
			startService(pauseIntent);
		}
	}
	
	final void setStatusText(String text) {
		if (statusText == null)
			statusText = (TextView)findViewById(R.id.status_text);
		
		if (statusText != null)
			statusText.setText(text);
	}
	
	/**
	 * Returns the seek bar position in milliseconds, or 0 if there is no seek bar.
	 */
	private int getSeekPosition() {
		int progress = 0;

		if (getSeekBar() != null)
			progress = seekBar.getProgress();
		
		return progress;
	}
	
	/**
	 * Without a bound cache the status text is left unchanged.
	 */
	final void refreshStatus(String audioItemUrl) {
		if (audioCache != null) {
			showStatus(audioCache.getStatus(audioItemUrl));
		}
	}
	
	/**
	 * Empty when there is no playlist or no item at currentTrack, for example while it is still -1.
	 */
	final String getCurrentUrl() {
		AudioItem item = playlist != null ? playlist.getItem(currentTrack) : null;
		return item != null ? item.getUri() : "";
	}
	
	/**
	 * Only a positive stored position is applied. A stored 0 leaves the seek bar and time as they
	 * are.
	 */
	final void restoreCachedProgress(String url) {
		if (audioCache != null) {
			final int progress = audioCache.getProgress(url);
			if (progress > 0 && getSeekBar() != null) {
				seekBar.setProgress(progress);
				setCurrentTime(TimeFormatter.formatMillis(progress));
			}
		}
	}
	
	/**
	 * The item shows only when the service is on this playlist and the playlist's current index
	 * differs from the shown track. The menu is invalidated only when visibility actually changes.
	 */
	final void updateGotoMenuItem() {
		if (gotoCurrentTrackItem != null) {
			boolean
					wasVisible = gotoCurrentTrackItem.isVisible(),
					isVisible = audioService != null &&
					currentTrack != -1 &&
					isServiceOnPlaylist() &&
					!(playlist != null && playlist.getCurrentIndex() == currentTrack);
			
			Playlist p = playlist;
			AudioService s = audioService;
			
			if (wasVisible != isVisible) {
				gotoCurrentTrackItem.setVisible(isVisible);
				invalidateOptionsMenu();
			}
		}
	}
	
	private void setTotalTime(String text) {
		if (totalTimeText == null)
			totalTimeText = (TextView)findViewById(R.id.time_total);
		
		if (totalTimeText != null)
			totalTimeText.setText(text);
	}
	
	/**
	 * All changed items are collected into a single invalidate. Without a cache or playlist, every
	 * download item is hidden.
	 */
	final void updateMenuItems() {
		boolean invalidate = false;
		if (audioCache != null &&
				playlist != null) {
			String url = getCurrentUrl();
			
			boolean isDownloadableFile = false;
			AudioItem current = playlist.getItem(currentTrack);
			if (current != null && current.isRemote() &&
					!audioCache.isStored(url))
				isDownloadableFile = true;
			
			if (downloadItem != null) {
				boolean wasVisible = downloadItem.isVisible(),
						isVisible = isDownloadableFile && canDownload(url);
				
				if (wasVisible != isVisible) {
					downloadItem.setVisible(isVisible);
					invalidate = true;
				}
			}
			if (cancelDownloadItem != null) {
				boolean wasVisible = cancelDownloadItem.isVisible(),
						isVisible = isDownloadableFile && 
						audioCache != null &&
						audioCache.getStatus(url) ==
						CacheStatus.DOWNLOADING;
				
				if (wasVisible != isVisible) {
					cancelDownloadItem.setVisible(isVisible);
					invalidate = true;
				}
			}
			if (deleteItem != null) {
				boolean wasVisible = deleteItem.isVisible(),
						isVisible = current != null && current.isRemote() && 
						audioCache.isStored(getCurrentUrl());
				
				if (wasVisible != isVisible) {
					deleteItem.setVisible(isVisible);
					invalidate = true;
				}
			}
		} else {
			if (downloadItem != null) {
				if (downloadItem.isVisible()) {
					downloadItem.setVisible(false);
					invalidate = true;
				}
			}
			if (cancelDownloadItem != null) {
				if (cancelDownloadItem.isVisible()) {
					cancelDownloadItem.setVisible(false);
					invalidate = true;
				}
			}
			if (deleteItem != null) {
				if (deleteItem.isVisible()) {
					deleteItem.setVisible(false);
					invalidate = true;
				}
			}
		}
		if (invalidate)
			invalidateOptionsMenu();
	}

	final void setCurrentTime(String text) {
		if (currentTimeText == null)
			currentTimeText = (TextView)findViewById(R.id.time_current);
		
		if (currentTimeText != null)
			currentTimeText.setText(text);
	}

	/**
	 * startBlinking starts blinkingTask, which blinks the current time; stopBlinking stops it and
	 * leaves the time shown.
	 */
	final void startBlinking() {
		if (blinkingTask != null)
			blinkingTask.start();
	}
	
	final void stopBlinking() {
		if (blinkingTask != null && currentTimeText != null) {
			blinkingTask.stop();
			currentTimeText.setVisibility(View.VISIBLE);
		}
	}
	
	// Runnable that polls the service for position info.
	Runnable positionUpdater = new EpisodeProgressUpdater(this);
	
	final void updateSeekBar() {
		// Unlike getSeekBar, this looks the view up on every call.
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null && audioService != null) {
			boolean isPlaylistCurrent = playlist != null &&
					playlist.matches(audioService.getPlaylist());
			boolean isUpdateletCurrent = isPlaylistCurrent &&
					audioService.getCurrentIndex() ==
					currentTrack;
			// The service's duration and position are used only when it is prepared and on this
			// track. Otherwise the cached position is shown.
			if (audioService.isPrepared() && isUpdateletCurrent) {
				seekBar.setMax(audioService.getDuration());
				int currentPosition = audioService.getPosition();
				if (currentPosition > 0) {
					seekBar.setProgress(currentPosition);
					setCurrentTime(TimeFormatter.formatMillis(
							currentPosition));
				} else {
					seekBar.setProgress(0);
					setCurrentTime("0:00");					
				}
				final int totalTime = audioService.getDuration();
				if (totalTime > 0)
					setTotalTime(TimeFormatter.formatMillis(totalTime));
				else
					setTotalTime("0:00");
				
				// While the service plays, the position updater is scheduled one second later on
				// the seek bar.
				if (audioService.isPlaying())
					seekBar.postDelayed(positionUpdater, 1000);
			} else {
				// Show relevant position if possible if audio service is not
				// playing the same playlist
				AudioItem current = null;
				if (playlist != null)
					current = playlist.getItem(currentTrack);
				if (audioCache != null && current != null) {
					int progress = audioCache.getProgress(
							current.getUri());
					if (progress > 0) {
						seekBar.setProgress(progress);
						setCurrentTime(TimeFormatter.formatMillis(
								progress));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");					
					}
				} else
					seekBar.setProgress(0);
			}
			// A new listener is installed on each call, so the seek bar always talks to this
			// activity.
			seekBar.setOnSeekBarChangeListener(
					new EpisodeSeekBarListener(this));
			
			updatePlayPauseButtons(audioService.isPlaying() &&
					isUpdateletCurrent);
		}
	}
	
	@Override
	public void onBackPressed() {
		AppLifecycle.onBackPressed(this);
		finish();
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// These ids are the ones added in onCreateContextMenu. 11 download and play, 12 download,
		// 13 cancel, 14 stream, 15 play, 16 pause, 17 stop, 18 rewind, 19 delete.
		switch(item.getItemId()) {
		case 14:
			startPlayback(PlayMode.STREAM);
			Analytics.trackEvent("Podcast Episode", "Play", "Podcast7628");
			break;
		case 15:
			// Play uses the preferred play mode, while 14 always streams.
			startPlayback(playMode);
			Analytics.trackEvent("Podcast Episode", "Play", "Podcast7628");
			break;
		case 16:
			if (isCurrentTrackActive())
				pausePlayback();
			break;
		case 17:
			// Don't look at currently playing, just stop if there is anything
			// in progress that is using our playlist.
			if (isServiceOnPlaylist()) {
				Intent pauseIntent = new Intent(
						"com.mivorio.dev232445.app329753.audio.action.STOP",
						null,
						getApplicationContext(),
						AudioService.class);
				startService(pauseIntent);
			}
			break;
		case 18:
			// Rewind acts whenever the service is on this playlist. The cache entry reset is the
			// playlist's current item, while the bar resets only if the shown track is the active
			// one.
			if (isServiceOnPlaylist()) {
				audioService.seekTo(0);
				// Reset cached position if one exists
				if (audioCache != null && playlist != null) {
					AudioItem current = playlist.getCurrentItem();
					if (current != null)
						audioCache.setProgress(
								current.getUri(), 0);
				}

				if (getSeekBar() != null) {
					if (isCurrentTrackActive()) {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
				}
			}
			break;
		// Without a bound cache the download is requested by an intent, and AUTOPLAY true asks the
		// cache receiver to start playback when it finishes.
		case 11:
			if (audioCache != null) {
				audioCache.startDownload(getCurrentUrl(), false, true);
			} else {
				Intent i = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD",
						null,
						getApplicationContext(),
						AudioCacheService.class);
				i.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI",
						getCurrentUrl());
				i.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", true);
				startService(i);
			}
			Analytics.trackEvent("Podcast Episode", "Play", "Podcast7628");
			break;
		case 12:
			if (audioCache != null) {
				audioCache.startDownload(getCurrentUrl(),
						false, false);
			} else {
				Intent i = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD",
						null,
						getApplicationContext(),
						AudioCacheService.class);
				i.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI",
						getCurrentUrl());
				i.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
				startService(i);
			}
			break;
		case 13:
			if (audioCache != null)
				audioCache.cancelDownload(getCurrentUrl());
			break;
		case 19:
			if (audioCache != null) {
				audioCache.deleteCachedFile(getCurrentUrl());
			} else {
				Intent i = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE",
						null,
						getApplicationContext(),
						AudioCacheService.class);
				i.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI",
						getCurrentUrl());
				startService(i);
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}
		
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.podcast_episode_podcast7628);

		Analytics.init(this);

		final TextView status_text =
				(TextView)findViewById(R.id.status_text);
		if (status_text != null) {
			try {
				// If the color cannot be parsed, the layout's own text color is kept.
				status_text.setTextColor(
							ColorParser.parseHexColor("#bebebe"));
			} catch (IllegalArgumentException e) { }
		}
		
		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if (playButton != null) {
			playButton.setOnClickListener(playClickListener);
			registerForContextMenu(playButton);
		}

		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		if (pauseButton != null) {
			pauseButton.setOnClickListener(pauseClickListener);
			registerForContextMenu(pauseButton);
		}
		
		if (buttonsView == null)
			buttonsView = findViewById(R.id.buttons);
		if (buttonsView != null) {
			registerForContextMenu(buttonsView);
		}

		if (sectionId == -1) {
			sectionId = MenuHelper.getActivityIndex(this,
					"com.mivorio.dev232445.app329753.Podcast7628");
		}

		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			MenuHelper.setupHomeButton(bar, true,
					resourceHelper.getDrawableId(this, "button_grid"));
			if (sectionId >= 0)
				MenuHelper.setTitle(bar, MenuHelper.getActivityTitle(this, sectionId));
			else
				MenuHelper.setTitle(bar, getString(R.string.app_name));
		}

		// Translucent background frosting
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null)
			frosting.setBackgroundColor(0x7f333333);
		
		// A saved track index is restored. It is shown only if a playlist is already present;
		// otherwise onStart shows it.
		if (savedInstanceState != null) {
			currentTrack = savedInstanceState.getInt("Track");
			if (playlist != null && currentTrack != -1)
				showTrack(currentTrack);
		}
		// The track from the launching intent is used only when a playlist exists and no track is
		// set yet.
		if (playlist != null && currentTrack == -1) {
			Intent intent = getIntent();
			if (intent != null) {
				int trackIndex = intent.getIntExtra(
						"TRACK_INDEX", -1);
				playlist = Podcast7628_PlaylistManager.getLoadedPlaylist();
				showTrack(trackIndex);
			}
		}
		AppLifecycle.onCreate(this);
		// The hardware volume keys control music volume while this screen is visible.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (menu != null) {
			menu.setHeaderTitle(R.string.audio_context_menu_title);			

			// With no cache or playlist only the header is set. A remote uncached item gets
			// download, cancel and stream choices; other items get play, pause and stop.
			if (audioCache != null && playlist != null) {
				AudioItem current = playlist.getItem(currentTrack);

				if (current != null && current.isRemote() &&
						!audioCache.isStored(getCurrentUrl())) {
					if (cacheMenuEnabled &&
							canDownload(getCurrentUrl())) {
						addMenuItem(menu, 11,
								R.string.audio_context_menu_download_and_play);
						addMenuItem(menu, 12,
								R.string.audio_context_menu_download);
					}
					if (isQueuedOrDownloading(getCurrentUrl()))
						addMenuItem(menu, 13,
								R.string.audio_context_menu_cancel_download);
					
					CacheStatus status = audioCache != null ?
							audioCache.getStatus(getCurrentUrl()) :
								CacheStatus.NONE;

					boolean canStream = true;
					// Streaming is not offered while the item is streaming, downloading,
					// downloaded, playing or paused.
					if (status == CacheStatus.STREAMING ||
							status == CacheStatus.DOWNLOADING ||
							status == CacheStatus.DOWNLOADED ||
							status == CacheStatus.PLAYING ||
							status == CacheStatus.PAUSED)
						canStream = false;
					
					if (canStream)
						addMenuItem(menu, 14,
								R.string.audio_context_menu_stream);
					
					if (isCurrentTrackActive() &&
							audioService.isPlaying())
						addMenuItem(menu, 16,
								R.string.audio_context_menu_pause);

					if (isCurrentTrackActive() &&
							(audioService.isPlaying() || audioService.isPaused()))
						addMenuItem(menu, 17,
								R.string.audio_context_menu_stop);
				} else if (audioService != null) {
					if (!isCurrentTrackActive() ||
							!audioService.isPlaying())
						addMenuItem(menu, 15,
								R.string.audio_context_menu_play);
					
					if (isCurrentTrackActive() &&
							audioService.isPlaying())
						addMenuItem(menu, 16,
								R.string.audio_context_menu_pause);

					if (isCurrentTrackActive() &&
							(audioService.isPlaying() || audioService.isPaused()))
						addMenuItem(menu, 17,
								R.string.audio_context_menu_stop);
				} else {
					// This branch is reached only with no service, so !isCurrentTrackActive() is
					// true and play is always added.
					if (!isCurrentTrackActive() ||
							!audioService.isPlaying())
						addMenuItem(menu, 15,
								R.string.audio_context_menu_play);
				}

				// Rewind is offered only when the seek bar is past zero.
				if (seekBar != null &&
						seekBar.getProgress() > 0)
					addMenuItem(menu, 18,
							R.string.audio_context_menu_rewind);
				
				if (audioCache.isStored(getCurrentUrl()))
					addMenuItem(menu, 19,
							R.string.audio_context_menu_delete);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		// Dialog id 0 is the about dialog, filled in again by onPrepareDialog each time it opens.
		case 0:
			dialog = DialogFactory.createAboutDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_episode_options_menu, menu);
		
		// Save references to dynamic menu items
		gotoCurrentTrackItem = menu.findItem(R.id.goto_current_track);
		downloadItem = menu.findItem(R.id.download);
		cancelDownloadItem = menu.findItem(R.id.cancel_download);
		deleteItem = menu.findItem(R.id.delete);

		if (shareEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider provider = 
						(ShareActionProvider)shareItem.getActionProvider();
				provider.setShareHistoryFileName("share_history.xml");
				String shareText = "";
				String title = getTitle().toString();
				if (playlist != null) {
					AudioItem updatelet = playlist.getItem(
							currentTrack);
					if (updatelet != null) {
						String trackText = updatelet.getTitle();
						String artist = updatelet.getArtist();
						String album = updatelet.getAlbum();
						String date = updatelet.getDate();
						boolean
								hasArtist = artist != null &&
								artist.length() > 0,
								hasAlbum = album != null &&
								album.length() > 0,
								hasDate = date != null &&
								date.length() > 0;
						// The share text is built as "Title (Artist, Album, Date) uri", leaving
						// out missing parts. A date that cannot be parsed is dropped, and with no
						// playlist the activity title is shared instead.
						if (hasArtist || hasAlbum || hasDate) {
							trackText += " (";
							if (hasArtist) {
								trackText += artist;
								if (hasAlbum)
									trackText += ", " + album;
								if (hasDate) {
									Date published =
											DateParser.parse(date);
									if (published != null)
										trackText += ", " +
											DateUtils.formatDateTime(
													this,
													published.getTime(),
													DateUtils.FORMAT_ABBREV_ALL |
													DateUtils.FORMAT_SHOW_DATE);
								}
							} else if (hasAlbum) {
								trackText += album;
								if (hasDate) {
									Date published =
											DateParser.parse(date);
									if (published != null)
										trackText += ", " +
											DateUtils.formatDateTime(
													this,
													published.getTime(),
													DateUtils.FORMAT_ABBREV_ALL |
													DateUtils.FORMAT_SHOW_DATE);
								}
							} else if (hasDate) {
								Date published =
										DateParser.parse(date);
								if (published != null) {
									trackText +=
											DateUtils.formatDateTime(
													this,
													published.getTime(),
													DateUtils.FORMAT_ABBREV_ALL |
													DateUtils.FORMAT_SHOW_DATE);
								}
							}
							trackText += ")";
						}
						shareText = trackText + " " + updatelet.getUri();
					}
				} else {
					shareText = title;
				}
				Intent shareIntent = new Intent(
						Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT,
						getString(R.string.listening_to, shareText));
				provider.setShareIntent(shareIntent);
			}
		} else {
			menu.removeItem(R.id.share);
		}

		MenuHelper.addCommonItems(inflater, menu);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// AppLifecycle is told before super.onDestroy. Then the background image's drawables are
		// dropped.
		AppLifecycle.onDestroy(this);
		super.onDestroy();

		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			setIntent(intent);
			// A newly loaded playlist replaces the current one, and the current one is kept if
			// none is loaded. A missing TRACK_INDEX leaves the shown track unchanged.
			Playlist newList = Podcast7628_PlaylistManager.getLoadedPlaylist();
			if (newList != null)
				playlist = newList;
			int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
			if (trackIndex != -1)
				showTrack(trackIndex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch(item.getItemId()) {
		case R.id.stop:
			// Don't look at currently playing, just stop if there is anything
			// in progress that is using our playlist.
			if (isServiceOnPlaylist()) {
				Intent pauseIntent = new Intent(
						"com.mivorio.dev232445.app329753.audio.action.STOP",
						null,
						getApplicationContext(),
						AudioService.class);
				startService(pauseIntent);
			}
			break;
		case R.id.preferences:
			Intent intent = new Intent(this, PodcastPreferences.class);
			startActivity(intent);
			break;
		case R.id.download:
			if (audioCache != null) {
				audioCache.startDownload(getCurrentUrl(), false, false);
			} else {
				Intent i = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null,
						getApplicationContext(), AudioCacheService.class);
				i.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentUrl());
				i.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
				startService(i);
			}
			break;
		case R.id.cancel_download:
			if (audioCache != null)
				audioCache.cancelDownload(getCurrentUrl());
			break;
		case R.id.goto_current_track:
		{
			if (playlist != null) {
				final int index = playlist.getCurrentIndex();
				if (index != -1)
					showTrack(index);
				else
					Toast.makeText(this, R.string.no_current_track,
							Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			break;
		}
		case R.id.rewind:
			// This works like context menu id 18. The service seeks to 0, the playlist's current
			// item's cached position is zeroed, and the bar resets only when the shown track is
			// active.
			if (isServiceOnPlaylist()) {
				audioService.seekTo(0);
				// Reset cached position if one exists
				if (audioCache != null && playlist != null) {
					AudioItem current = playlist.getCurrentItem();
					if (current != null)
						audioCache.setProgress(
								current.getUri(), 0);
				}

				if (getSeekBar() != null) {
					if (isCurrentTrackActive()) {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
				}
			}
			break;
		case R.id.delete:
			if (audioCache != null) {
				audioCache.deleteCachedFile(getCurrentUrl());
			} else {
				Intent i = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE", null,
						getApplicationContext(), AudioCacheService.class);
				i.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentUrl());
				startService(i);
			}
			break;
		default:
			// Items not handled here go first to MenuHelper's common items, then to the
			// superclass.
			if (!MenuHelper.handleCommonItem(this, item))
				handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		AppLifecycle.pause();
		AppLifecycle.onPause(this);
		super.onPause();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch(id) {
		case 0:
			DialogFactory.prepareAboutDialog(dialog);
			break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Go-to-current-track shows when the service is on this playlist and the playlist's
		// current index is set and differs from the shown track.
		if (gotoCurrentTrackItem != null) {
			if (playlist != null && audioService != null) {
				boolean isPlaylistCurrent = playlist.matches(
						audioService.getPlaylist());
				int current = playlist.getCurrentIndex();
				
				gotoCurrentTrackItem.setVisible(isPlaylistCurrent &&
						current != -1 &&
						current !=
								currentTrack);
			} else {
				gotoCurrentTrackItem.setVisible(false);
			}
		}
		// These visibility rules match updateMenuItems, but cancel is also shown for QUEUED and
		// the whole group also depends on cacheMenuEnabled.
		if (cacheMenuEnabled && audioCache != null && playlist != null) {
			String url = getCurrentUrl();

			boolean isDownloadableFile = false;
			AudioItem current = playlist.getItem(currentTrack);
			if (current != null && current.isRemote() &&
					!audioCache.isStored(url))
				isDownloadableFile = true;
			
			if (downloadItem != null)
				downloadItem.setVisible(isDownloadableFile &&
						canDownload(url));
			if (cancelDownloadItem != null)
				cancelDownloadItem.setVisible(isDownloadableFile &&
						isQueuedOrDownloading(url));
			if (deleteItem != null)
				deleteItem.setVisible(current != null && current.isRemote() &&
						audioCache.isStored(getCurrentUrl()));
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

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Saves the shown track index, which onCreate reads back under the same key.
		outState.putInt("Track", currentTrack);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AppLifecycle.onStart(this);

		// The playlist is taken from Podcast7628_PlaylistManager only if none is held.
		if (playlist == null) {
			playlist = Podcast7628_PlaylistManager.getLoadedPlaylist();
			playlist = Podcast7628_PlaylistManager.getLoadedPlaylist();
			final Playlist p = playlist;
		}

		if (playlist != null) {
			// The kept track takes priority; otherwise the intent's TRACK_INDEX is used. showTrack
			// runs before the services are bound, so service-dependent parts wait for the
			// callbacks and broadcasts.
			if (currentTrack != -1) {
				showTrack(currentTrack);
			} else {
				Intent intent = getIntent();
				if (intent != null) {
					int trackIndex = intent.getIntExtra(
							"TRACK_INDEX", -1);
					if (trackIndex != -1)
						showTrack(trackIndex);
				}
			}
		}
		playMode = PodcastPreferences.getPlayMode(this);

		// The audio service is bound with a START intent carrying player type 2. The pending flag
		// keeps a second onStart from binding again.
		if (!serviceBound && !serviceBindPending) {
			serviceBindPending = true;
			final Intent intent = new Intent("com.mivorio.dev232445.app329753.audio.action.START",
					null, getApplicationContext(), AudioService.class);
			intent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE",
					2);
			bindService(intent, audioConnection,
					Context.BIND_AUTO_CREATE);
		}

		if (!cacheServiceBound && !cacheBindPending) {
			cacheBindPending = true;
			final Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.START",
					null, getApplicationContext(), AudioCacheService.class);
			bindService(intent, cacheConnection,
					Context.BIND_AUTO_CREATE);
		}

		// Each receiver is created and registered only when absent. onStop unregisters and nulls
		// it, so each start and stop cycle registers it once.
		if (audioServiceReceiver == null) {
			IntentFilter audioFilter =
					new IntentFilter("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED");
			audioFilter.addAction("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED");
			audioFilter.addAction("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED");
			audioFilter.addAction("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED");
			audioFilter.addAction("com.mivorio.dev232445.app329753.broadcast.ERROR");
			audioFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver =
					new Podcast7628_Episode$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
				registerReceiver(audioServiceReceiver, audioFilter);
		}
		
		if (fileDownloaderReceiver == null) {
			IntentFilter downloaderFilter =
					new IntentFilter("com.mivorio.dev232445.app329753.FileDownloader.broadcast.DOWNLOADED");
			downloaderFilter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.PROGRESS");
			downloaderFilter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.CANCELLED");
			downloaderFilter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.ERROR");
			downloaderFilter.addCategory(Intent.CATEGORY_DEFAULT);
			fileDownloaderReceiver =
					new Podcast7628_Episode$FileDownloaderReceiver(this);
			if (fileDownloaderReceiver != null)
				registerReceiver(fileDownloaderReceiver, downloaderFilter);
		}
		
		if (audioCacheServiceReceiver == null) {
			IntentFilter downloaderFilter =
					new IntentFilter("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED");
			downloaderFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE");
			downloaderFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE");
			downloaderFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED");
			downloaderFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED");
			downloaderFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR");
			downloaderFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED");
			downloaderFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADING");
			downloaderFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioCacheServiceReceiver =
					new Podcast7628_Episode$AudioCacheServiceReceiver(this);
			if (audioCacheServiceReceiver != null)
				registerReceiver(audioCacheServiceReceiver, downloaderFilter);
		}

		// This sets up the seek bar listener and position. Without a bound service it does nothing
		// yet.
		updateSeekBar();
		
		Analytics.startSession(this, "Podcast Episode");
	}
	
	@Override
	protected void onStop() {		
		super.onStop();
		
		if (audioCache != null) {
			// The cache is saved under the same file name that AudioCacheServiceReceiver checks
			// for in LOADED. Without a binding, the save goes through a SAVE_CACHE intent.
			audioCache.saveCache("Podcast7628_cache.dat");
		} else {
			Intent i = new Intent(
					"com.mivorio.dev232445.app329753.AudioCache.action.SAVE_CACHE",
					null,
					getApplicationContext(),
					AudioCacheService.class);
			i.putExtra("com.mivorio.dev232445.app329753.extra.FILENAME",
					"Podcast7628_cache.dat");
			startService(i);
		}

		// Unbinding clears the flags and drops the service references, so any later calls act as
		// if no service is bound until the next onStart.
		if (serviceBound) {
			unbindService(audioConnection);
			serviceBound = false;
			serviceBindPending = false;
			audioService = null;
		}
		if (cacheServiceBound) {
			unbindService(cacheConnection);
			cacheServiceBound = false;
			cacheBindPending = false;
			audioCache = null;
		}
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (fileDownloaderReceiver != null) {
			unregisterReceiver(fileDownloaderReceiver);
			fileDownloaderReceiver = null;
		}
		if (audioCacheServiceReceiver != null) {
			unregisterReceiver(audioCacheServiceReceiver);
			audioCacheServiceReceiver = null;
		}
		
		// Dropping these views makes showStatus, setStatusText and getSeekBar look them up again
		// after a restart.
		statusText = null;
		seekBar = null;
		AppLifecycle.stop();

		Analytics.endSession(this);
	}

	// Shows the label of the given state; stopped and ready show nothing
	void showStatus(CacheStatus state) {
		if (statusText == null)
			statusText = (TextView)findViewById(R.id.status_text);
		
		if (statusText != null) {
			// For example, STOPPED or READY clears the text, while DOWNLOADED shows that status's
			// own label.
			if (state != CacheStatus.STOPPED && state != CacheStatus.READY)
				statusText.setText(state.getLabel(this));
			else
				statusText.setText("");
		}
	}

}
