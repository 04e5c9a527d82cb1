/*
 * Shows one episode of a playlist and lets the user play, pause, stream, download, cancel or
 * delete it through two bound services: an audio player and an audio cache. onStart binds both
 * services, registers the three broadcast receivers and redraws the shown track. onStop saves the
 * cache, unbinds, unregisters the receivers and nulls audioService and audioCache. The receivers
 * call back into the package-private methods here whenever a broadcast concerns the URI returned
 * by getCurrentUri. The string constants are the action and extra keys that the services,
 * receivers and this screen must use identically.
 */
package com.mivorio.dev232445.app329753;

import android.app.Dialog;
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

public class Podcast8641_Episode extends SherlockActivity {
	static final String ACTION_PLAY_EPISODE = "com.mivorio.dev232445.app329753.audio.action.PLAY";
	static final String ACTION_MEDIA_CONTROLS_PAUSE_ACTION = "com.mivorio.dev232445.app329753.audio.action.PAUSE";
	static final String ACTION_STOP_EPISODE = "com.mivorio.dev232445.app329753.audio.action.STOP";
	static final String AUDIO_START_SERVICE_ACTION = "com.mivorio.dev232445.app329753.audio.action.START";
	static final String EXTRA_TRACK_INDEX = "com.mivorio.dev232445.app329753.extra.TRACK_INDEX";
	/**
	 * Unlike the other keys this one is unqualified; it is the key onCreate, onNewIntent and
	 * onStart read from the launching intent.
	 */
	static final String EXTRA_TRACK_NUMBER = "TRACK_INDEX";
	static final String EXTRA_PLAYER_TYPE = "com.mivorio.dev232445.app329753.extra.PLAYER_TYPE";
	static final String EXTRA_SEEK_TO = "com.mivorio.dev232445.app329753.extra.SEEK_TO";
	static final String EXTRA_STATE = "com.mivorio.dev232445.app329753.extra.STATE";
	static final String EXTRA_SEEK_POSITION = "com.mivorio.dev232445.app329753.extra.SEEK_POSITION";
	static final String EXTRA_CURRENT_ITEM = "com.mivorio.dev232445.app329753.extra.CURRENT_ITEM";

	/**
	 * Broadcast actions from the audio service; onStart adds each one to the audio receiver's
	 * filter, so a new action must also be added there.
	 */
	static final String AUDIO_STATE_CHANGED_BROADCAST = "com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED";
	static final String AUDIO_NOW_PLAYING_TEXT_CHANGED_BROADCAST = "com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED";
	static final String AUDIO_POSITION_CHANGED_BROADCAST = "com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED";
	static final String AUDIO_TRACK_CHANGED_BROADCAST = "com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED";
	static final String AUDIO_ERROR_BROADCAST = "com.mivorio.dev232445.app329753.broadcast.ERROR";

	/**
	 * Commands to AudioCacheService. START is the bind intent used in onStart, and the others are
	 * sent with startService whenever audioCache is not bound.
	 */
	static final String AUDIO_CACHE_DOWNLOAD_ACTION = "com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD";
	static final String AUDIO_CACHE_DELETE_ACTION = "com.mivorio.dev232445.app329753.AudioCache.action.DELETE";
	static final String AUDIO_CACHE_START_SERVICE_ACTION = "com.mivorio.dev232445.app329753.AudioCache.action.START";
	static final String AUDIO_CACHE_SAVE_CACHE_ACTION = "com.mivorio.dev232445.app329753.AudioCache.action.SAVE_CACHE";

	/**
	 * Broadcasts from the cache service, all added to the cache receiver's filter in onStart.
	 */
	static final String AUDIO_CACHE_LOADED_BROADCAST = "com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED";
	static final String AUDIO_CACHE_DOWNLOADING_BROADCAST = "com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADING";
	static final String AUDIO_CACHE_DOWNLOADED_BROADCAST = "com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED";
	static final String AUDIO_CACHE_STATUS_CHANGE_BROADCAST = "com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE";
	static final String AUDIO_CACHE_ALREADY_IN_CACHE_BROADCAST = "com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE";
	static final String AUDIO_CACHE_DELETED_BROADCAST = "com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED";
	static final String AUDIO_CACHE_CANCELLED_BROADCAST = "com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED";
	static final String AUDIO_CACHE_ERROR_BROADCAST = "com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR";

	/**
	 * Extra keys shared by cache and downloader broadcasts and by the cache commands sent from
	 * this screen.
	 */
	static final String FROM_URI = "com.mivorio.dev232445.app329753.extra.FROM_URI";
	static final String STATUS = "com.mivorio.dev232445.app329753.extra.STATUS";
	static final String AUTOPLAY = "com.mivorio.dev232445.app329753.extra.AUTOPLAY";
	static final String FILENAME = "com.mivorio.dev232445.app329753.extra.FILENAME";
	static final String FILE = "com.mivorio.dev232445.app329753.extra.FILE";

	/**
	 * Downloader broadcasts registered for the downloader receiver, which acts on PROGRESS,
	 * CANCELLED and ERROR.
	 */
	static final String DOWNLOADED = "com.mivorio.dev232445.app329753.FileDownloader.broadcast.DOWNLOADED";
	static final String PROGRESS = "com.mivorio.dev232445.app329753.FileDownloader.broadcast.PROGRESS";
	static final String CANCELLED = "com.mivorio.dev232445.app329753.FileDownloader.broadcast.CANCELLED";
	static final String ERROR = "com.mivorio.dev232445.app329753.FileDownloader.broadcast.ERROR";
	static final String ERROR_MESSAGE = "com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE";
	static final String PROGRESS_BYTES = "com.mivorio.dev232445.app329753.extra.PROGRESS_BYTES";
	static final String TOTAL_BYTES = "com.mivorio.dev232445.app329753.extra.TOTAL_BYTES";

	/**
	 * View references are looked up lazily with findViewById and cached, and every user checks
	 * them for null.
	 */
	private View buttonsView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	SeekBar seekBar;
	private TextView totalTimeText;
	TextView currentTimeText;
	private ImageView coverImage;

	private TextView statusText;
	private MenuItem gotoTrackItem;
	private MenuItem downloadItem;
	private MenuItem cancelDownloadItem;
	private MenuItem deleteItem;
	ProgressBar downloadProgress;

