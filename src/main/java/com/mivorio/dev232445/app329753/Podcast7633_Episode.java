/*
 * Shows one episode of the current playlist and drives its playback and offline caching from a
 * single screen. onStart loads the playlist, shows the track named by trackIndex or the launch
 * intent, and binds the audio service and the audio cache service. It also registers three
 * broadcast receivers that call back into this class's package-visible methods. onStop saves the
 * cache file, unbinds both services and unregisters the receivers. Play requests go through
 * startPlayback, which picks local playback, streaming or a download by item type, cache state and
 * play mode. Either service reference may be null at any time.
 */
package com.mivorio.dev232445.app329753;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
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

public class Podcast7633_Episode extends SherlockActivity {
   /**
    * Static switch that can hide the download entries in the context menu and in
    * onPrepareOptionsMenu. updateDownloadMenu uses a local of the same name instead.
    */
   private static boolean canDownload = true;
   private static ResourceHelper resourceHelper = new ResourceHelper();
   /**
    * Index of this screen in the app's activity list. It is -1 until onCreate resolves it; a
    * negative value afterwards makes the title fall back to the app name.
    */
   int themeId = -1;
	/**
	 * Playlist index of the episode on show, or -1 for none. It is saved as "Track" in
	 * onSaveInstanceState and read back in onCreate.
	 */
	int trackIndex = -1;
	/**
	 * Set when a bind is requested and cleared only in onStop, so onStart and startAudioService do
	 * not bind twice before serviceBound is set.
	 */
	private boolean serviceBindRequested;
	boolean serviceBound;
	/**
	 * Bound audio service, or null before the connection delivers it and after onStop.
	 */
	AudioService audioService;
	private Podcast7633_Episode$AudioServiceReceiver audioReceiver;
	private Podcast7633_Episode$FileDownloaderReceiver downloaderReceiver;
	/**
	 * Bound cache service, or null before connection and after onStop. Code here tests it before
	 * each use and falls back to intents for the cache service.
	 */
	AudioCacheService audioCache;
	private Podcast7633_Episode$AudioCacheServiceReceiver cacheReceiver;
	boolean cacheBound;
	private boolean cacheBindRequested;
	boolean cacheReady;
	private ImageView backgroundImage;
	ProgressBar downloadProgress;
	private boolean shareEnabled = false;
	private MenuItem goToCurrentItem;
	private MenuItem downloadItem;
	private MenuItem cancelDownloadItem;
	private MenuItem deleteItem;
	/**
	 * Play mode used by the plain play entry; reloaded from preferences on every onStart.
	 */
	PlayMode playMode = PlayMode.STREAM;
	private View buttonsView;
	/**
	 * Handler on the thread that creates the screen. The cache receiver posts its delayed status
	 * clear on it.
	 */
	final Handler handler = new Handler();
	private EpisodePlayClickListener5 playClickListener = new EpisodePlayClickListener5(this, (byte) 0);
	private PauseClickListener pauseClickListener = new PauseClickListener(this, (byte) 0);
	private ServiceConnection audioConnection = new AudioServiceConnection3(this);
	private ServiceConnection cacheConnection = new AudioCacheServiceConnection(this);
	/**
	 * Pulse started while playback is paused. stopStatusPulse also makes the current time label
	 * visible again.
	 */
	private RepeatingTask statusPulse = new RepeatingTask(new PulseCallback(this));
	/**
	 * Progress refresher that startProgressUpdates posts on the seek bar one second ahead while
	 * the service is playing this track.
	 */
	Runnable progressUpdater = new ProgressRunnable(this);
	private ImageButton playButton;
	private ImageButton pauseButton;
	private TextView statusText;
	TextView timeCurrentText;
	private TextView timeTotalText;
	SeekBar seekBar;
	Playlist playlist;

	/**
	 * Looks the bar up lazily and caches it in seekBar. Callers then use the field directly once
	 * this returns non-null.
	 */
	final SeekBar getSeekBar() {
		if(this.seekBar == null) {
			this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
		}

		return this.seekBar;
	}

	/**
	 * Returns the cache's status unless there is no cache or the status is NONE, in which case the
	 * default is returned. For example, a stored PAUSED beats a PLAYING default, while NONE yields
	 * PLAYING.
	 */
	final CacheStatus getStatusOr(String itemUri, CacheStatus defaultValue) {
		CacheStatus status1 = this.audioCache != null?this.audioCache.getStatus(itemUri):CacheStatus.NONE;
		return status1 != CacheStatus.NONE?status1:defaultValue;
	}