	/**
	 * Stays -1 until onCreate resolves this screen's index; the title and analytics label use it.
	 */
	int pageId = -1;
	/**
	 * -1 means no track is shown yet; showTrack sets it only when the playlist has an item at the
	 * requested index.
	 */
	int trackIndex = -1;
	private boolean showShareMenu = false;
	/**
	 * Default play mode, replaced by the stored preference in every onStart.
	 */
	PlayMode playMode = PlayMode.STREAM;
	/**
	 * The binding flags are set before each bindService call so that onStart does not start a
	 * second bind while one is pending; onStop clears both kinds of flag.
	 */
	boolean serviceBound;
	private boolean serviceBinding;
	boolean cacheServiceBound;
	private boolean cacheServiceBinding;
	boolean cacheConnected;
	/**
	 * Static flag that gates the download entries in the context menu and the download items in
	 * onPrepareOptionsMenu.
	 */
	private static boolean downloadsEnabled = true;

	Playlist playlist;
	AudioService audioService;
	AudioCacheService audioCache;

	private static ResourceHelper resourceHelper = new ResourceHelper();
	private EpisodePlayClickListener4 playClickListener;
	private EpisodeActionClickListener2 pauseClickListener;
	private Podcast8641_Episode$AudioServiceReceiver audioReceiver;
	private Podcast8641_Episode$FileDownloaderReceiver downloaderReceiver;
	private Podcast8641_Episode$AudioCacheServiceReceiver cacheReceiver;
	private ServiceConnection audioConnection;
	private ServiceConnection cacheConnection;
	/**
	 * Created with the activity, so it posts to the thread that constructed it; the cache receiver
	 * uses it for its delayed state update after a deletion.
	 */
	final Handler handler = new Handler();
	/**
	 * Repeating task started for Paused and stopped for every other player state.
	 */
	private RepeatingTask blinkingTask;

	/**
	 * The listeners and connections are built once, so bindService and unbindService receive the
	 * same ServiceConnection objects, which Android requires for unbinding.
	 */
	public Podcast8641_Episode() {
		super();

		playClickListener = new EpisodePlayClickListener4(this, (byte) 0);
		pauseClickListener = new EpisodeActionClickListener2(this, (byte) 0);
		audioConnection = new EpisodeServiceConnection2(this);
		cacheConnection = new EpisodeCacheConnection4(this);
		blinkingTask = new RepeatingTask(new EpisodeBlinkTask3(this));
	}

	/**
	 * Looks the seek bar up again after onStop has cleared the field.
	 */
	final SeekBar getSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		return seekBar;
	}

	/**
	 * Returns the cache's status for uri, but substitutes def when the status is NONE or no cache
	 * is bound. For example, DOWNLOADED with def PLAYING stays DOWNLOADED, while NONE becomes
	 * PLAYING.
	 */
	final CacheStatus stateOrDefault(final String uri, final CacheStatus def) {
		final CacheStatus state = audioCache != null ? audioCache
				.getStatus(uri) : CacheStatus.NONE;
		return state == CacheStatus.NONE ? def : state;
	}

	/**
	 * Makes index the shown track and redraws its title, position, date, description, artist row,
	 * status, duration and saved progress, then brings buttons and status into line with the
	 * player. When there is no playlist or no item at index, nothing changes and trackIndex keeps
	 * its old value.
	 */
	void showTrack(int index) {

		if (playlist != null) {
			final AudioItem item = playlist.getItem(index);

			if (item != null) {
				trackIndex = index;

				final String title = item.getTitle();
				final String description = item.getDescription();

				String dateText = "";

				// A parsed date is shown relative to now, abbreviated and at minute resolution; a
				// date that DateParser cannot parse is shown as given, and an empty one hides the
				// row.
				if (item.getDate() != null && item.getDate().length() > 0) {
					final Date date = DateParser.parse(item.getDate());
					final Date now = new Date();

					if (date != null) {
						dateText = DateUtils.getRelativeTimeSpanString(
								date.getTime(), now.getTime(),
								DateUtils.MINUTE_IN_MILLIS,
								DateUtils.FORMAT_ABBREV_RELATIVE
										| DateUtils.FORMAT_ABBREV_MONTH).toString();
					} else {
						dateText = item.getDate();
					}
				}

				TextView text = (TextView) findViewById(R.id.title_text);

				if (text != null) {
					text.setText(title);
				}

				text = (TextView) findViewById(R.id.track_text);

				if (trackIndex != -1 && playlist != null) {
					// The position is shown one-based: trackIndex 0 in a 12-item playlist passes 1
					// and 12 to the x_of_y string.
					String trackText = getString(R.string.x_of_y, trackIndex
							+ 1, playlist.size());

					if (text != null) {
						text.setText(trackText);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}

				text = (TextView) findViewById(R.id.date_text);

				if (dateText != null && dateText.length() > 0) {
					if (text != null) {
						text.setText(dateText);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}

				text = (TextView) findViewById(R.id.description_text);

				if (text != null) {
					if (description != null) {
						text.setText(description);
					} else {
						text.setText(getString(R.string.no_description));
					}
				}

				TextView heading = (TextView) findViewById(R.id.artist_heading);
				View line = findViewById(R.id.artist_line);
				text = (TextView) findViewById(R.id.artist_text);
				// The artist is the empty string here, so the else branch hides the heading, the
				// line and the text.
				final String artist = "";

				if (artist.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}

					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}

					if (text != null) {
						text.setText(artist);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}

					if (line != null) {
						line.setVisibility(View.GONE);
					}

					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}

				updateStatusFor(item.getUri());

				// The item duration is in seconds while the seek bar works in milliseconds, so 90
				// seconds gives a max of 90000. A duration of 0 or less leaves the previous total
				// and max in place.
				if (item.getDuration() > 0) {
					setTimeTotal(TimeFormatter.formatSeconds(item.getDuration()));

					if (getSeekBar() != null) {
						seekBar.setMax(item.getDuration() * 1000);
					}
				}
				// This runs after setMax, so a saved position is not cut down to a smaller earlier
				// maximum.
				updateProgressFor(item.getUri());

				updateGotoMenuItem();
				updateDownloadMenuItems();

				// Without a bound service the buttons and status keep whatever the cache status
				// above set.
				if (audioService != null) {
					updatePlayPauseButtons(audioService.isPlaying());

					final PlayerState state = audioService.getPlayerState();

					if (state == PlayerState.Playing) {
						updateSeekBar();
						stopBlinking();
						setStatusState(stateOrDefault(getCurrentUri(),
								CacheStatus.PLAYING));
					} else if (state == PlayerState.Paused) {
						startBlinking();
						setStatusState(CacheStatus.PAUSED);
					} else if (state == PlayerState.Stopped) {
						resetProgress();
						stopBlinking();
						setStatusState(stateOrDefault(getCurrentUri(),
								CacheStatus.STOPPED));
					} else if (state == PlayerState.Preparing) {
						stopBlinking();

						if (playlist != null) {
							AudioItem currentItem = playlist
									.getItem(trackIndex);

							if (currentItem != null
									&& currentItem.isRemote()) {
								if (audioCache == null
										|| !audioCache
												.isStored(currentItem.getUri())) {
									setStatus(getString(R.string.buffering));
								}
							}
						}
					}
				}

				// The category includes the screen title found through pageId, which onCreate
				// resolves first.
				Analytics.trackEvent("Podcast (" + MenuHelper.getActivityTitle(this, pageId) + ")",
						"Show Track", title);
			}
		}
	}

	/**
	 * startService comes before bindService so the player keeps running after this screen unbinds
	 * in onStop. When the service is already bound, the seek bar is refreshed from it instead.
	 */
	void startAudioService(Intent intent) {
		startService(intent);

		if (!serviceBound) {
			serviceBinding = true;
			bindService(intent, audioConnection, BIND_AUTO_CREATE);
		} else {
			updateSeekBar();
		}
	}

	/**
	 * Skips ids the menu already holds, so building the menu again cannot add a duplicate entry.
	 */
	private static void addMenuItemIfMissing(ContextMenu menu, int id,
			int textResourceId) {
		android.view.MenuItem item = menu.findItem(id);

		if (item == null) {
			menu.add(0, id, 0, textResourceId);
		}
	}

	/**
	 * The bar hides itself once progress reaches max, for example 100 of 100; both values must be
	 * in the same unit, which the downloader receiver ensures by scaling both.
	 */
	void setDownloadProgress(int progress, int max) {
		if (downloadProgress == null) {
			downloadProgress = (ProgressBar) findViewById(R.id.download_progress);
		}

		if (downloadProgress != null) {
			downloadProgress.setMax(max);
			downloadProgress.setProgress(progress);
			downloadProgress.setVisibility(progress < max ? View.VISIBLE
					: View.GONE);
		}
	}

	/**
	 * Applies a player state to buttons, seek bar, blinking and status text. Playing and Stopped
	 * show the cache status when one exists, so DOWNLOADED or STREAMING stays visible instead of
	 * the plain label.
	 */
	void updatePlayerState(PlayerState state) {
		updatePlayPauseButtons(state == PlayerState.Playing);

		if (state == PlayerState.Playing) {
			updateSeekBar();
			stopBlinking();
			setStatusState(stateOrDefault(getCurrentUri(), CacheStatus.PLAYING));
		} else if (state == PlayerState.Paused) {
			startBlinking();
			setStatusState(CacheStatus.PAUSED);
		} else if (state == PlayerState.Stopped) {
			resetProgress();
			stopBlinking();
			setStatusState(stateOrDefault(getCurrentUri(), CacheStatus.STOPPED));
		} else if (state == PlayerState.Preparing) {
			stopBlinking();

			if (playlist != null) {
				AudioItem currentTrack = playlist.getItem(trackIndex);

				if (currentTrack != null && currentTrack.isRemote()) {
					if (audioCache == null
							|| !audioCache.isStored(currentTrack.getUri())) {
						setStatus(getString(R.string.buffering));
					}
				}
			}
		}
	}

	// Stores the new cache state, together with the player position when it is this file's.
	void updateCacheStatus(String uri, CacheStatus state) {
		// Without a bound player on this file the position is -1, and only the state is stored.
		if (uri != null && audioCache != null && playlist != null) {
			final int seekPosition = audioService != null && uri.equals(audioService.getCurrentItem().getUri()) ? audioService
					.getPosition() : -1;

			if (seekPosition != -1) {
				audioCache.setProgressStatus(uri, seekPosition, state);
			} else {
				audioCache.setStatus(uri, state);
			}
		}
	}

	/**
	 * STOPPED and READY clear the status text; every other state shows its own label.
	 */
	void setStatusState(final CacheStatus state) {
		if (statusText == null) {
			statusText = (TextView) findViewById(R.id.status_text);
		}

		if (statusText != null) {
			if (state != CacheStatus.STOPPED && state != CacheStatus.READY) {
				statusText.setText(state.getLabel(this));
			} else {
				statusText.setText("");
			}
		}
	}

	/**
	 * Picks one of three paths for the shown track. Local files and assets play directly. Remote
	 * non-live items play from the cache when stored, stream when mode is STREAM, or otherwise
	 * start a download with the same arguments as the download-and-play context item. Every play
	 * path saves the seek bar position in the cache and sends it as EXTRA_SEEK_TO, so playback
	 * starts where the bar stands.
	 */
	void playEpisode(PlayMode playMode) {
		if (playlist != null && playlist.isValidIndex(trackIndex)) {
			// The bound service receives this playlist first, so the track index in the play
			// intent refers to it.
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				audioService.setManualControl(true);
			}

			AudioItem item = playlist.getItem(trackIndex);

			if (item != null) {
				if (item.isLocalFile() || item.isAsset()) {
					Intent intent = new Intent(ACTION_PLAY_EPISODE, null,
							getApplicationContext(), AudioService.class);
					intent.putExtra(EXTRA_TRACK_INDEX, trackIndex);
					intent.putExtra(EXTRA_PLAYER_TYPE, 2);
					int progress = getSeekProgress();
					intent.putExtra(EXTRA_SEEK_TO, progress);

					if (audioCache != null) {
						audioCache.setProgress(item.getUri(), progress);
					}

					setStatusState(CacheStatus.PLAYING);

					startAudioService(intent);
				} else if (!item.isLiveStream() && item.isRemote()) {
					if (audioCache != null) {
						if (audioCache.isStored(item.getUri())) {
							Intent intent = new Intent(ACTION_PLAY_EPISODE,
									null, getApplicationContext(),
									AudioService.class);
							intent.putExtra(EXTRA_TRACK_INDEX, trackIndex);
							intent.putExtra(EXTRA_PLAYER_TYPE, 2);
							int progress = getSeekProgress();
							intent.putExtra(EXTRA_SEEK_TO, progress);
							audioCache.setProgress(item.getUri(), progress);

							// Shows STREAMING when the service is already streaming this episode
							// even though a cached copy now exists.
							if (audioService != null
									&& isCurrentEpisode(audioService.getCurrentItem()
											.getUri()) && audioService.isStreaming()) {
								setStatusState(CacheStatus.STREAMING);
							} else {
								setStatusState(CacheStatus.PLAYING);
							}

							startAudioService(intent);
						} else {
							if (playMode == PlayMode.STREAM) {
								Intent intent = new Intent(ACTION_PLAY_EPISODE,
										null, getApplicationContext(),
										AudioService.class);
								intent.putExtra(EXTRA_TRACK_INDEX, trackIndex);
								intent.putExtra(EXTRA_PLAYER_TYPE, 2);
								int progress = getSeekProgress();
								intent.putExtra(EXTRA_SEEK_TO, progress);
								audioCache.setProgress(item.getUri(), progress);

								if (audioService != null
										&& isCurrentEpisode(audioService.getCurrentItem()
												.getUri())
										&& audioService.isPlayingLocalFile()) {
									setStatusState(CacheStatus.PLAYING);
								} else {
									setStatusState(CacheStatus.STREAMING);
								}

								startAudioService(intent);
							} else if (canDownload(item.getUri())) {
								String downloadFile = item.getUri();

								if (downloadFile != null
										&& downloadFile.length() > 0) {
									// The download is attempted only when external storage is
									// writable; otherwise a toast explains the refusal.
									if (StorageUtils.isExternalStorageWritable()) {
										int progress = getSeekProgress();
										audioCache.setProgress(item.getUri(),
												progress);
										boolean started = audioCache
												.startDownload(downloadFile,
														false, true);

										if (!started) {
											Toast.makeText(
													this,
													R.string.error_unable_to_start_download,
													Toast.LENGTH_LONG).show();
										}
									} else {
										Toast.makeText(
												this,
												R.string.error_external_storage_not_available,
												Toast.LENGTH_LONG).show();
									}
								}
							}
						}
					} else {
						Toast.makeText(this,
								R.string.error_unable_to_access_cache,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Besides swapping the visible button, the whole button container's click listener is
	 * switched, so a tap anywhere on it pauses while playing and plays otherwise.
	 */
	void updatePlayPauseButtons(boolean showPause) {
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}

		if (buttonsView == null) {
			buttonsView = findViewById(R.id.buttons);
		}

		if (buttonsView != null) {
			buttonsView.setOnClickListener(showPause ? pauseClickListener
					: playClickListener);
		}

		if (playButton != null) {
			playButton.setVisibility(showPause ? View.GONE : View.VISIBLE);
		}

		if (pauseButton != null) {
			pauseButton.setVisibility(showPause ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Returns false when no cache is bound; otherwise true for any status except QUEUED,
	 * DOWNLOADING, DOWNLOADED and PLAYING.
	 */
	private boolean canDownload(String filename) {
		boolean canDownload = false;

		if (audioCache != null) {
			CacheStatus state = audioCache.getStatus(filename);

			if (state != CacheStatus.QUEUED && state != CacheStatus.DOWNLOADING
					&& state != CacheStatus.DOWNLOADED
					&& state != CacheStatus.PLAYING) {
				canDownload = true;
			}
		}

		return canDownload;
	}

	/**
	 * True whenever the bound service holds a playlist that matches this one, whichever track it
	 * is on and whether or not it is playing.
	 */
	private boolean isCurrentTrackPlaying() {
		return audioService != null
				&& playlist != null
				&& playlist.matches(audioService.getPlaylist());
	}

	private boolean isQueuedOrDownloading(String filename) {
		boolean currentlyDownloading = false;

		if (audioCache != null) {
			CacheStatus state = audioCache.getStatus(filename);

			if (state == CacheStatus.QUEUED || state == CacheStatus.DOWNLOADING) {
				currentlyDownloading = true;
			}
		}

		return currentlyDownloading;
	}

	void hideDownloadProgress() {
		if (downloadProgress == null) {
			downloadProgress = (ProgressBar) findViewById(R.id.download_progress);
		}

		if (downloadProgress != null) {
			downloadProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Narrower than isCurrentTrackPlaying: the service's current index must also equal the shown
	 * track.
	 */
	private boolean isCurrentPlaying() {
		return audioService != null
				&& playlist != null
				&& playlist.matches(audioService.getPlaylist())
				&& audioService.getCurrentIndex() == trackIndex;
	}

	/**
	 * Empty or null names never match, even though getCurrentUri itself returns "" when no track
	 * is available.
	 */
	final boolean isCurrentEpisode(String filename) {
		return filename != null && filename.length() > 0
				&& filename.equals(getCurrentUri());
	}

	/**
	 * The cache is marked PAUSED before the pause command is sent, so the stored status is already
	 * updated when the service reports the new state.
	 */
	final void pausePlayback() {
		if (audioService != null && playlist != null) {
			if (isCurrentPlaying()) {
				if (audioCache != null) {
					audioCache.setStatus(getCurrentUri(), CacheStatus.PAUSED);
				}

				Intent intent = new Intent(
						ACTION_MEDIA_CONTROLS_PAUSE_ACTION, null,
						getApplicationContext(), AudioService.class);
				startService(intent);
			}
		}
	}

	final void setStatus(String status) {
		if (statusText == null) {
			statusText = (TextView) findViewById(R.id.status_text);
		}

		if (statusText != null) {
			statusText.setText(status);
		}
	}

	/**
	 * Returns 0 when there is no seek bar, so playback then starts from the beginning.
	 */
	private int getSeekProgress() {
		return getSeekBar() != null ? seekBar.getProgress() : 0;
	}

	final void updateStatusFor(String filename) {
		if (audioCache != null) {
			CacheStatus status = audioCache.getStatus(filename);

			setStatusState(status);
		}
	}

	/**
	 * Returns "" rather than null when there is no playlist or no item at trackIndex, so callers
	 * can compare strings without null checks.
	 */
	final String getCurrentUri() {
		if (playlist == null) {
			return "";
		}

		AudioItem item = playlist.getItem(trackIndex);
		return item != null ? item.getUri() : "";
	}

	/**
	 * Only a positive stored position is applied; 0 leaves the bar as it was.
	 */
	final void updateProgressFor(String filename) {
		if (audioCache != null) {
			int progress = audioCache.getProgress(filename);

			if (progress > 0 && getSeekBar() != null) {
				seekBar.setProgress(progress);
				setTimeCurrent(TimeFormatter.formatMillis(progress));
			}
		}
	}

	/**
	 * The item is visible when the service plays this playlist but its current index differs from
	 * the shown track, and the menu is invalidated only when visibility actually changes.
	 */
	final void updateGotoMenuItem() {
		if (gotoTrackItem != null) {
			boolean isVisible = gotoTrackItem.isVisible();
			boolean visible = this.audioService != null && trackIndex != -1
					&& isCurrentTrackPlaying();

			if (playlist != null && playlist.getCurrentIndex() == trackIndex) {
				visible = false;
			}

			Playlist list = playlist;
			AudioService service = this.audioService;

			if (isVisible != visible) {
				gotoTrackItem.setVisible(visible);
				invalidateOptionsMenu();
			}
		}
	}

	private void setTimeTotal(String time) {
		if (totalTimeText == null) {
			totalTimeText = (TextView) findViewById(R.id.time_total);
		}

		if (totalTimeText != null) {
			totalTimeText.setText(time);
		}
	}

	/**
	 * Sets the visibility of the download, cancel and delete items from the cache state of the
	 * shown track. All three are hidden when no cache or playlist is available, and the menu is
	 * invalidated once, only when something changed.
	 */
	final void updateDownloadMenuItems() {
		boolean invalidate = false;

		if (audioCache != null && playlist != null) {
			String filename = getCurrentUri();
			AudioItem item = playlist.getItem(trackIndex);
			boolean canDownloadPlaylistItem = item != null && item.isRemote()
					&& !audioCache.isStored(filename);

			if (downloadItem != null) {
				boolean visible = downloadItem.isVisible();
				boolean showItem = canDownloadPlaylistItem
						&& canDownload(filename);

				if (visible != showItem) {
					downloadItem.setVisible(showItem);
					invalidate = true;
				}
			}

			if (cancelDownloadItem != null) {
				boolean visible = cancelDownloadItem.isVisible();
				boolean showItem = canDownloadPlaylistItem
						&& audioCache.getStatus(filename) == CacheStatus.DOWNLOADING;

				if (visible != showItem) {
					cancelDownloadItem.setVisible(showItem);
					invalidate = true;
				}
			}

			if (deleteItem != null) {
				boolean visible = deleteItem.isVisible();
				boolean showItem = item != null && item.isRemote()
						&& audioCache.isStored(getCurrentUri());

				if (visible != showItem) {
					deleteItem.setVisible(showItem);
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

		if (invalidate) {
			invalidateOptionsMenu();
		}
	}

	final void setTimeCurrent(String time) {
		if (currentTimeText == null) {
			currentTimeText = (TextView) findViewById(R.id.time_current);
		}

		if (currentTimeText != null) {
			currentTimeText.setText(time);
		}
	}

	/**
	 * Resets both the bar and the current-time text; the field is filled first because onStop
	 * clears it.
	 */
	final void resetProgress() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}

		if (seekBar != null) {
			seekBar.setProgress(0);
		}

		setTimeCurrent("0:00");
	}

	/**
	 * The seek bar is always looked up again here, because onStop clears the field. When the
	 * service is prepared on this track, the bar takes the service's duration and position;
	 * otherwise it falls back to the position saved in the cache.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);

		if (seekBar != null && audioService != null) {
			boolean isCurrentPlaylist = playlist != null
					&& playlist.matches(audioService.getPlaylist());
			boolean isCurrentEpisode = isCurrentPlaylist
					&& audioService.getCurrentIndex() == trackIndex;

			if (audioService.isPrepared() && isCurrentEpisode) {
				seekBar.setMax(audioService.getDuration());
				int progress = audioService.getPosition();

				if (progress > 0) {
					seekBar.setProgress(progress);
					setTimeCurrent(TimeFormatter.formatMillis(progress));
				} else {
					seekBar.setProgress(0);
					setTimeCurrent("0:00");
				}

				int duration = audioService.getDuration();

				if (duration > 0) {
					setTimeTotal(TimeFormatter.formatMillis(duration));
				} else {
					setTimeTotal("0:00");
				}

				// While the service plays, progressUpdater is posted one second later to keep the
				// bar moving.
				if (audioService.isPlaying()) {
					seekBar.postDelayed(progressUpdater, 1000);
				}
			} else {
				AudioItem item = playlist != null ? playlist
						.getItem(trackIndex) : null;

				if (audioCache != null && item != null) {
					int progress = audioCache.getProgress(item
							.getUri());

					if (progress > 0) {
						seekBar.setProgress(progress);
						setTimeCurrent(TimeFormatter.formatMillis(progress));
					} else {
						seekBar.setProgress(0);
						setTimeCurrent("0:00");
					}
				} else {
					seekBar.setProgress(0);
				}
			}

			// The seek listener is attached again on every call, because the bar reference may be
			// a newly looked-up view.
			seekBar.setOnSeekBarChangeListener(new EpisodeSeekBarListener3(
					this));
			updatePlayPauseButtons(audioService.isPlaying() && isCurrentEpisode);
		}
	}

	final void startBlinking() {
		if (blinkingTask != null) {
			blinkingTask.start();
		}
	}

	final void stopBlinking() {
		// Stops only after currentTimeText has been looked up, and makes the text visible again in
		// case the blinking left it hidden.
		if (blinkingTask != null && currentTimeText != null) {
			blinkingTask.stop();
			currentTimeText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		AppLifecycle.onBackPressed(this);
		this.finish();
	}

	/**
	 * Ids 11 to 19 are the entries that onCreateContextMenu adds. Download, download-and-play and
	 * delete fall back to a startService command when the cache service is not bound, with
	 * AUTOPLAY telling the service whether to play afterwards.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean processed = true;

		switch (item.getItemId()) {
		case 11: {
			if (audioCache != null) {
				audioCache.startDownload(getCurrentUri(), false, true);
			} else {
				Intent intent = new Intent(AUDIO_CACHE_DOWNLOAD_ACTION, null,
						getApplicationContext(), AudioCacheService.class);
				intent.putExtra(FROM_URI, getCurrentUri());
				intent.putExtra(AUTOPLAY, true);
				startService(intent);
			}

			Analytics.trackEvent("Podcast Episode", "Play", "Podcast8641");
			break;
		}

		case 12: {
			if (audioCache != null) {
				audioCache.startDownload(getCurrentUri(), false, false);
			} else {
				Intent intent = new Intent(AUDIO_CACHE_DOWNLOAD_ACTION, null,
						getApplicationContext(), AudioCacheService.class);
				intent.putExtra(FROM_URI, getCurrentUri());
				intent.putExtra(AUTOPLAY, false);
				startService(intent);
			}
			break;
		}

		// Cancelling requires the bound cache; without it the selection does nothing.
		case 13:
			if (audioCache != null) {
				audioCache.cancelDownload(getCurrentUri());
			}
			break;

		case 14: {
			playEpisode(PlayMode.STREAM);
			Analytics.trackEvent("Podcast Episode", "Play", "Podcast8641");
			break;
		}

		case 15: {
			playEpisode(playMode);
			Analytics.trackEvent("Podcast Episode", "Play", "Podcast8641");
			break;
		}

		case 16:
			if (isCurrentPlaying()) {
				pausePlayback();
			}
			break;

		case 17: {
			if (isCurrentTrackPlaying()) {
				Intent intent = new Intent(ACTION_STOP_EPISODE, null,
						getApplicationContext(), AudioService.class);
				startService(intent);
			}

			break;
		}

		// Rewind seeks the service to 0 and zeroes the cache position of the playlist's current
		// item; the visible bar is reset only when that item is the shown track.
		case 18:
			if (isCurrentTrackPlaying()) {
				audioService.seekTo(0);

				if (audioCache != null && playlist != null) {
					AudioItem currentTrack = playlist.getCurrentItem();

					if (currentTrack != null) {
						audioCache.setProgress(currentTrack.getUri(), 0);
					}
				}

				if (getSeekBar() != null && isCurrentPlaying()) {
					seekBar.setProgress(0);
					setTimeCurrent("0:00");
				}
			}
			break;

		case 19:
			if (audioCache != null) {
				audioCache.deleteCachedFile(getCurrentUri());
			} else {
				Intent intent = new Intent(AUDIO_CACHE_DELETE_ACTION, null,
						getApplicationContext(), AudioCacheService.class);
				intent.putExtra(FROM_URI, getCurrentUri());
				startService(intent);
			}
			break;

		default:
			processed = super.onContextItemSelected(item);
			break;
		}

		return processed;
	}

	/**
	 * Builds the layout, wires play and pause clicks, registers the context menus, resolves the
	 * page title and restores the shown track index from saved state.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.podcast_episode_podcast8641);

		Analytics.init(this);

		TextView text = (TextView) findViewById(R.id.status_text);

		if (text != null) {

			try {
				// An unparsable colour throws IllegalArgumentException, which is ignored so the
				// status text keeps its default colour.
				int statusFontColor = ColorParser.parseHexColor("#bebebe");
				text.setTextColor(statusFontColor);
			} catch (IllegalArgumentException e) {
			}
		}

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}

		if (playButton != null) {
			playButton.setOnClickListener(playClickListener);
			registerForContextMenu(playButton);
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}

		if (pauseButton != null) {
			pauseButton.setOnClickListener(pauseClickListener);
			registerForContextMenu(pauseButton);
		}

		if (buttonsView == null) {
			buttonsView = findViewById(R.id.buttons);
		}

		if (buttonsView != null) {
			registerForContextMenu(buttonsView);
		}

		if (pageId == -1) {
			pageId = MenuHelper.getActivityIndex(this, "com.mivorio.dev232445.app329753.Podcast8641");
		}

		ActionBar ab = getSupportActionBar();

		if (ab != null) {
			MenuHelper.setupHomeButton(ab, true,
					resourceHelper.getDrawableId(this, "button_grid"));

			if (pageId >= 0) {
				MenuHelper.setTitle(ab, MenuHelper.getActivityTitle(this, pageId));
			} else {
				MenuHelper.setTitle(ab, getString(R.string.app_name));
			}
		}

		View background = findViewById(R.id.background_frosting);

		if (background != null) {
			// ARGB value with alpha 0x7F, giving a roughly half-transparent dark grey frosting.
			background.setBackgroundColor(0x7F333333);
		}

		if (savedInstanceState != null) {
			trackIndex = savedInstanceState.getInt("Track");

			if (playlist != null && trackIndex != -1) {
				showTrack(trackIndex);
			}
		}

		if (playlist != null && trackIndex == -1) {
			Intent intent = getIntent();

			if (intent != null) {
				int trackNumber = intent.getIntExtra(EXTRA_TRACK_NUMBER, -1);
				playlist = Podcast8641_PlaylistManager.getCurrentPlaylist();
				showTrack(trackNumber);
			}
		}

		AppLifecycle.onCreate(this);

		// Hardware volume keys on this screen control the music stream.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Adds only the entries that fit the current cache and player state. When no cache or playlist
	 * is available, the menu holds just the header.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		if (menu != null) {
			menu.setHeaderTitle(R.string.audio_context_menu_title);

			if (audioCache != null && playlist != null) {
				AudioItem item = playlist.getItem(trackIndex);

				// Remote episodes that are not stored get the download, cancel and stream entries;
				// stored or local ones get play, pause and stop.
				if (item != null && item.isRemote()
						&& !audioCache.isStored(getCurrentUri())) {
					if (downloadsEnabled && canDownload(getCurrentUri())) {
						addMenuItemIfMissing(menu, 11,
								R.string.audio_context_menu_download_and_play);
						addMenuItemIfMissing(menu, 12,
								R.string.audio_context_menu_download);
					}

					if (isQueuedOrDownloading(getCurrentUri())) {
						addMenuItemIfMissing(menu, 13,
								R.string.audio_context_menu_cancel_download);
					}

					String filename = getCurrentUri();
					boolean canStream = false;

					if (audioCache != null) {
						CacheStatus state = audioCache.getStatus(filename);
						// Streaming is offered only when the episode is not already streaming,
						// downloading, downloaded, playing or paused.
						canStream = state != CacheStatus.STREAMING
								&& state != CacheStatus.DOWNLOADING
								&& state != CacheStatus.DOWNLOADED
								&& state != CacheStatus.PLAYING
								&& state != CacheStatus.PAUSED;
					}

					if (canStream) {
						addMenuItemIfMissing(menu, 14,
								R.string.audio_context_menu_stream);
					}

					if (isCurrentPlaying() && audioService.isPlaying()) {
						addMenuItemIfMissing(menu, 16,
								R.string.audio_context_menu_pause);
					}

					if (isCurrentPlaying()
							&& (audioService.isPlaying() || audioService
									.isPaused())) {
						addMenuItemIfMissing(menu, 17,
								R.string.audio_context_menu_stop);
					}
				} else {
					if (audioService != null) {
						if (!isCurrentPlaying()
								|| !audioService.isPlaying()) {
							addMenuItemIfMissing(menu, 15,
									R.string.audio_context_menu_play);
						}

						if (isCurrentPlaying() && audioService.isPlaying()) {
							addMenuItemIfMissing(menu, 16,
									R.string.audio_context_menu_pause);
						}

						if (isCurrentPlaying()
								&& (audioService.isPlaying() || audioService
										.isPaused())) {
							addMenuItemIfMissing(menu, 17,
									R.string.audio_context_menu_stop);
						}
					} else {
						if (!isCurrentPlaying()
								|| !audioService.isPlaying()) {
							addMenuItemIfMissing(menu, 15,
									R.string.audio_context_menu_play);
						}
					}
				}

				// Rewind is offered only when the bar has moved past 0.
				if (seekBar != null && seekBar.getProgress() > 0) {
					addMenuItemIfMissing(menu, 18,
							R.string.audio_context_menu_rewind);
				}

				if (audioCache.isStored(getCurrentUri())) {
					addMenuItemIfMissing(menu, 19,
							R.string.audio_context_menu_delete);
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 0: {
			dialog = DialogFactory.createAboutDialog(this);
			break;
		}

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * Keeps the goto, download, cancel and delete items so later visibility updates can reach
	 * them. The share text is "title (album, artist, date) uri", for example "Ep 1 (Show, Station,
	 * Mar 3) uri", with missing parts dropped; without a playlist only the screen title is shared.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_episode_options_menu, menu);

		gotoTrackItem = menu.findItem(R.id.goto_current_track);

		downloadItem = menu.findItem(R.id.download);
		cancelDownloadItem = menu.findItem(R.id.cancel_download);
		deleteItem = menu.findItem(R.id.delete);

		if (showShareMenu) {
			MenuItem shareMenuItem = menu.findItem(R.id.share);

			if (shareMenuItem != null) {
				ShareActionProvider shareProvider = (ShareActionProvider) shareMenuItem
						.getActionProvider();

				shareProvider.setShareHistoryFileName("share_history.xml");

				String shareText = "";
				String title = getTitle().toString();

				if (playlist != null) {
					AudioItem item = playlist.getItem(trackIndex);

					if (item != null) {
						String episode = item.getTitle();
						String show = item.getAlbum();
						String station = item.getArtist();
						String date = item.getDate();

						boolean hasShow = show != null
								&& show.length() > 0;
						boolean hasStation = station != null
								&& station.length() > 0;
						boolean hasDate = date != null && date.length() > 0;

						if (hasShow || hasStation || hasDate) {
							episode += " (";

							if (hasShow) {
								episode += show;

								if (hasStation) {
									episode += ", " + station;
								}

								if (hasDate) {
									Date d = DateParser.parse(date);

									if (d != null) {
										episode += ", "
												+ DateUtils.formatDateTime(
														this, d.getTime(),
														DateUtils.FORMAT_ABBREV_ALL
																| DateUtils.FORMAT_SHOW_DATE);
									}
								}
							} else if (hasStation) {
								episode += station;

								if (hasDate) {
									Date d = DateParser.parse(date);

									if (d != null) {
										episode += ", "
												+ DateUtils.formatDateTime(
														this, d.getTime(),
														DateUtils.FORMAT_ABBREV_ALL
																| DateUtils.FORMAT_SHOW_DATE);
									}
								}
							}

							if (hasDate && !hasShow && !hasStation) {
								Date d = DateParser.parse(date);

								if (d != null) {
									episode += DateUtils
											.formatDateTime(
													this,
													d.getTime(),
													DateUtils.FORMAT_ABBREV_ALL
															| DateUtils.FORMAT_SHOW_DATE);
								}
							}

							episode += ")";
						}

						episode += " ";
						episode += item.getUri();
						shareText = episode;
					}
				} else {
					shareText = title;
				}

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT,
						getString(R.string.listening_to, shareText));
				shareProvider.setShareIntent(shareIntent);
			}
		} else {
			menu.removeItem(R.id.share);
		}

		MenuHelper.addCommonItems(inflater, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		AppLifecycle.onDestroy(this);
		super.onDestroy();

		// Releases the cover's drawables so the destroyed activity no longer holds the bitmaps.
		if (coverImage != null) {
			coverImage.setImageDrawable(null);
			coverImage.setBackgroundDrawable(null);
			coverImage = null;
		}
	}

	/**
	 * A new intent replaces the playlist only when the manager returns one, and a missing track
	 * extra (-1) leaves the shown track unchanged.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			setIntent(intent);
			Playlist tempPlaylist = Podcast8641_PlaylistManager.getCurrentPlaylist();

			if (tempPlaylist != null) {
				playlist = tempPlaylist;
			}

			int trackNumber = intent.getIntExtra(EXTRA_TRACK_NUMBER, -1);

			if (trackNumber != -1) {
				showTrack(trackNumber);
			}
		}
	}

	/**
	 * Stop, download, cancel, rewind and delete mirror the matching context menu entries. Items
	 * not handled here go to MenuHelper's common handler first and then to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = true;

		switch (item.getItemId()) {
		case R.id.stop:
			if (isCurrentTrackPlaying()) {
				Intent intent = new Intent(ACTION_STOP_EPISODE, null,
						getApplicationContext(), AudioService.class);
				startService(intent);
			}

			break;

		case R.id.preferences: {
			startActivity(new Intent(this, PodcastPreferences.class));
			break;
		}

		case R.id.download:
			if (audioCache != null) {
				audioCache.startDownload(getCurrentUri(), false, false);
			} else {
				Intent intent = new Intent(AUDIO_CACHE_DOWNLOAD_ACTION, null,
						getApplicationContext(), AudioCacheService.class);
				intent.putExtra(FROM_URI, getCurrentUri());
				intent.putExtra(AUTOPLAY, false);
				startService(intent);
			}
			break;

		case R.id.cancel_download:
			if (audioCache != null) {
				audioCache.cancelDownload(getCurrentUri());
			}
			break;

		// Jumps to the playlist's current index, or shows a toast when the playlist has no current
		// track or no playlist exists.
		case R.id.goto_current_track:
			if (playlist != null) {
				int currentTrack = playlist.getCurrentIndex();

				if (currentTrack != -1) {
					showTrack(currentTrack);
				} else {
					Toast.makeText(this, R.string.no_current_track,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.rewind:
			if (isCurrentTrackPlaying()) {
				audioService.seekTo(0);

				if (audioCache != null && playlist != null) {
					AudioItem currentTrack = playlist.getCurrentItem();

					if (currentTrack != null) {
						audioCache.setProgress(currentTrack.getUri(), 0);
					}
				}

				if (getSeekBar() != null && isCurrentPlaying()) {
					seekBar.setProgress(0);
					setTimeCurrent("0:00");
				}
			}
			break;

		case R.id.delete:
			if (audioCache != null) {
				audioCache.deleteCachedFile(getCurrentUri());
			} else {
				Intent intent = new Intent(AUDIO_CACHE_DELETE_ACTION, null,
						getApplicationContext(), AudioCacheService.class);
				intent.putExtra(FROM_URI, getCurrentUri());
				startService(intent);
			}
			break;

		default:
			if (!MenuHelper.handleCommonItem(this, item)) {
				processed = super.onOptionsItemSelected(item);
			}
			break;
		}

		return processed;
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

		switch (id) {
		case 0: {
			DialogFactory.prepareAboutDialog(dialog);
			break;
		}
		}
	}

	/**
	 * Recomputes the visibility of every item each time the menu is shown. Cancel is shown for
	 * both QUEUED and DOWNLOADING, and downloadsEnabled hides all three download items.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (gotoTrackItem != null) {
			if (this.playlist != null && audioService != null) {
				boolean isCurrentPlaylist = playlist != null
						&& playlist.matches(audioService.getPlaylist());
				int currentTrack = playlist.getCurrentIndex();

				gotoTrackItem.setVisible(isCurrentPlaylist
						&& currentTrack != -1 && currentTrack != trackIndex);
			} else {
				gotoTrackItem.setVisible(false);
			}
		}

		if (downloadsEnabled && audioCache != null && playlist != null) {
			String filename = getCurrentUri();
			AudioItem item = playlist.getItem(trackIndex);
			boolean canDownloadItem = item != null && item.isRemote()
					&& !audioCache.isStored(filename);

			if (downloadItem != null) {
				downloadItem
						.setVisible(canDownloadItem && canDownload(filename));
			}

			if (cancelDownloadItem != null) {
				cancelDownloadItem.setVisible(canDownloadItem
						&& isQueuedOrDownloading(filename));
			}

			if (deleteItem != null) {
				deleteItem.setVisible(item != null && item.isRemote()
						&& audioCache.isStored(getCurrentUri()));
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
		// Saved under "Track", which is the key onCreate reads back after recreation.
		outState.putInt("Track", trackIndex);
	}

	/**
	 * Loads the playlist if needed and redraws the shown track, or the track named by the intent.
	 * Then it binds both services unless they are bound or a bind is pending, and registers the
	 * three receivers that onStop unregisters.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		AppLifecycle.onStart(this);

		if (playlist == null) {
			playlist = Podcast8641_PlaylistManager.getCurrentPlaylist();
			playlist = Podcast8641_PlaylistManager.getCurrentPlaylist();
			final Playlist list = playlist;
		}

		if (playlist != null) {
			if (trackIndex != -1) {
				showTrack(trackIndex);
			} else {
				Intent intent = getIntent();

				if (intent != null) {
					int trackNumber = intent.getIntExtra(EXTRA_TRACK_NUMBER, -1);

					if (trackNumber != -1) {
						showTrack(trackNumber);
					}
				}
			}
		}

		// The preference is read on every start, so a change made on the preferences screen
		// applies when the user returns.
		playMode = PodcastPreferences.getPlayMode(this);

		if (!serviceBound && !serviceBinding) {
			serviceBinding = true;
			Intent intent = new Intent(AUDIO_START_SERVICE_ACTION, null,
					getApplicationContext(), AudioService.class);
			intent.putExtra(EXTRA_PLAYER_TYPE, 2);
			bindService(intent, audioConnection, BIND_AUTO_CREATE);
		}

		if (!cacheServiceBound && !cacheServiceBinding) {
			cacheServiceBinding = true;
			Intent intent = new Intent(
					AUDIO_CACHE_START_SERVICE_ACTION, null,
					getApplicationContext(), AudioCacheService.class);
			bindService(intent, cacheConnection, BIND_AUTO_CREATE);
		}

		// Each receiver is created and registered only while its field is null, and onStop nulls
		// the field after unregistering, so a receiver is never registered twice.
		if (audioReceiver == null) {
			IntentFilter filter = new IntentFilter(
					AUDIO_STATE_CHANGED_BROADCAST);
			filter.addAction(AUDIO_NOW_PLAYING_TEXT_CHANGED_BROADCAST);
			filter.addAction(AUDIO_POSITION_CHANGED_BROADCAST);
			filter.addAction(AUDIO_TRACK_CHANGED_BROADCAST);
			filter.addAction(AUDIO_ERROR_BROADCAST);
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioReceiver = new Podcast8641_Episode$AudioServiceReceiver(this);

			if (audioReceiver != null) {
				registerReceiver(audioReceiver, filter);
			}
		}

		if (downloaderReceiver == null) {
			IntentFilter filter = new IntentFilter(
					DOWNLOADED);
			filter.addAction(PROGRESS);
			filter.addAction(CANCELLED);
			filter.addAction(ERROR);
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			downloaderReceiver = new Podcast8641_Episode$FileDownloaderReceiver(this);

			if (downloaderReceiver != null) {
				registerReceiver(downloaderReceiver, filter);
			}
		}

		if (cacheReceiver == null) {
			IntentFilter filter = new IntentFilter(
					AUDIO_CACHE_DOWNLOADED_BROADCAST);
			filter.addAction(AUDIO_CACHE_STATUS_CHANGE_BROADCAST);
			filter.addAction(AUDIO_CACHE_ALREADY_IN_CACHE_BROADCAST);
			filter.addAction(AUDIO_CACHE_DELETED_BROADCAST);
			filter.addAction(AUDIO_CACHE_CANCELLED_BROADCAST);
			filter.addAction(AUDIO_CACHE_ERROR_BROADCAST);
			filter.addAction(AUDIO_CACHE_LOADED_BROADCAST);
			filter.addAction(AUDIO_CACHE_DOWNLOADING_BROADCAST);
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			cacheReceiver = new Podcast8641_Episode$AudioCacheServiceReceiver(
					this);

			if (cacheReceiver != null) {
				registerReceiver(cacheReceiver, filter);
			}
		}

		// Until the audio service connects, audioService is null and this call leaves the bar
		// unchanged.
		updateSeekBar();
		Analytics.startSession(this, "Podcast Episode");
	}

	/**
	 * Saves the cache under the same file name the cache receiver matches for its loaded
	 * broadcast, directly when bound or through a save command otherwise. It then unbinds,
	 * unregisters and nulls the service fields so later callbacks see no service. statusText and
	 * seekBar are cleared and looked up again on the next use.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (audioCache != null) {
			audioCache.saveCache("Podcast8641_cache.dat");
		} else {
			Intent intent = new Intent(
					AUDIO_CACHE_SAVE_CACHE_ACTION, null,
					getApplicationContext(), AudioCacheService.class);
			intent.putExtra(FILENAME, "Podcast8641_cache.dat");
			startService(intent);
		}

		if (serviceBound) {
			unbindService(audioConnection);
			serviceBound = false;
			serviceBinding = false;
			audioService = null;
		}

		if (cacheServiceBound) {
			unbindService(cacheConnection);
			cacheServiceBound = false;
			cacheServiceBinding = false;
			audioCache = null;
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

		statusText = null;
		seekBar = null;

		AppLifecycle.stop();

		Analytics.endSession(this);
	}

	/**
	 * Posted by updateSeekBar one second after each refresh while the service is playing.
	 */
	Runnable progressUpdater = new EpisodeProgressUpdater4(this);
}