	/**
	 * Fills the screen for the item at index: title, an "n of m" label, a relative date, the
	 * description, the total time and the saved progress. It then syncs the menus, buttons and
	 * status with the bound player. An index with no item leaves trackIndex and every view
	 * unchanged.
	 */
	void showTrack(int index) {
		if(this.playlist != null) {
			AudioItem item = this.playlist.getItem(index);
			if(item == null) {
				return;
			}

			this.trackIndex = index;
			String title = item.getTitle();
			String description = item.getDescription();
			String date = "";
			// A date DateParser cannot read is shown as its raw text. A parsed one becomes a span
			// relative to now with a minimum resolution of 60000 ms.
			if(item.getDate() != null && item.getDate().length() > 0) {
				Date published = DateParser.parse(item.getDate());
				Date now = new Date();
				if(published != null) {
					date = DateUtils.getRelativeTimeSpanString(published.getTime(), now.getTime(), 60000L, 327680).toString();
				} else {
					date = item.getDate();
				}
			}

			TextView titleView = (TextView)this.findViewById(R.id.title_text);
			if(titleView != null) {
				titleView.setText(title);
			}

			TextView infoView = (TextView)this.findViewById(R.id.track_text);
			if(this.trackIndex != -1 && this.playlist != null) {
				// The label is 1-based: trackIndex 0 in a 12-item playlist formats x_of_y with 1
				// and 12.
				String trackLabel = this.getString(R.string.x_of_y, new Object[]{Integer.valueOf(this.trackIndex + 1), Integer.valueOf(this.playlist.size())});
				if(infoView != null) {
					infoView.setText(trackLabel);
					infoView.setVisibility(0);
				}
			} else if(infoView != null) {
				infoView.setVisibility(8);
			}

			infoView = (TextView)this.findViewById(R.id.date_text);
			if(date != null && date.length() > 0) {
				if(infoView != null) {
					infoView.setText(date);
					infoView.setVisibility(0);
				}
			} else if(infoView != null) {
				infoView.setVisibility(8);
			}

			infoView = (TextView)this.findViewById(R.id.description_text);
			if(infoView != null) {
				if(description != null) {
					infoView.setText(description);
				} else {
					infoView.setText(this.getString(R.string.no_description));
				}
			}

			TextView artistHeading = (TextView)this.findViewById(R.id.artist_heading);
			View artistLine = this.findViewById(R.id.artist_line);
			TextView artistText = (TextView)this.findViewById(R.id.artist_text);
			String artist1 = "";
			if(artist1.length() > 0) {
				if(artistHeading != null) {
					artistHeading.setVisibility(0);
				}

				if(artistLine != null) {
					artistLine.setVisibility(0);
				}

				if(artistText != null) {
					artistText.setText(artist1);
					artistText.setVisibility(0);
				}
			} else {
				if(artistHeading != null) {
					artistHeading.setVisibility(8);
				}

				if(artistLine != null) {
					artistLine.setVisibility(8);
				}

				if(artistText != null) {
					artistText.setVisibility(8);
				}
			}

			String uri = item.getUri();
			// The status first comes from the cache. The player-state block below may overwrite it
			// when a service is bound.
			this.refreshStatus(uri);
			if(item.getDuration() > 0) {
				String durationText = TimeFormatter.formatSeconds(item.getDuration());
				this.setTotalTime(durationText);
				if(this.getSeekBar() != null) {
					// Item durations are in seconds while the bar works in milliseconds, so a 90 s
					// item sets a maximum of 90000.
					this.seekBar.setMax(item.getDuration() * 1000);
				}
			}
			// Runs after setMax because a progress bar clamps its progress to its maximum, so a
			// saved position is not cut to the old range.
			this.refreshProgress(uri);

			this.updateGotoMenu();
			this.updateDownloadMenu();
			if(this.audioService != null) {
				this.updatePlayButtons(this.audioService.isPlaying());
				// The same per-state handling as the audio receiver's STATE_CHANGED branch, but
				// without checking that the service is on this track.
				PlayerState state = this.audioService.getPlayerState();
				if(state == PlayerState.Playing) {
					this.startProgressUpdates();
					this.stopStatusPulse();
					this.updateStatus(this.getStatusOr(this.getCurrentUri(), CacheStatus.PLAYING));
				} else if(state == PlayerState.Paused) {
					this.startStatusPulse();
					this.updateStatus(CacheStatus.PAUSED);
				} else if(state == PlayerState.Stopped) {
					this.resetProgress();
					this.stopStatusPulse();
					this.updateStatus(this.getStatusOr(this.getCurrentUri(), CacheStatus.STOPPED));
				} else if(state == PlayerState.Preparing) {
					this.stopStatusPulse();
					if(this.playlist != null) {
						AudioItem playItem = this.playlist.getItem(this.trackIndex);
						if(playItem != null && playItem.isRemote() && (this.audioCache == null || !this.audioCache.isStored(playItem.getUri()))) {
							this.setStatusText(this.getString(R.string.buffering));
						}
					}
				}
			}

			Analytics.trackEvent("Podcast (" + MenuHelper.getActivityTitle(this, this.themeId) + ")", "Show Track", title);
		}
	}

	/**
	 * Starts the service, so it keeps running past an unbind, and then binds at most once. When
	 * the service is already bound, progress updates are restarted directly.
	 */
	void startAudioService(Intent intent) {
		this.startService(intent);
		if(!this.serviceBound) {
			this.serviceBindRequested = true;
			this.bindService(intent, this.audioConnection, 1);
		} else {
			this.startProgressUpdates();
		}

	}

	/**
	 * Adds the entry only if its id is absent, so repeated menu builds do not duplicate it. Group
	 * and order are both 0.
	 */
	private static void addMenuItem(ContextMenu menu, int id, int textResId) {
		if(menu.findItem(id) == null) {
			menu.add(0, id, 0, textResId);
		}

	}

	/**
	 * STOPPED and READY clear the line; any other status shows its label.
	 */
	void updateStatus(CacheStatus status) {
		if(this.statusText == null) {
			this.statusText = (TextView)this.findViewById(R.id.status_text);
		}

		if(this.statusText != null) {
			if(status != CacheStatus.STOPPED && status != CacheStatus.READY) {
				String description = status.getLabel(this);
				this.statusText.setText(description);
			} else {
				this.statusText.setText("");
			}
		}

	}

	/**
	 * Picks how to play the track on show. Local files and assets play at once. A remote item that
	 * is not a live stream needs the cache: a stored file plays locally, STREAM mode streams, and
	 * other modes start a download with autoplay if the status allows. Live streams get no action
	 * here. Each play path sends the seek bar position as SEEK_TO and stores it in the cache when
	 * one is bound.
	 */
	void startPlayback(PlayMode playMode) {
		if(this.playlist != null && this.playlist.isValidIndex(this.trackIndex)) {
			Intent playIntent;
			if(this.audioService != null) {
				// The service is handed this screen's playlist before the play intent arrives, so
				// TRACK_INDEX refers to it.
				this.audioService.setPlaylist(this.playlist);
				this.audioService.refreshPlaylist();
				this.audioService.setManualControl(true);
			}

			AudioItem playItem = this.playlist.getItem(this.trackIndex);
			if(playItem != null) {
				if(!playItem.isLocalFile() && !playItem.isAsset()) {
					if(!playItem.isLiveStream() && playItem.isRemote()) {
						if(this.audioCache != null) {
							if(this.audioCache.isStored(playItem.getUri())) {
								playIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, this.getApplicationContext(), AudioService.class);
								playIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", this.trackIndex);
								playIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
								int playIntent1 = this.getSeekPosition();
								playIntent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", playIntent1);
								this.audioCache.setProgress(playItem.getUri(), playIntent1);
								// A stored file shows PLAYING unless the service is already
								// streaming this same file.
								if(this.audioService != null && this.isCurrentFile(this.audioService.getCurrentItem().getUri()) && this.audioService.isStreaming()) {
									this.updateStatus(CacheStatus.STREAMING);
								} else {
									this.updateStatus(CacheStatus.PLAYING);
								}

								this.startAudioService(playIntent);
							}
							else if(playMode == PlayMode.STREAM) {
								playIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, this.getApplicationContext(), AudioService.class);
								playIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", this.trackIndex);
								playIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
								int playIntent2 = this.getSeekPosition();
								playIntent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", playIntent2);
								this.audioCache.setProgress(playItem.getUri(), playIntent2);
								// Streaming shows STREAMING unless the service is already playing
								// this file from local storage.
								if(this.audioService != null && this.isCurrentFile(this.audioService.getCurrentItem().getUri()) && this.audioService.isPlayingLocalFile()) {
									this.updateStatus(CacheStatus.PLAYING);
								} else {
									this.updateStatus(CacheStatus.STREAMING);
								}

								this.startAudioService(playIntent);
							} else if(this.isDownloadable(playItem.getUri())) {
								String intent = playItem.getUri();
								if(intent != null && intent.length() > 0) {
									if(StorageUtils.isExternalStorageWritable()) {
										this.audioCache.setProgress(playItem.getUri(), this.getSeekPosition());
										// The third argument is true here and in the
										// download-and-play entry and false for a plain download.
										// It matches the AUTOPLAY extra sent when no cache is
										// bound.
										if(!this.audioCache.startDownload(intent, false, true)) {
											Toast.makeText(this, R.string.error_unable_to_start_download, Toast.LENGTH_LONG).show();
										}
									} else {
										Toast.makeText(this, R.string.error_external_storage_not_available, Toast.LENGTH_LONG).show();
									}
								}
							}
						} else {
							// A remote item cannot be played with no bound cache; the user gets a
							// toast instead.
							Toast.makeText(this, R.string.error_unable_to_access_cache, Toast.LENGTH_LONG).show();
						}
					}
				} else {
					playIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, this.getApplicationContext(), AudioService.class);
					playIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", this.trackIndex);
					playIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
					int intent2 = this.getSeekPosition();
					playIntent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", intent2);
					if(this.audioCache != null) {
						this.audioCache.setProgress(playItem.getUri(), intent2);
					}
					this.updateStatus(CacheStatus.PLAYING);
					this.startAudioService(playIntent);
				}
			}
		}

	}

	/**
	 * Shows exactly one of the play and pause buttons. It points the whole button area's click at
	 * the matching action: pause while playing, play otherwise.
	 */
	void updatePlayButtons(boolean playing) {
		if(this.playButton == null) {
			this.playButton = (ImageButton)this.findViewById(R.id.play);
		}

		if(this.pauseButton == null) {
			this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
		}

		if(this.buttonsView == null) {
			this.buttonsView = this.findViewById(R.id.buttons);
		}

		if(this.buttonsView != null) {
			this.buttonsView.setOnClickListener(playing?this.pauseClickListener:this.playClickListener);
		}

		if(this.playButton != null) {
			this.playButton.setVisibility(playing?8:0);
		}

		if(this.pauseButton != null) {
			this.pauseButton.setVisibility(playing?0:8);
		}

	}

	/**
	 * False without a cache. Otherwise true for any status except QUEUED, DOWNLOADING, DOWNLOADED
	 * and PLAYING, such as NONE, CANCELLED or ERROR.
	 */
	private boolean isDownloadable(String itemUri) {
		boolean isDownloadable = false;
		if(this.audioCache != null) {
			CacheStatus status = this.audioCache.getStatus(itemUri);
			if(status != CacheStatus.QUEUED && status != CacheStatus.DOWNLOADING && status != CacheStatus.DOWNLOADED && status != CacheStatus.PLAYING) {
				isDownloadable = true;
			}
		}

		return isDownloadable;
	}

	/**
	 * True when a bound service is on this screen's playlist, whatever track it is on.
	 */
	private boolean isPlaylistTrackActive() {
		return this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist());
	}

	private boolean isQueuedOrDownloading(String itemUri) {
		boolean isQueuedOrDownloading = false;
		if(this.audioCache != null) {
			CacheStatus status = this.audioCache.getStatus(itemUri);
			if(status == CacheStatus.QUEUED || status == CacheStatus.DOWNLOADING) {
				isQueuedOrDownloading = true;
			}
		}

		return isQueuedOrDownloading;
	}

	/**
	 * Checks only that the service's playlist and index match this screen, not that audio is
	 * running. Callers test isPlaying or isPaused separately.
	 */
	private boolean isCurrentTrackPlaying() {
		return this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist()) && this.audioService.getCurrentIndex() == this.trackIndex;
	}

	final boolean isCurrentFile(String uri) {
		// Null or empty URIs never match, so an empty getCurrentUri result cannot equal an empty
		// extra.
		return uri != null && uri.length() > 0?uri.equals(this.getCurrentUri()):false;
	}

	/**
	 * Acts only when the service is on this playlist and track. The cache status is set to PAUSED
	 * before the PAUSE intent is sent.
	 */
	final void pausePlayback() {
		if(this.audioService != null && this.playlist != null && (this.playlist.matches(this.audioService.getPlaylist()) && this.audioService.getCurrentIndex() == this.trackIndex)) {
			if(this.audioCache != null) {
				this.audioCache.setStatus(this.getCurrentUri(), CacheStatus.PAUSED);
			}

			this.startService(new Intent("com.mivorio.dev232445.app329753.audio.action.PAUSE", null, this.getApplicationContext(), AudioService.class));
		}

	}

	final void setStatusText(String text) {
		if(this.statusText == null) {
			this.statusText = (TextView)this.findViewById(R.id.status_text);
		}

		if(this.statusText != null) {
			this.statusText.setText(text);
		}

	}

	/**
	 * Seek bar progress in milliseconds, or 0 when the bar is not in the layout.
	 */
	private int getSeekPosition() {
		return this.getSeekBar() != null?this.seekBar.getProgress():0;
	}

	/**
	 * The status goes to updateStatus as it is, NONE included. Without a cache, the line is left
	 * untouched.
	 */
	final void refreshStatus(String itemUri) {
		if(this.audioCache != null) {
			CacheStatus state = this.audioCache.getStatus(itemUri);
			this.updateStatus(state);
		}

	}

	final String getCurrentUri() {
		// A null playlist or no item at trackIndex gives an empty string.
		AudioItem item = this.playlist != null?this.playlist.getItem(this.trackIndex):null;
		return item != null?item.getUri():"";
	}

	/**
	 * A stored position of 0 or less leaves the bar and the time label as they were.
	 */
	final void refreshProgress(String itemUri) {
		if(this.audioCache != null) {
			int progress = this.audioCache.getProgress(itemUri);
			if(progress > 0 && this.getSeekBar() != null) {
				this.seekBar.setProgress(progress);
				String timeCode = TimeFormatter.formatMillis(progress);
				this.setCurrentTime(timeCode);
			}
		}

	}

	/**
	 * The go-to entry shows when a bound service plays this playlist and the playlist's current
	 * index is not the track on show. The menu is invalidated only when visibility flips.
	 */
	final void updateGotoMenu() {
		if(this.goToCurrentItem != null) {
			boolean wasVisible = this.goToCurrentItem.isVisible();
			// For example, with the service on this playlist, a current index of 3 and trackIndex
			// 5, the entry becomes visible.
			boolean visible = this.audioService != null && this.trackIndex != -1 && this.isPlaylistTrackActive() && (this.playlist == null || this.playlist.getCurrentIndex() != this.trackIndex);
			if(wasVisible != visible) {
				this.goToCurrentItem.setVisible(visible);
				this.invalidateOptionsMenu();
			}
		}

	}

	private void setTotalTime(String time) {
		if(this.timeTotalText == null) {
			this.timeTotalText = (TextView)this.findViewById(R.id.time_total);
		}

		if(this.timeTotalText != null) {
			this.timeTotalText.setText(time);
		}

	}

	/**
	 * Recomputes the download, cancel and delete entries and invalidates the menu only if one of
	 * them flips. With no cache or playlist, all three are hidden.
	 */
	final void updateDownloadMenu() {
		boolean changed;
		if(this.audioCache != null && this.playlist != null) {
			String currentUri = this.getCurrentUri();
			AudioItem item = this.playlist.getItem(this.trackIndex);
			// Only remote items not yet stored can be downloaded or cancelled, and only stored
			// remote items deleted, through these entries.
			boolean canDownload = item != null && item.isRemote() && !this.audioCache.isStored(currentUri);
			changed = false;
			if(this.downloadItem != null) {
				boolean itemVisible = this.downloadItem.isVisible();
				boolean visible = canDownload && this.isDownloadable(currentUri);
				if(itemVisible != visible) {
					this.downloadItem.setVisible(visible);
					changed = true;
				}
			}

			if(this.cancelDownloadItem != null) {
				boolean cancelVisible = this.cancelDownloadItem.isVisible();
				// Cancel appears here only while DOWNLOADING, whereas onPrepareOptionsMenu also
				// shows it for QUEUED.
				boolean showCancel = canDownload && this.audioCache != null && this.audioCache.getStatus(currentUri) == CacheStatus.DOWNLOADING;
				if(cancelVisible != showCancel) {
					this.cancelDownloadItem.setVisible(showCancel);
					changed = true;
				}
			}

			if(this.deleteItem != null) {
				boolean deleteVisible = this.deleteItem.isVisible();
				// Delete depends only on the file being stored for a remote item, not on
				// canDownload.
				boolean showDelete = item != null && item.isRemote() && this.audioCache.isStored(this.getCurrentUri());
				if(deleteVisible != showDelete) {
					this.deleteItem.setVisible(showDelete);
					changed = true;
				}
			}
		} else {
			changed = false;
			if(this.downloadItem != null && this.downloadItem.isVisible()) {
				this.downloadItem.setVisible(false);
				changed = true;
			}

			if(this.cancelDownloadItem != null && this.cancelDownloadItem.isVisible()) {
				this.cancelDownloadItem.setVisible(false);
				changed = true;
			}

			if(this.deleteItem != null && this.deleteItem.isVisible()) {
				this.deleteItem.setVisible(false);
				changed = true;
			}
		}

		if(changed) {
			this.invalidateOptionsMenu();
		}

	}

	final void setCurrentTime(String time) {
		if(this.timeCurrentText == null) {
			this.timeCurrentText = (TextView)this.findViewById(R.id.time_current);
		}

		if(this.timeCurrentText != null) {
			this.timeCurrentText.setText(time);
		}

	}

	/**
	 * Puts the bar back to 0 and the current time label to 0:00, looking the bar up first if
	 * needed.
	 */
	final void resetProgress() {
		if(this.seekBar == null) {
			this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
		}

		if(this.seekBar != null) {
			this.seekBar.setProgress(0);
		}

		this.setCurrentTime("0:00");
	}

	/**
	 * Looks the seek bar up again on every call and does nothing without a bound service. When the
	 * prepared service is on this track, the bar takes the player's duration and position and
	 * progressUpdater is posted if it is playing. Otherwise the item's cached position is shown.
	 * It then installs the seek listener and syncs the buttons.
	 */
	final void startProgressUpdates() {
		this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
		if(this.seekBar != null && this.audioService != null) {
			boolean itemIsCurrent = this.playlist != null && this.playlist.matches(this.audioService.getPlaylist()) && this.audioService.getCurrentIndex() == this.trackIndex;
			if(this.audioService.isPrepared() && itemIsCurrent) {
				// The service's duration and position are formatted with formatMillis, the same
				// scale showTrack gives the bar.
				this.seekBar.setMax(this.audioService.getDuration());
				int position = this.audioService.getPosition();
				if(position > 0) {
					this.seekBar.setProgress(position);
					this.setCurrentTime(TimeFormatter.formatMillis(position));
				} else {
					this.seekBar.setProgress(0);
					this.setCurrentTime("0:00");
				}

				int duration = this.audioService.getDuration();
				if(duration > 0) {
					String durationText = TimeFormatter.formatMillis(duration);
					this.setTotalTime(durationText);
				} else {
					this.setTotalTime("0:00");
				}

				if(this.audioService.isPlaying()) {
					this.seekBar.postDelayed(this.progressUpdater, 1000L);
				}
			} else {
				int progress;
				AudioItem item;
				if(this.playlist != null) {
					item = this.playlist.getItem(this.trackIndex);
				} else {
					item = null;
				}

				// With no cache or no item only the bar goes to 0; the time label keeps its text.
				if(this.audioCache != null && item != null) {
					progress = this.audioCache.getProgress(item.getUri());
					if(progress > 0) {
						this.seekBar.setProgress(progress);
						String positionText = TimeFormatter.formatMillis(progress);
						this.setCurrentTime(positionText);
					} else {
						this.seekBar.setProgress(0);
						this.setCurrentTime("0:00");
					}
				} else {
					this.seekBar.setProgress(0);
				}
			}

			this.seekBar.setOnSeekBarChangeListener(new SeekListener(this));
			// Pause shows only when audio is playing and the service is on this track.
			this.updatePlayButtons(this.audioService.isPlaying() && itemIsCurrent);
		}

	}

	final void startStatusPulse() {
		if(this.statusPulse != null) {
			this.statusPulse.start();
		}

	}

	/**
	 * Does nothing until the time label has been looked up, because setCurrentTime fills
	 * timeCurrentText lazily.
	 */
	final void stopStatusPulse() {
		if(this.statusPulse != null && this.timeCurrentText != null) {
			this.statusPulse.stop();
			this.timeCurrentText.setVisibility(0);
		}

	}

	@Override
	public void onBackPressed() {
		AppLifecycle.onBackPressed(this);
		this.finish();
	}

	/**
	 * Ids 11 to 19 match the entries added in onCreateContextMenu. Download and delete requests
	 * call the bound cache directly or, with none bound, send the same request as an intent to the
	 * cache service.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = true;
		switch(item.getItemId()) {
			case 11:
				if(this.audioCache != null) {
					this.audioCache.startDownload(this.getCurrentUri(), false, true);
				} else {
					// The fallback carries AUTOPLAY true, the same flag startDownload gets above;
					// entry 12 sends false.
					Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
					intent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", this.getCurrentUri());
					intent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", true);
					this.startService(intent);
				}

				Analytics.trackEvent("Podcast Episode", "Play", "Podcast7633");
				break;
			case 12:
				if(this.audioCache != null) {
					this.audioCache.startDownload(this.getCurrentUri(), false, false);
				} else {
					Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
					intent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", this.getCurrentUri());
					intent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
					this.startService(intent);
				}
				break;
			// Cancel has no intent fallback, so without a bound cache it does nothing.
			case 13:
				if(this.audioCache != null) {
					this.audioCache.cancelDownload(this.getCurrentUri());
				}
				break;
			case 14:
				this.startPlayback(PlayMode.STREAM);
				Analytics.trackEvent("Podcast Episode", "Play", "Podcast7633");
				break;
			case 15:
				this.startPlayback(this.playMode);
				Analytics.trackEvent("Podcast Episode", "Play", "Podcast7633");
				break;
			case 16:
				if(this.isCurrentTrackPlaying()) {
				    this.pausePlayback();
				}
				break;
			case 17:
				// Stop is sent whenever the service is on this playlist, even if it is on another
				// track.
				if(this.isPlaylistTrackActive()) {
				    this.startService(new Intent("com.mivorio.dev232445.app329753.audio.action.STOP", null, this.getApplicationContext(), AudioService.class));
				}
				break;
			case 18:
				// Rewind seeks the service to 0 and clears the saved position of the playlist's
				// current item. The bar is reset only when that item is the one on show.
				if(this.isPlaylistTrackActive()) {
					this.audioService.seekTo(0);
					if(this.audioCache != null && this.playlist != null) {
						AudioItem currentUri = this.playlist.getCurrentItem();
						if(currentUri != null) {
							this.audioCache.setProgress(currentUri.getUri(), 0);
						}
					}

					if(this.getSeekBar() != null && this.isCurrentTrackPlaying()) {
						this.seekBar.setProgress(0);
						this.setCurrentTime("0:00");
					}
				}
				break;
			case 19:
				if(this.audioCache != null) {
				    this.audioCache.deleteCachedFile(this.getCurrentUri());
				} else {
					Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
					intent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", this.getCurrentUri());
					this.startService(intent);
				}

				break;
			default:
				handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	/**
	 * Builds the layout, button listeners, context menu registration, action bar title and
	 * background, then restores trackIndex from saved state.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.podcast_episode_podcast7633);
		Analytics.init((Context) this);
		TextView state = (TextView)this.findViewById(R.id.status_text);
		if(state != null) {
			// A color that parseHexColor rejects is ignored, and the view keeps its default text
			// color.
			try {
				state.setTextColor(ColorParser.parseHexColor("#bebebe"));
			} catch (IllegalArgumentException ignored) {
				;
			}
		}

		if(this.playButton == null) {
			this.playButton = (ImageButton)this.findViewById(R.id.play);
		}

		if(this.playButton != null) {
			this.playButton.setOnClickListener(this.playClickListener);
			this.registerForContextMenu(this.playButton);
		}

		if(this.pauseButton == null) {
			this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
		}

		if(this.pauseButton != null) {
			this.pauseButton.setOnClickListener(this.pauseClickListener);
			this.registerForContextMenu(this.pauseButton);
		}

		if(this.buttonsView == null) {
			this.buttonsView = this.findViewById(R.id.buttons);
		}

		if(this.buttonsView != null) {
			this.registerForContextMenu(this.buttonsView);
		}

		if(this.themeId == -1) {
			this.themeId = MenuHelper.getActivityIndex(this, "com.mivorio.dev232445.app329753.Podcast7633");
		}

		ActionBar bar = this.getSupportActionBar();
		if(bar != null) {
			MenuHelper.setupHomeButton(bar, true, resourceHelper.getDrawableId(this, "button_grid"));
			if(this.themeId >= 0) {
				MenuHelper.setTitle(bar, MenuHelper.getActivityTitle(this, this.themeId));
			} else {
				MenuHelper.setTitle(bar, this.getString(R.string.app_name));
			}
		}

		View backgroundFrosting = this.findViewById(R.id.background_frosting);
		if(backgroundFrosting != null) {
			backgroundFrosting.setBackgroundColor(2134061875);
		}

		// The saved index stays in trackIndex even when no playlist is loaded yet, so onStart can
		// show it once the playlist is fetched.
		if(savedInstanceState != null) {
			this.trackIndex = savedInstanceState.getInt("Track");
			if(this.playlist != null && this.trackIndex != -1) {
				this.showTrack(this.trackIndex);
			}
		}

		if(this.playlist != null && this.trackIndex == -1) {
			Intent startIntent = this.getIntent();
			if(startIntent != null) {
				int requestedIndex = startIntent.getIntExtra("TRACK_INDEX", -1);
				this.playlist = Podcast7633_PlaylistManager.getCurrentPlaylist();
				this.showTrack(requestedIndex);
			}
		}

		AppLifecycle.onCreate(this);
		this.setVolumeControlStream(3);
	}

	/**
	 * An unstored remote item offers download, cancel and stream entries; anything else offers
	 * play. Pause and stop need this track in the service, rewind needs seek progress above 0, and
	 * delete needs a stored file. With no cache or playlist, only the header is set.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if(menu != null) {
			menu.setHeaderTitle(R.string.audio_context_menu_title);

			if (this.audioCache != null && this.playlist != null) {
				AudioItem currentItem = this.playlist.getItem(this.trackIndex);
				if (currentItem != null && currentItem.isRemote() && !this.audioCache.isStored(this.getCurrentUri())) {
					// canDownload here is the static switch.
					if (canDownload && this.isDownloadable(this.getCurrentUri())) {
						addMenuItem(menu, 11, R.string.audio_context_menu_download_and_play);
						addMenuItem(menu, 12, R.string.audio_context_menu_download);
					}

					if (this.isQueuedOrDownloading(this.getCurrentUri())) {
						addMenuItem(menu, 13, R.string.audio_context_menu_cancel_download);
					}

					boolean showStream = false;
					String currentUri = this.getCurrentUri();
					if (this.audioCache != null) {
						CacheStatus status = this.audioCache.getStatus(currentUri);
						// Stream is offered unless the item is already streaming, downloading,
						// downloaded, playing or paused.
						showStream = status != CacheStatus.STREAMING && status != CacheStatus.DOWNLOADING && status != CacheStatus.DOWNLOADED && status != CacheStatus.PLAYING && status != CacheStatus.PAUSED;
					}

					if (showStream) {
						addMenuItem(menu, 14, R.string.audio_context_menu_stream);
					}

					if (this.isCurrentTrackPlaying() && this.audioService.isPlaying()) {
						addMenuItem(menu, 16, R.string.audio_context_menu_pause);
					}

					if (this.isCurrentTrackPlaying() && (this.audioService.isPlaying() || this.audioService.isPaused())) {
						addMenuItem(menu, 17, R.string.audio_context_menu_stop);
					}
				} else if (this.audioService != null) {
					if (!this.isCurrentTrackPlaying() || !this.audioService.isPlaying()) {
						addMenuItem(menu, 15, R.string.audio_context_menu_play);
					}

					if (this.isCurrentTrackPlaying() && this.audioService.isPlaying()) {
						addMenuItem(menu, 16, R.string.audio_context_menu_pause);
					}

					if (this.isCurrentTrackPlaying() && (this.audioService.isPlaying() || this.audioService.isPaused())) {
						addMenuItem(menu, 17, R.string.audio_context_menu_stop);
					}
				} else if (!this.isCurrentTrackPlaying() || !this.audioService.isPlaying()) {
					addMenuItem(menu, 15, R.string.audio_context_menu_play);
				}

				// Reads the field without a lookup, so rewind is absent until the seek bar has
				// been found once.
				if (this.seekBar != null && this.seekBar.getProgress() > 0) {
					addMenuItem(menu, 18, R.string.audio_context_menu_rewind);
				}

				if (this.audioCache.isStored(this.getCurrentUri())) {
					addMenuItem(menu, 19, R.string.audio_context_menu_delete);
				}
			}
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Object dialog;
		switch(id) {
		case 0:
			dialog = DialogFactory.createAboutDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return (Dialog)dialog;
	}

	/**
	 * Keeps references to the go-to, download, cancel and delete entries for later visibility
	 * updates. With sharing enabled, the share entry gets a text/plain SEND intent built from
	 * title, artist, album, date and URI; otherwise the share entry is removed.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = this.getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_episode_options_menu, menu);
		this.goToCurrentItem = menu.findItem(R.id.goto_current_track);
		this.downloadItem = menu.findItem(R.id.download);
		this.cancelDownloadItem = menu.findItem(R.id.cancel_download);
		this.deleteItem = menu.findItem(R.id.delete);
		if(this.shareEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if(shareItem != null) {
				ShareActionProvider shareProvider = (ShareActionProvider)shareItem.getActionProvider();
				shareProvider.setShareHistoryFileName("share_history.xml");
				String shareText = "";
				String shareSubject = this.getTitle().toString();
				if(this.playlist != null) {
					AudioItem shareIntent = this.playlist.getItem(this.trackIndex);
					if(shareIntent != null) {
						shareText = shareIntent.getTitle();
						String shareArtist = shareIntent.getArtist();
						String shareAlbum = shareIntent.getAlbum();
						String date = shareIntent.getDate();
						boolean hasArtist = shareArtist != null && shareArtist.length() > 0;
						boolean hasAlbum = shareAlbum != null && shareAlbum.length() > 0;
						boolean hasDate = date != null && date.length() > 0;
						// For example, title "Ep 1" with artist "Host" and no album or date gives
						// "Ep 1 (Host) " followed by the item's URI.
						if(hasArtist || hasAlbum || hasDate) {
							shareText = shareText + " (";
							if(hasArtist) {
								shareText = shareText + shareArtist;
								if(hasAlbum) {
									shareText = shareText + ", " + shareAlbum;
								}

								if(hasDate) {
									Date artistAlbumDate = DateParser.parse(date);
									if(artistAlbumDate != null) {
										shareText = shareText + ", " + DateUtils.formatDateTime(this, artistAlbumDate.getTime(), 524304);
									}
								}
							} else if(hasAlbum) {
								shareText = shareText + shareAlbum;
								if(hasDate) {
									Date artistAlbumDate1 = DateParser.parse(date);
									if(artistAlbumDate1 != null) {
										shareText = shareText + ", " + DateUtils.formatDateTime(this, artistAlbumDate1.getTime(), 524304);
									}
								}
							}

							if(hasDate) {
								Date artistAlbumDate2 = DateParser.parse(date);
								if(artistAlbumDate2 != null) {
									shareText = shareText + DateUtils.formatDateTime(this, artistAlbumDate2.getTime(), 524304);
								}
							}

							shareText = shareText + ")";
						}

						shareText = shareText + " ";
						shareText = shareText + shareIntent.getUri();
					}
				} else {
					// Without a playlist, the shared text is the screen title.
					shareText = shareSubject;
				}

				Intent sendIntent = new Intent("android.intent.action.SEND");
				sendIntent.setType("text/plain");
				sendIntent.putExtra("android.intent.extra.TEXT", this.getString(R.string.listening_to, new Object[]{shareText}));
				shareProvider.setShareIntent(sendIntent);
			}
		} else {
			menu.removeItem(R.id.share);
		}

		MenuHelper.addCommonItems(inflater, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// AppLifecycle is notified first, then the background image's drawables are released if
		// one was set.
		AppLifecycle.onDestroy(this);
		super.onDestroy();
		if(this.backgroundImage != null) {
			this.backgroundImage.setImageDrawable(null);
			this.backgroundImage.setBackgroundDrawable(null);
			this.backgroundImage = null;
		}

	}

	/**
	 * Replaces the playlist only when the manager has one. It shows the requested track only for
	 * an index other than -1.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if(intent != null) {
			// setIntent makes later getIntent calls, such as the one in onStart, see this intent's
			// TRACK_INDEX.
			this.setIntent(intent);
			Playlist playlist = Podcast7633_PlaylistManager.getCurrentPlaylist();
			if(playlist != null) {
				this.playlist = playlist;
			}

			int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
			if(trackIndex != -1) {
				this.showTrack(trackIndex);
			}
		}

	}

	/**
	 * Handles the options menu ids with the same actions as the context menu. Unknown ids go to
	 * MenuHelper's common items, then to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		Intent intent;
		switch(item.getItemId()) {
		case R.id.delete:
			if(this.audioCache != null) {
		        this.audioCache.deleteCachedFile(this.getCurrentUri());
		    } else {
				intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
				intent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", this.getCurrentUri());
				this.startService(intent);
			}
			break;
		case R.id.goto_current_track:
			if(this.playlist != null) {
				int intent1 = this.playlist.getCurrentIndex();
				// -1 from getCurrentIndex means the playlist has no current track, which is
				// reported with a toast.
				if(intent1 != -1) {
					this.showTrack(intent1);
				} else {
					Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.download:
			if(this.audioCache != null) {
				this.audioCache.startDownload(this.getCurrentUri(), false, false);
			} else {
				intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
				intent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", this.getCurrentUri());
				intent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
				this.startService(intent);
			}
			break;
		case R.id.cancel_download:
			if(this.audioCache != null) {
		        this.audioCache.cancelDownload(this.getCurrentUri());
		    }
			break;
		case R.id.preferences:
			this.startActivity(new Intent(this, PodcastPreferences.class));
			break;
		case R.id.stop:
			if(this.isPlaylistTrackActive()) {
				this.startService(new Intent("com.mivorio.dev232445.app329753.audio.action.STOP", null, this.getApplicationContext(), AudioService.class));
			}
			break;
		case R.id.rewind:
			if(this.isPlaylistTrackActive()) {
				// isPlaylistTrackActive guarantees a bound service before seekTo is called.
				this.audioService.seekTo(0);
				if(this.audioCache != null && this.playlist != null) {
					AudioItem itemUri = this.playlist.getCurrentItem();
					if(itemUri != null) {
						this.audioCache.setProgress(itemUri.getUri(), 0);
					}
				}

				if(this.getSeekBar() != null && this.isCurrentTrackPlaying()) {
					this.seekBar.setProgress(0);
					this.setCurrentTime("0:00");
				}
			}
			break;
		default:
			handled = MenuHelper.handleCommonItem(this, item) || super.onOptionsItemSelected(item);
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
		}

	}

	/**
	 * Sets the entries' visibility outright each time the menu is prepared. The rules are close to
	 * updateGotoMenu and updateDownloadMenu, but cancel also covers QUEUED and the static
	 * canDownload can hide all three download entries.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean handled = true;
		if(this.goToCurrentItem != null) {
			if(this.playlist != null && this.audioService != null) {
				boolean showCurrentTrack = this.playlist.matches(this.audioService.getPlaylist());
				// allowDownload holds the playlist's current index here. -1, or the index on show,
				// hides the go-to entry.
				int allowDownload = this.playlist.getCurrentIndex();
				this.goToCurrentItem.setVisible(showCurrentTrack && allowDownload != -1 && allowDownload != this.trackIndex);
			} else {
				this.goToCurrentItem.setVisible(false);
			}
		}

		if(canDownload && this.audioCache != null && this.playlist != null) {
			String currentUri = this.getCurrentUri();
			AudioItem item = this.playlist.getItem(this.trackIndex);
			boolean canDownload = item != null && item.isRemote() && !this.audioCache.isStored(currentUri);
			if(this.downloadItem != null) {
				this.downloadItem.setVisible(canDownload && this.isDownloadable(currentUri));
			}

			if(this.cancelDownloadItem != null) {
				this.cancelDownloadItem.setVisible(canDownload && this.isQueuedOrDownloading(currentUri));
			}

			if(this.deleteItem != null) {
				this.deleteItem.setVisible(item != null && item.isRemote() && this.audioCache.isStored(this.getCurrentUri()));
			}
		} else {
			if(this.downloadItem != null) {
				this.downloadItem.setVisible(false);
			}

			if(this.cancelDownloadItem != null) {
				this.cancelDownloadItem.setVisible(false);
			}

			if(this.deleteItem != null) {
				this.deleteItem.setVisible(false);
			}
		}

		handled = handled && super.onPrepareOptionsMenu(menu);
		return handled;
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
		outState.putInt("Track", this.trackIndex);
	}

	/**
	 * Loads the playlist if missing, shows the saved or requested track, reloads the play mode,
	 * binds each service at most once per start and registers the three receivers. It then syncs
	 * progress. onStop undoes each step and clears the flags and fields checked here, so the next
	 * onStart repeats them.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		AppLifecycle.onStart(this);
		if(this.playlist == null) {
			this.playlist = Podcast7633_PlaylistManager.getCurrentPlaylist();
			this.playlist = Podcast7633_PlaylistManager.getCurrentPlaylist();
			Playlist playlist = this.playlist;
		}

		if(this.playlist != null) {
			if(this.trackIndex != -1) {
				this.showTrack(this.trackIndex);
			} else {
				Intent playIntent = this.getIntent();
				if(playIntent != null) {
					int cacheIntent = playIntent.getIntExtra("TRACK_INDEX", -1);
					if(cacheIntent != -1) {
						this.showTrack(cacheIntent);
					}
				}
			}
		}

		this.playMode = PodcastPreferences.getPlayMode(this);
		// This bind uses a START intent without startService, unlike startAudioService.
		if(!this.serviceBound && !this.serviceBindRequested) {
			this.serviceBindRequested = true;
			Intent startIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.START", null, this.getApplicationContext(), AudioService.class);
			startIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
			this.bindService(startIntent, this.audioConnection, 1);
		}

		if(!this.cacheBound && !this.cacheBindRequested) {
			this.cacheBindRequested = true;
			Intent cacheStartIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.START", null, this.getApplicationContext(), AudioCacheService.class);
			this.bindService(cacheStartIntent, this.cacheConnection, 1);
		}

		if(this.audioReceiver == null) {
			IntentFilter audioFilter = new IntentFilter("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED");
			audioFilter.addAction("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED");
			audioFilter.addAction("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED");
			audioFilter.addAction("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED");
			audioFilter.addAction("com.mivorio.dev232445.app329753.broadcast.ERROR");
			audioFilter.addCategory("android.intent.category.DEFAULT");
			this.audioReceiver = new Podcast7633_Episode$AudioServiceReceiver(this);
			if(this.audioReceiver != null) {
				this.registerReceiver(this.audioReceiver, audioFilter);
			}
		}

		if(this.downloaderReceiver == null) {
			IntentFilter downloaderFilter = new IntentFilter("com.mivorio.dev232445.app329753.FileDownloader.broadcast.DOWNLOADED");
			downloaderFilter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.PROGRESS");
			downloaderFilter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.CANCELLED");
			downloaderFilter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.ERROR");
			downloaderFilter.addCategory("android.intent.category.DEFAULT");
			this.downloaderReceiver = new Podcast7633_Episode$FileDownloaderReceiver(this);
			if(this.downloaderReceiver != null) {
				this.registerReceiver(this.downloaderReceiver, downloaderFilter);
			}
		}

		if(this.cacheReceiver == null) {
			IntentFilter cacheFilter = new IntentFilter("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED");
			cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE");
			cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE");
			cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED");
			cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED");
			cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR");
			cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED");
			cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADING");
			cacheFilter.addCategory("android.intent.category.DEFAULT");
			this.cacheReceiver = new Podcast7633_Episode$AudioCacheServiceReceiver(this);
			if(this.cacheReceiver != null) {
				this.registerReceiver(this.cacheReceiver, cacheFilter);
			}
		}

		// With no audio service bound yet, this call leaves the screen as it is.
		this.startProgressUpdates();
		Analytics.startSession(this, "Podcast Episode");
	}

	/**
	 * Saves the cache under the same file name the cache receiver's LOADED check compares,
	 * directly or through a SAVE_CACHE intent when unbound. It then unbinds both services,
	 * unregisters the receivers and drops cached views so the next start looks them up again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(this.audioCache != null) {
			this.audioCache.saveCache("Podcast7633_cache.dat");
		} else {
			Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.SAVE_CACHE", null, this.getApplicationContext(), AudioCacheService.class);
			intent.putExtra("com.mivorio.dev232445.app329753.extra.FILENAME", "Podcast7633_cache.dat");
			this.startService(intent);
		}

		if(this.serviceBound) {
			// The bound and requested flags are reset with the reference, so the next onStart
			// binds again.
			this.unbindService(this.audioConnection);
			this.serviceBound = false;
			this.serviceBindRequested = false;
			this.audioService = null;
		}

		if(this.cacheBound) {
			this.unbindService(this.cacheConnection);
			this.cacheBound = false;
			this.cacheBindRequested = false;
			this.audioCache = null;
		}

		if(this.audioReceiver != null) {
			this.unregisterReceiver(this.audioReceiver);
			this.audioReceiver = null;
		}

		if(this.downloaderReceiver != null) {
			this.unregisterReceiver(this.downloaderReceiver);
			this.downloaderReceiver = null;
		}

		if(this.cacheReceiver != null) {
			this.unregisterReceiver(this.cacheReceiver);
			this.cacheReceiver = null;
		}

		this.statusText = null;
		this.seekBar = null;
		AppLifecycle.stop();
		Analytics.endSession(this);
	}
}
