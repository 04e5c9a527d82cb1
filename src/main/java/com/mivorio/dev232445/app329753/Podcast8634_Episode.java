/*
 * Shows one podcast episode from the current playlist and lets the user play, pause, stop, rewind,
 * stream, download or delete it. In onStart the screen binds to AudioService and AudioCacheService
 * and registers three broadcast receivers. Those receivers call back into the package-private
 * methods here to update the status text, seek bar, buttons and menus. In onStop it saves the
 * cache, unbinds and unregisters, and clears the service fields. currentTrackIndex is the shared
 * state that all these paths read. startPlayback decides, from the item type, the cache and the
 * play mode, whether to play directly, stream, or download first.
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

public class Podcast8634_Episode extends SherlockActivity {
    /**
     * -1 means no track is shown. showTrack sets it only after finding an item at the index, and
     * onSaveInstanceState saves it under "Track".
     */
    int currentTrackIndex = -1;
    /**
     * cacheBound/serviceBound are cleared in onStop when unbinding. The matching *Binding flags
     * are set when bindService is called, so onStart does not ask for a second bind while one is
     * pending.
     */
    boolean cacheBound;
    boolean serviceBound;
    private boolean cacheBinding;
    boolean cacheFlag;
    private boolean serviceBinding;
	
	/**
	 * Gates the download entries in the context menu and all three download items in
	 * onPrepareOptionsMenu.
	 */
	private static boolean downloadsEnabled = true;
    int appId = -1;
    private static ResourceHelper themeHelper = new ResourceHelper();
    /**
     * While false, onCreateOptionsMenu removes the share item instead of building a share intent.
     */
    private boolean shareEnabled = false;
	
	/**
	 * Looked up lazily and cleared in onStop. Use getSeekBar() where a null field is possible.
	 */
	SeekBar seekBar;
    TextView currentTimeText;

    private ServiceConnection audioServiceConnection = new EpisodeServiceConnection(this);
    private Podcast8634_Episode$AudioServiceReceiver audioServiceReceiver;
    private Podcast8634_Episode$AudioCacheServiceReceiver cacheReceiver;
    private Podcast8634_Episode$FileDownloaderReceiver fileDownloaderReceiver;
    private ImageView artworkView;
    private View buttonsView;
    private TextView totalTimeText;
    private TextView statusText;
    private MenuItem gotoCurrentItem;
    private ImageButton pauseButton;
    private ImageButton playButton;
    private MenuItem deleteItem;
    private MenuItem cancelDownloadItem;
    private MenuItem downloadItem;
    ProgressBar downloadProgress;

    private ServiceConnection cacheServiceConnection = new EpisodeCacheConnection3(this);

    private RepeatingTask blinkingTask;

    /**
     * Set from Podcast8634_PlaylistManager.getCurrentPlaylist() in onStart or onNewIntent. Most
     * methods treat null as "nothing to show" and return early.
     */
    Playlist playlist;
    private EpisodePlayClickListener3 playClickListener;
    private EpisodeToggleClickListener pauseClickListener;
    /**
     * Non-null only between the connection delivering the service and onStop. Every use checks for
     * null first.
     */
    AudioService audioService;
    /**
     * Posted on the seek bar one second later by updateSeekBar while the player is playing.
     */
    Runnable progressUpdater;
    AudioCacheService audioCacheService;

    /**
     * STREAM until onStart reads the user's preference. startPlayback uses it when the user picks
     * the default Play entry (context item 15).
     */
    PlayMode playMode;
	
	/**
	 * Used by the cache receiver to post a delayed state update after a cached file is deleted.
	 */
	final Handler handler;

    public Podcast8634_Episode() {
        super();
        // The task passed here is the blinker; startBlinking starts it and stopBlinking stops it, so the
        // names read inverted against what happens.
        blinkingTask = new RepeatingTask(new EpisodeVisibilityBlinker(this));
        // The helpers are built here, before onCreate, because onCreate attaches the click
        // listeners to the buttons and the blinker must exist before any state change calls
        // startBlinking.
        progressUpdater = new EpisodeProgressUpdater3(this);
		handler = new Handler();
        playMode = PlayMode.STREAM;
        playClickListener = new EpisodePlayClickListener3(this, (byte)0);
        pauseClickListener = new EpisodeToggleClickListener(this, (byte)0);
    }

    /**
     * Looks up the view only when the field is null, so after onStop clears it the next call finds
     * it again.
     */
    final SeekBar getSeekBar() {
        if (seekBar == null)
            seekBar = (SeekBar)findViewById(R.id.seekbar);
        return seekBar;
    }

    /**
     * The cache's status wins unless it is NONE or no cache service is bound. For example, while
     * playing a downloaded file, DOWNLOADED is shown rather than the PLAYING fallback.
     */
    final CacheStatus resolveStatus(String uri, CacheStatus status) {
        CacheStatus cacheStatus = CacheStatus.NONE;
		if (audioCacheService != null)
			cacheStatus = audioCacheService.getStatus(uri);
        if (cacheStatus == CacheStatus.NONE)
            cacheStatus = status;
        return cacheStatus;
    }

    /**
     * Returns with nothing changed, currentTrackIndex included, when there is no playlist or no
     * item at the index. Otherwise it fills in the views, restores status and position from the
     * cache, refreshes the menus and syncs with the player.
     */
    void showTrack(int trackIndex) {
    	if (playlist == null)
    		return;
		AudioItem audioItem = playlist.getItem(trackIndex);
    	if (audioItem == null)
    		return;
		
		currentTrackIndex = trackIndex;
		
		String title = audioItem.getTitle();
		String description = audioItem.getDescription();
		
		String date = "";
		// A parsable date is shown relative to now, rounded to minutes with abbreviated units. A
		// date that DateParser cannot read is shown as the raw string.
		if (audioItem.getDate() != null && audioItem.getDate().length() > 0) {
			Date date2 = DateParser.parse(audioItem.getDate());
			Date now = new Date();
			if (date2 != null)
				date = DateUtils.getRelativeTimeSpanString(date2.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE | DateUtils.FORMAT_ABBREV_MONTH).toString();
			else
				date = audioItem.getDate();
		}
		
		TextView titleView = (TextView)this.findViewById(R.id.title_text);
		if (titleView != null)
			titleView.setText(title);
		
		TextView trackText = (TextView)this.findViewById(R.id.track_text);
		if (this.currentTrackIndex != -1 && playlist != null) {
			// The track number is 1-based: index 2 in a 10-item playlist passes 3 and 10 to the
			// x_of_y string.
			String trackString = this.getString(R.string.x_of_y, this.currentTrackIndex + 1, playlist.size());
			if (trackText != null) {
				trackText.setText(trackString);
				trackText.setVisibility(View.VISIBLE);
			}
		} else if (trackText != null)
			trackText.setVisibility(View.GONE);
		
		TextView dateText = (TextView)this.findViewById(R.id.date_text);
		if (date != null && date.length() > 0) {
			if (dateText != null) {
				dateText.setText(date);
				dateText.setVisibility(View.VISIBLE);
			}
		} else if (dateText != null)
			dateText.setVisibility(View.GONE);
		
		TextView descriptionText = (TextView)this.findViewById(R.id.description_text);
		if (descriptionText != null) {
			if (description != null)
				descriptionText.setText(description);
			else
				descriptionText.setText(this.getString(R.string.no_description));
		}
		
		TextView artistHeading = (TextView)this.findViewById(R.id.artist_heading);
		View artistLine = this.findViewById(R.id.artist_line);
		TextView artistText = (TextView)this.findViewById(R.id.artist_text);
		String artist = "";
		if (artist.length() > 0) {
			if (artistHeading != null)
				artistHeading.setVisibility(View.VISIBLE);
			if (artistLine != null)
				artistLine.setVisibility(View.VISIBLE);
			if (artistText != null) {
				artistText.setText(artist);
				artistText.setVisibility(View.VISIBLE);
			}
		} else {
			if (artistHeading != null)
				artistHeading.setVisibility(View.GONE);
			if (artistLine != null)
				artistLine.setVisibility(View.GONE);
			if (artistText != null)
				artistText.setVisibility(View.GONE);
		}

	    updateStatus(audioItem.getUri());

		// The duration is in seconds and the seek bar works in milliseconds. For example, 90 gives
		// a max of 90000, matching the millisecond positions the player broadcasts.
		if (audioItem.getDuration() > 0) {
			this.setTotalTime(TimeFormatter.formatSeconds(audioItem.getDuration()));
			if (this.getSeekBar() != null)
				seekBar.setMax(audioItem.getDuration() * 1000);
		}
		// Puts the seek bar back to the position stored in the cache, when one greater than 0
		// exists.
		updateProgress(audioItem.getUri());
		
		this.updateMenuItems();
        this.updateDownloadMenu();
		
		// Follows the same state-to-display rules as updatePlayerState, so the screen matches the
		// player even if no broadcast arrives after the switch.
		if (audioService != null) {
			boolean playing = audioService.isPlaying();
	        this.updatePlayPauseButtons(playing);
			PlayerState state = audioService.getPlayerState();
			if (state == PlayerState.Playing) {
				this.updateSeekBar();
				this.stopBlinking();
                CacheStatus status = this.resolveStatus(this.getCurrentUri(), CacheStatus.PLAYING);
                this.setStatus(status);
			} else if (state == PlayerState.Paused) {
				this.startBlinking();
                this.setStatus(CacheStatus.PAUSED);
            } else if (state == PlayerState.Stopped) {
        		this.resetSeekBar();
                this.stopBlinking();
                CacheStatus status = this.resolveStatus(this.getCurrentUri(), CacheStatus.STOPPED);
        		this.setStatus(status);
            } else if (state == PlayerState.Preparing) {
                this.stopBlinking();
                // Show buffering while a remote file that is not cached is being prepared
                if (playlist != null) {
                    AudioItem item = playlist.getItem(currentTrackIndex);
                    if (item != null) {
                        if (item.isRemote()) {
                            if (audioCacheService == null || !audioCacheService.isStored(item.getUri())) {
                                this.setStatusText(this.getString(R.string.buffering));
                            }
                        }
                    }
                }
            }
		}
	
		Analytics.trackEvent("Podcast (" + MenuHelper.getActivityTitle(this, appId) + ")", "Show Track", title);
	}

    /**
     * startService keeps the service running after this activity unbinds. The first call also
     * binds it. Once bound, the seek bar is refreshed at once from the service.
     */
    void startAudioService(Intent intent) {
		this.startService(intent);
		if (!serviceBound) {
			serviceBinding = true;
			this.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		} else
			this.updateSeekBar();
	}

    /**
     * The menu is filled by several checks that can add the same id, for example pause in more
     * than one branch; this keeps each entry to one copy.
     */
    private static void addMenuItem(ContextMenu menu, int id, int titleId) {
		if (menu.findItem(id) == null)
			menu.add(Menu.NONE, id, 0, titleId);
	}

    /**
     * The bar shows only while progress < max: 50 of 100 is visible, while 100 of 100 hides it.
     */
    void setDownloadProgress(int progress, int max) {
		if (downloadProgress == null)
			downloadProgress = (ProgressBar)findViewById(R.id.download_progress);
		if (downloadProgress != null) {
			downloadProgress.setMax(max);
			downloadProgress.setProgress(progress);
			downloadProgress.setVisibility(progress < max ? View.VISIBLE : View.GONE);
		}
	}

    /**
     * Maps a player state to the buttons, seek bar, blinking and status text. Playing and Stopped
     * let a cache status override the default label; Paused always shows PAUSED and starts the
     * blinking.
     */
    void updatePlayerState(PlayerState state) {
		boolean playing = (state == PlayerState.Playing);

        this.updatePlayPauseButtons(playing);

        if (state == PlayerState.Playing) {
            this.updateSeekBar();
            this.stopBlinking();
            CacheStatus status = this.resolveStatus(this.getCurrentUri(), CacheStatus.PLAYING);
            this.setStatus(status);
        } else if (state == PlayerState.Paused) {
            this.startBlinking();
            this.setStatus(CacheStatus.PAUSED);
        } else if (state == PlayerState.Stopped) {
            this.resetSeekBar();
            this.stopBlinking();
            CacheStatus status = this.resolveStatus(this.getCurrentUri(), CacheStatus.STOPPED);
            this.setStatus(status);
        } else if (state == PlayerState.Preparing) {
            this.stopBlinking();
            // Show buffering while a remote file that is not cached is being prepared
            if (playlist != null) {
                AudioItem item = playlist.getItem(currentTrackIndex);
                if (item != null) {
                    if (item.isRemote()) {
                        if (audioCacheService == null || !audioCacheService.isStored(item.getUri())) {
                            this.setStatusText(this.getString(R.string.buffering));
                        }
                    }
                }
            }
        }
	}

    /**
     * Records status in the cache; when the player has this file its position is saved along with
     * the status so playback can resume there.
     */
    void updateCacheStatus(String uri, CacheStatus status) {
		// Does nothing unless the URI, the cache service and the playlist are all present. The
		// player position is used only when the player's current item has this same URI; otherwise
		// level stays -1 and only the status is stored.
		if (uri != null && audioCacheService != null && playlist != null)
		{
			int level = -1;
			if (audioService != null && uri.equals(audioService.getCurrentItem().getUri()))
				level = audioService.getPosition();
			if (level != -1)
				audioCacheService.setProgressStatus(uri, level, status);
			else
				audioCacheService.setStatus(uri, status);
		}
	}

    /**
     * STOPPED and READY show an empty status line; every other status shows its label.
     */
    void setStatus(CacheStatus status) {
		if (statusText == null)
			statusText = (TextView)this.findViewById(R.id.status_text);
		if (statusText != null) {
			if (status == CacheStatus.STOPPED || status == CacheStatus.READY)
				statusText.setText("");
			else
				statusText.setText(status.getLabel(this));
		}
	}

    /**
     * Needs a valid currentTrackIndex. Local files and assets always play. A remote item plays if
     * cached, streams in STREAM mode, and otherwise starts a download with autoplay if canDownload
     * allows. The parameter, not the playMode field, decides stream versus download.
     */
    void startPlayback(PlayMode playMode) {
		if (playlist == null || !playlist.isValidIndex(currentTrackIndex))
			return;

		// The player gets this screen's playlist before the PLAY intent, because the intent
		// carries only a track index into that playlist.
		if (audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refreshPlaylist();
			audioService.setManualControl(true);
		}
		
		final AudioItem audioItem = playlist.getItem(currentTrackIndex);
		if (audioItem != null) {
			if (audioItem.isLocalFile() || audioItem.isAsset()) { // URL or resource
				final Intent intent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, this.getApplicationContext(), AudioService.class);
				intent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", currentTrackIndex);
				intent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
				// Playback starts where the seek bar is, and the same position is stored in the
				// cache as the resume point.
				int seekPosition = this.getSeekPosition();
				intent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", seekPosition);
				if (audioCacheService != null)
					audioCacheService.setProgress(audioItem.getUri(), seekPosition);
                this.setStatus(CacheStatus.PLAYING);
				this.startAudioService(intent);
			} else if (!audioItem.isLocalFile()) { // Not a local file
                if (audioItem.isRemote()) { // Network file
					if (audioCacheService != null) {
						if (audioCacheService.isStored(audioItem.getUri())) { // In cache?
							// Play the file
							final Intent intent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, this.getApplicationContext(), AudioService.class);
							intent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", currentTrackIndex);
							intent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
							int seekPosition = this.getSeekPosition();
							intent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", seekPosition);
							audioCacheService.setProgress(audioItem.getUri(), seekPosition);
                            // A cached file still shows STREAMING if the player is already
                            // streaming this same track.
                            if (audioService != null && isCurrentTrack(audioService.getCurrentItem().getUri()) && audioService.isStreaming())
                                this.setStatus(CacheStatus.STREAMING);
                            else
                                this.setStatus(CacheStatus.PLAYING);
							this.startAudioService(intent);
                        } else if (playMode == PlayMode.STREAM) { // Stream it?
                            final Intent intent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, this.getApplicationContext(), AudioService.class);
                            intent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", currentTrackIndex);
                            intent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
                            int seekPosition = this.getSeekPosition();
                            intent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", seekPosition);
                            audioCacheService.setProgress(audioItem.getUri(), seekPosition);
                            // The reverse case: in stream mode the label shows PLAYING if the
                            // player is already playing this track from a local file.
                            if (audioService != null && isCurrentTrack(audioService.getCurrentItem().getUri()) && audioService.isPlayingLocalFile())
                                this.setStatus(CacheStatus.PLAYING);
                            else
                                this.setStatus(CacheStatus.STREAMING);
                            this.startAudioService(intent);
                        } else if (this.canDownload(audioItem.getUri())) { // Download it?
							// Download then play it
                            final String fromUri = audioItem.getUri();
                            if (fromUri != null && fromUri.length() > 0) {
								if (StorageUtils.isExternalStorageWritable()) {
                                    audioCacheService.setProgress(audioItem.getUri(), this.getSeekPosition());
                                    // The third argument is the autoplay flag; true comes back as
                                    // AUTOPLAY in the DOWNLOADED broadcast, where the cache
                                    // receiver starts playback.
                                    if (!audioCacheService.startDownload(fromUri, false, true)) {
										Toast.makeText(this,R.string.error_unable_to_start_download, Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(this,R.string.error_external_storage_not_available, Toast.LENGTH_LONG).show();
								}
							}
						}
					} else {
						Toast.makeText(this,R.string.error_unable_to_access_cache, Toast.LENGTH_LONG).show();
					}
				}
				
			}
		}
	}

    /**
     * The click target of the whole button area switches with the state, so tapping it pauses
     * while playing and plays otherwise; only one of the two buttons is visible.
     */
    void updatePlayPauseButtons(boolean playing) {
		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		if (buttonsView == null)
			buttonsView = findViewById(R.id.buttons);
		if (buttonsView != null)
			buttonsView.setOnClickListener(playing ? pauseClickListener : playClickListener);
		if (playButton != null)
			playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
		if (pauseButton != null)
			pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
	}

    /**
     * False when the cache service is not bound. Any status other than QUEUED, DOWNLOADING,
     * DOWNLOADED or PLAYING allows a download, including NONE, ERROR and CANCELLED.
     */
    private boolean canDownload(String uri) {
		boolean can = false;
		if (audioCacheService != null) {
			CacheStatus status = audioCacheService.getStatus(uri);
			if (status != CacheStatus.QUEUED && status != CacheStatus.DOWNLOADING && status != CacheStatus.DOWNLOADED && status != CacheStatus.PLAYING)
				can = true;
		}
		return can;
	}

    /**
     * True when the player holds this screen's playlist, whatever track it is on and whether or
     * not it is playing.
     */
    private boolean isPlayingCurrent() {
		return (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()));
	}

    private boolean isQueuedOrDownloading(String uri) {
		boolean queued = false;
		if (audioCacheService != null) {
			CacheStatus status = audioCacheService.getStatus(uri);
			if (status == CacheStatus.QUEUED || status == CacheStatus.DOWNLOADING)
				queued = true;
		}
		return queued;
	}

    void hideDownloadProgress() {
		if (downloadProgress == null)
			downloadProgress = (ProgressBar)findViewById(R.id.download_progress);
		if (downloadProgress != null)
			downloadProgress.setVisibility(View.GONE);
	}

    /**
     * Adds to isPlayingCurrent that the player's index equals the shown track; it does not check
     * that audio is actually playing.
     */
    private boolean isCurrentTrackPlaying() {
		return (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && audioService.getCurrentIndex() == currentTrackIndex);
	}

    final boolean isCurrentTrack(String uri) {
        // An empty URI must not count as a match, since getCurrentUri() returns an empty string
        // when no track is shown.
        if (uri == null || uri.length() == 0)
            return false;

        String currentUri = this.getCurrentUri();
        return uri.equals(currentUri);
    }

    final void pausePlayback() {
		if (audioService != null && playlist != null && isCurrentTrackPlaying()) {
            // PAUSED is written to the cache before the PAUSE intent is sent, so the status is
            // already stored when the player's state broadcast arrives.
            if (audioCacheService != null)
                audioCacheService.setStatus(this.getCurrentUri(), CacheStatus.PAUSED);
			final Intent intent = new Intent("com.mivorio.dev232445.app329753.audio.action.PAUSE", null, this.getApplicationContext(), AudioService.class);
			this.startService(intent);
		}
	}

    final void setStatusText(String status) {
		if (statusText == null)
			statusText = (TextView)this.findViewById(R.id.status_text);
		if (statusText != null)
			statusText.setText(status);
	}

    /**
     * Returns 0 when there is no seek bar, so playback then starts from the beginning.
     */
    private int getSeekPosition() {
		int seekPosition = 0;
		if (this.getSeekBar() != null)
			seekPosition = seekBar.getProgress();
		return seekPosition;
	}

    /**
     * Does nothing when no cache service is bound, which leaves the current status text in place.
     */
    final void updateStatus(String uri) {
        if (audioCacheService != null) {
            CacheStatus status = audioCacheService.getStatus(uri);
            this.setStatus(status);
        }
    }

    /**
     * Most URI comparisons go through this method; callers check for empty rather than null.
     */
    final String getCurrentUri() {
		// Empty when there is no playlist or no item at currentTrackIndex.
		AudioItem item = playlist != null ? playlist.getItem(currentTrackIndex) : null;
		return item != null ? item.getUri() : "";
	}

    final void updateProgress(String uri) {
		if (audioCacheService != null) {
			final int progress = audioCacheService.getProgress(uri);
			// Only a stored position above 0 is applied, so 0 or nothing stored leaves the seek
			// bar as it is.
			if (progress > 0 && this.getSeekBar() != null) {
				seekBar.setProgress(progress);
				this.setCurrentTime(TimeFormatter.formatMillis(progress));
			}
		}
	}

    /**
     * Shows "go to current track" when the player is on this playlist but on a different track.
     * For example, with track 2 shown and the player on track 4 it becomes visible. The menu is
     * invalidated only when the visibility actually changes.
     */
    final void updateMenuItems() {
        if (gotoCurrentItem != null) {
			boolean visible = gotoCurrentItem.isVisible();
			boolean makeVisible = (audioService != null && currentTrackIndex != -1 && this.isPlayingCurrent() && !(playlist != null && playlist.getCurrentIndex() == currentTrackIndex));
			
			if (visible != makeVisible) {
				gotoCurrentItem.setVisible(makeVisible);
				this.invalidateOptionsMenu();
			}
		}
	}

    private void setTotalTime(String time) {
		if (totalTimeText == null)
			totalTimeText = (TextView)this.findViewById(R.id.time_total);
		if (totalTimeText != null)
			totalTimeText.setText(time);
	}

    /**
     * canDownload is true for a remote item that is not yet stored. Download then also needs an
     * allowing cache status. Cancel shows only for DOWNLOADING; onPrepareOptionsMenu also shows it
     * for QUEUED and checks downloadsEnabled. Delete shows for a stored remote item. Without a
     * cache or playlist all three are hidden.
     */
    final void updateDownloadMenu() {
		boolean invalidate = false;
		
		if (audioCacheService != null && playlist != null) {
			String uri = this.getCurrentUri();
			AudioItem audioItem = playlist.getItem(currentTrackIndex);
			final boolean canDownload = (audioItem != null && audioItem.isRemote() && !(audioCacheService.isStored(uri)));
			if (downloadItem != null) {
				boolean visible = downloadItem.isVisible();
				boolean makeVisible = canDownload && this.canDownload(uri);
				if (visible != makeVisible) {
					downloadItem.setVisible(makeVisible);
					invalidate = true;
				}
			}
			if (cancelDownloadItem != null) {
				boolean visible = cancelDownloadItem.isVisible();
				boolean makeVisible = (canDownload && (audioCacheService != null && audioCacheService.getStatus(uri) == CacheStatus.DOWNLOADING));
				if (visible != makeVisible) {
					cancelDownloadItem.setVisible(makeVisible);
					invalidate = true;
				}
			}
			if (deleteItem != null) {
				boolean visible = deleteItem.isVisible();
				boolean makeVisible = (audioItem != null && audioItem.isRemote() && this.audioCacheService.isStored(this.getCurrentUri()));
				if (visible != makeVisible) {
					deleteItem.setVisible(makeVisible);
					invalidate = true;
				}
			}
		} else {
			if (downloadItem != null && downloadItem.isVisible()) {
				downloadItem.setVisible(false);
				invalidate = true;
			}
			if (cancelDownloadItem != null && cancelDownloadItem.isVisible()) {
				cancelDownloadItem.setVisible(false);
				invalidate = true;
			}
			if (deleteItem != null && deleteItem.isVisible()) {
				deleteItem.setVisible(false);
				invalidate = true;
			}
		}
		
		// A single invalidate after all three checks makes the options menu rebuild once, through
		// onPrepareOptionsMenu.
		if (invalidate)
			this.invalidateOptionsMenu();
	}

    final void setCurrentTime(String time) {
		if (currentTimeText == null)
			currentTimeText = (TextView)this.findViewById(R.id.time_current);
		if (currentTimeText != null)
			currentTimeText.setText(time);
	}

    final void resetSeekBar() {
		if (seekBar == null)
			seekBar = (SeekBar)this.findViewById(R.id.seekbar);
		if (seekBar != null)
			seekBar.setProgress(0);
		// resetSeekBar always writes "0:00", even when the seek bar itself is not found.
		this.setCurrentTime("0:00");
	}

    final void updateSeekBar() {
		// The seek bar is always looked up again here, which also restores the field after onStop
		// cleared it.
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar == null || audioService == null)
			return;
		
		// The player counts as on this track only when it holds this playlist at the same index.
		boolean isCurrentTrack = (playlist != null && playlist.matches(audioService.getPlaylist()));
		if (isCurrentTrack && audioService.getCurrentIndex() != currentTrackIndex)
			isCurrentTrack = false;

		// When the player is prepared on this track, its duration and position (in milliseconds)
		// drive the seek bar and times. Otherwise the position stored in the cache for the shown
		// item is used.
		final boolean isPlaying = audioService.isPrepared() && isCurrentTrack;
		if (isPlaying) {
			seekBar.setMax(audioService.getDuration());
			int level = audioService.getPosition();
			if (level > 0) {
				seekBar.setProgress(level);
				this.setCurrentTime(TimeFormatter.formatMillis(level));
			} else {
				seekBar.setProgress(0);
				this.setCurrentTime("0:00");
			}
			int duration = audioService.getDuration();
			if (duration > 0)
				this.setTotalTime(TimeFormatter.formatMillis(duration));
			else
				this.setTotalTime("0:00");
			
			// The progress updater is posted only while playing, so a paused or stopped player
			// does not move the bar.
			if (audioService.isPlaying())
				seekBar.postDelayed(progressUpdater, 1000);
		} else {
			AudioItem currentItem = null;
			if (playlist != null)
				currentItem = playlist.getItem(currentTrackIndex);
			if (audioCacheService != null && currentItem != null) {
				final int seekPosition = audioCacheService.getProgress(currentItem.getUri());
				if (seekPosition > 0) {
					seekBar.setProgress(seekPosition);
					this.setCurrentTime(TimeFormatter.formatMillis(seekPosition));
				} else {
					seekBar.setProgress(0);
					this.setCurrentTime("0:00");
				}
			} else
				seekBar.setProgress(0);
		}
		
		// A new seek listener is attached on each call, replacing the last one.
		seekBar.setOnSeekBarChangeListener(new EpisodeSeekListener(this));
		boolean playing = (audioService.isPlaying() && isCurrentTrack);
		
		this.updatePlayPauseButtons(playing);
	}

    final void startBlinking() {
		if (blinkingTask != null)
			blinkingTask.start();
	}

    final void stopBlinking() {
		// Stops only when the time text has been found, and then forces it visible, so it never
		// stays hidden halfway through a blink.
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
     * Ids 11 to 19 are the entries added by onCreateContextMenu. The download actions go through
     * the bound cache service, or through a DOWNLOAD/DELETE intent to AudioCacheService when it is
     * not bound.
     */
    @Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case 11:
					if (audioCacheService != null) {
						audioCacheService.startDownload(this.getCurrentUri(), false, true);
					} else {
						final Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
						intent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", this.getCurrentUri());
						// AUTOPLAY true makes the cache receiver start playback once the
						// DOWNLOADED or ALREADY_IN_CACHE broadcast arrives.
						intent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", true);
						this.startService(intent);
					}
					Analytics.trackEvent("Podcast Episode", "Play", "Podcast8634");
				break;
			case 12:
				if (audioCacheService != null) {
					audioCacheService.startDownload(this.getCurrentUri(), false, false);
				} else {
					final Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
					intent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", this.getCurrentUri());
					intent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
					this.startService(intent);
				}
				break;
			case 13:
				if (audioCacheService != null)
					audioCacheService.cancelDownload(this.getCurrentUri());
				break;
			case 14: // Stream
				this.startPlayback(PlayMode.STREAM);

				Analytics.trackEvent("Podcast Episode", "Play", "Podcast8634");
				
				break;
			case 15: // Default play mode
				this.startPlayback(playMode);
				
				Analytics.trackEvent("Podcast Episode", "Play", "Podcast8634");
				
				break;
			case 16:
                if (this.isCurrentTrackPlaying())
                    this.pausePlayback();
				break;
			case 17:
				// Stop is sent only when the player holds this playlist, even if it is on another
				// track.
				if (this.isPlayingCurrent()) {
					final Intent intent = new Intent("com.mivorio.dev232445.app329753.audio.action.STOP", null, this.getApplicationContext(), AudioService.class);
					this.startService(intent);
				}
				break;
			case 18:
				if (this.isPlayingCurrent()) {
					// Rewind resets the player, the stored progress of the playlist's current
					// item, and the shown seek bar only when the shown track is the one playing.
					audioService.seekTo(0);
					if (audioCacheService != null && playlist != null) {
						AudioItem currentItem = playlist.getCurrentItem();
						if (currentItem != null)
							audioCacheService.setProgress(currentItem.getUri(), 0);
					}
					if (this.getSeekBar() != null && isCurrentTrackPlaying()) {
						seekBar.setProgress(0);
						this.setCurrentTime("0:00");
					}
				}
				break;
			case 19:
				if (audioCacheService != null) {
					audioCacheService.deleteCachedFile(this.getCurrentUri());
				} else {
					final Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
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
     * Sets up the layout, buttons, title and backdrop, and restores the saved track index.
     * Services and receivers are attached later, in onStart.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        this.setContentView(R.layout.podcast_episode_podcast8634);

        Analytics.init((Context) this);

        TextView statusText = (TextView)findViewById(R.id.status_text);
        if (statusText != null) {
            try {
                statusText.setTextColor(ColorParser.parseHexColor("#bebebe"));
            } catch (IllegalArgumentException ex) { }
        }
        if (playButton == null)
            playButton = (ImageButton)findViewById(R.id.play);
        if (playButton != null) {
            playButton.setOnClickListener(playClickListener);
            // Registering the play, pause and button-area views for the context menu makes a long
            // press open the menu that onCreateContextMenu builds.
            this.registerForContextMenu(playButton);
        }
        if (pauseButton == null)
            pauseButton = (ImageButton)findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(pauseClickListener);
            this.registerForContextMenu(pauseButton);
        }
        if (buttonsView == null)
            buttonsView = findViewById(R.id.buttons);
        if (buttonsView != null)
            this.registerForContextMenu(buttonsView);
			
			if (appId == -1) {
				// The index is looked up only once; -1 means "not found", and the title then falls
				// back to app_name.
				appId = MenuHelper.getActivityIndex(this, "com.mivorio.dev232445.app329753.Podcast8634");
			}
			
		// Set action bar title
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			MenuHelper.setupHomeButton(actionBar, true, themeHelper.getDrawableId(this, "button_grid"));
			if (appId >= 0) {
				MenuHelper.setTitle(actionBar, MenuHelper.getActivityTitle(this, appId));
			} else {
				MenuHelper.setTitle(actionBar, this.getString(R.string.app_name));
			}
		}
		
		View frost = this.findViewById(R.id.background_frosting);
		if (frost != null) {
			frost.setBackgroundColor(0x7F333333);
		}
		
		// Restore the previous state
		if (savedInstanceState != null) {
			currentTrackIndex = savedInstanceState.getInt("Track");
			if (playlist != null && currentTrackIndex != -1)
				showTrack(currentTrackIndex);
		}
		
		// Show track if not previously shown
		if (playlist != null && currentTrackIndex == -1) {
			Intent intent = this.getIntent();
			if (intent != null) {
				final int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
				playlist = Podcast8634_PlaylistManager.getCurrentPlaylist();
				showTrack(trackIndex);
			}
		}
		
        AppLifecycle.onCreate(this);
		
		// Makes the hardware volume keys control the music stream while this screen is shown.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

    /**
     * Entries are added only when the cache service and playlist are present. A remote item that
     * is not stored gets the download, cancel, stream, pause and stop choices. Any other item gets
     * Play, Pause or Stop from the player's state. Rewind and Delete are added for both.
     */
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

        if (menu != null) {
			menu.setHeaderTitle(R.string.audio_context_menu_title);
			
			if (audioCacheService != null && playlist != null) {
				// Get current audio item
				final AudioItem audioItem = playlist.getItem(currentTrackIndex);
				// Show download options if this is a downloadable file
				final boolean canDownload = (audioItem != null && audioItem.isRemote() && !(audioCacheService.isStored(this.getCurrentUri())));
				if (canDownload) {
					if (downloadsEnabled && this.canDownload(this.getCurrentUri())) {
						Podcast8634_Episode.addMenuItem(menu, 11, R.string.audio_context_menu_download_and_play);
						Podcast8634_Episode.addMenuItem(menu, 12, R.string.audio_context_menu_download);
					}
					if (this.isQueuedOrDownloading(this.getCurrentUri()))
						Podcast8634_Episode.addMenuItem(menu, 13, R.string.audio_context_menu_cancel_download);
                    CacheStatus status = CacheStatus.NONE;
                    String uri = this.getCurrentUri();
                    if (audioCacheService != null)
                        status = audioCacheService.getStatus(uri);
                    // Stream is offered unless the cache already reports the file as streaming,
                    // downloading, downloaded, playing or paused.
                    boolean showStream = (audioCacheService != null && status != CacheStatus.STREAMING && status != CacheStatus.DOWNLOADING && status != CacheStatus.DOWNLOADED && status != CacheStatus.PLAYING && status != CacheStatus.PAUSED);
                    if (showStream)
						Podcast8634_Episode.addMenuItem(menu, 14, R.string.audio_context_menu_stream);
					if (this.isCurrentTrackPlaying() && audioService.isPlaying())
						Podcast8634_Episode.addMenuItem(menu, 16, R.string.audio_context_menu_pause);
					if (this.isCurrentTrackPlaying() && (audioService.isPlaying() || audioService.isPaused()))
						Podcast8634_Episode.addMenuItem(menu, 17, R.string.audio_context_menu_stop);
				} else {
                    // Check if this is the current track and is it playing
					if (audioService != null) {
						if (!this.isCurrentTrackPlaying() || !audioService.isPlaying())
							Podcast8634_Episode.addMenuItem(menu, 15, R.string.audio_context_menu_play);
						if (this.isCurrentTrackPlaying() && audioService.isPlaying())
							Podcast8634_Episode.addMenuItem(menu, 16, R.string.audio_context_menu_pause);
						if (this.isCurrentTrackPlaying() && (audioService.isPlaying() || audioService.isPaused()))
							Podcast8634_Episode.addMenuItem(menu, 17, R.string.audio_context_menu_stop);
					} else if (!this.isCurrentTrackPlaying() || !audioService.isPlaying())
						Podcast8634_Episode.addMenuItem(menu, 15, R.string.audio_context_menu_play);
				}
				// Show rewind option if there is a position to rewind to
				if (seekBar != null && seekBar.getProgress() > 0)
					Podcast8634_Episode.addMenuItem(menu, 18, R.string.audio_context_menu_rewind);
				// Show option to delete cached file
				if (this.audioCacheService.isStored(this.getCurrentUri()))
					Podcast8634_Episode.addMenuItem(menu, 19, R.string.audio_context_menu_delete);
			}
		}
	}

    @Override
	protected Dialog onCreateDialog(int id) {
        Dialog dialog;
		switch (id) {
			// Dialog id 0 is the about dialog; onPrepareDialog fills it in with the same id.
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

        // These references are kept so updateDownloadMenu and updateMenuItems can change
        // visibility later without the menu being inflated again.
        gotoCurrentItem = menu.findItem(R.id.goto_current_track);
		downloadItem = menu.findItem(R.id.download);
		cancelDownloadItem = menu.findItem(R.id.cancel_download);
		deleteItem = menu.findItem(R.id.delete);
	
		if (shareEnabled) {

            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider)shareItem.getActionProvider();
                shareActionProvider.setShareHistoryFileName("share_history.xml");

                // Set share message you want to share
                String message = "";

                String activityTitle = this.getTitle().toString();
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(currentTrackIndex);
                    if (audioItem != null) {
                        String title = audioItem.getTitle();
                        String artist = audioItem.getArtist();
                        String album = audioItem.getAlbum();
                        String date = audioItem.getDate();

                        boolean hasArtist = (artist != null && artist.length() > 0);
                        boolean hasAlbum = (album != null && album.length() > 0);
                        boolean hasDate = (date != null && date.length() > 0);

                        // The share text is the title with non-empty artist, album and date in
                        // brackets, followed by the URI. For example, title "Ep 1", artist "A" and
                        // album "B" give "Ep 1 (A, B, <date>) <uri>". With none of the three it is
                        // "Ep 1 <uri>", and with no playlist it is the activity title.
                        if (hasArtist || hasAlbum || hasDate) {
                            message = title + " (";
                            if (hasArtist) {
                                message += artist;
                                if (hasAlbum)
                                    message += ", " + album;
                                if (hasDate) {
                                    Date date2 = DateParser.parse(date);
                                    if (date2 != null) {
                                        String date3 = DateUtils.formatDateTime(this, date2.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
                                        message += ", " + date3;
                                    }
                                }
                            } else if (hasAlbum) {
                                message += album;
                                if (hasDate) {
                                    Date date2 = DateParser.parse(date);
                                    if (date2 != null) {
                                        String date3 = DateUtils.formatDateTime(this, date2.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
                                        message += ", " + date3;
                                    }
                                }
                            } else if (hasDate) {
                                Date date2 = DateParser.parse(date);
                                if (date2 != null) {
                                    String date3 = DateUtils.formatDateTime(this, date2.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
                                    message += date3;
                                }
                            }
                            message += ")";
                        } else
                            message = title;
                        message += " " + audioItem.getUri();
                    }
                } else
                    message = activityTitle;

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.listening_to, message));

                shareActionProvider.setShareIntent(intent);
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

        // Clears the artwork drawables so the view stops referencing the images after the activity
        // is destroyed.
        if (artworkView != null) {
            artworkView.setImageDrawable(null);
            artworkView.setBackgroundDrawable(null);
            artworkView = null;
        }
    }

    @Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			// The new intent is stored so a later onStart reads the same TRACK_INDEX extra.
			this.setIntent(intent);
			
			// Set the playlist that has been selected
			final Playlist newPlaylist = Podcast8634_PlaylistManager.getCurrentPlaylist();
			// The playlist is replaced only when the manager has one, so a null result keeps the
			// old playlist.
			if (newPlaylist != null)
				playlist = newPlaylist;
			// Show track
			final int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
			if (trackIndex != -1)
				showTrack(trackIndex);
		}
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.stop:
				if (this.isPlayingCurrent()) {
					final Intent intent = new Intent("com.mivorio.dev232445.app329753.audio.action.STOP", null, this.getApplicationContext(), AudioService.class);
					this.startService(intent);
				}
				break;
			case R.id.preferences:
				this.startActivity(new Intent(this, PodcastPreferences.class));
				break;
			// The menu download never autoplays; its fallback intent sends AUTOPLAY false.
			case R.id.download:
						if (audioCacheService != null) {
							audioCacheService.startDownload(this.getCurrentUri(), false, false);
						} else {
							final Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", this.getCurrentUri());
							intent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
							this.startService(intent);
						}
				break;
			case R.id.cancel_download:
				if (audioCacheService != null)
					audioCacheService.cancelDownload(this.getCurrentUri());
				break;
            case R.id.goto_current_track:
                if (playlist != null) {
                    int trackIndex = playlist.getCurrentIndex();
                    // -1 means the playlist has no current track, and the user is told so.
                    if(trackIndex != -1) {
                        this.showTrack(trackIndex);
                    } else
                        Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rewind:
				// Does the same as context item 18: reset the player and stored progress, and the
				// seek bar if this track is playing.
				if (this.isPlayingCurrent()) {
					audioService.seekTo(0);
					if (audioCacheService != null && playlist != null) {
						AudioItem currentItem = playlist.getCurrentItem();
						if (currentItem != null)
							audioCacheService.setProgress(currentItem.getUri(), 0);
					}
					if (this.getSeekBar() != null && isCurrentTrackPlaying()) {
						seekBar.setProgress(0);
						this.setCurrentTime("0:00");
					}
				}
				break;
			case R.id.delete:
				if (audioCacheService != null) {
					audioCacheService.deleteCachedFile(this.getCurrentUri());
				} else {
					final Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
					intent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", this.getCurrentUri());
					this.startService(intent);
				}
				break;
			default:
				if (!MenuHelper.handleCommonItem(this, item))
					handled = super.onOptionsItemSelected(item);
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
        switch (id) {
            case 0:
                DialogFactory.prepareAboutDialog(dialog);
                break;
            default:
        }
    }

    /**
     * Runs each time the options menu is shown, so visibility is recomputed from the current
     * player and cache state. Go-to-current is shown only when the player holds this playlist and
     * its current index is neither -1 nor the shown track.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (gotoCurrentItem != null) {
            if (playlist != null && audioService != null) {
                boolean isPlaying = playlist.matches(audioService.getPlaylist());
                int trackIndex = playlist.getCurrentIndex();
                gotoCurrentItem.setVisible(isPlaying && trackIndex != -1 && trackIndex != currentTrackIndex);
            } else
                gotoCurrentItem.setVisible(false);
        }

        if (downloadsEnabled && audioCacheService != null && playlist != null) {
			String uri = this.getCurrentUri();
			AudioItem audioItem = playlist.getItem(currentTrackIndex);
			final boolean canDownload = (audioItem != null && audioItem.isRemote() && !(audioCacheService.isStored(uri)));
			if (downloadItem != null)
				downloadItem.setVisible(canDownload && this.canDownload(uri));
			if (cancelDownloadItem != null)
				cancelDownloadItem.setVisible(canDownload && this.isQueuedOrDownloading(uri));
			if (deleteItem != null)
				deleteItem.setVisible(audioItem != null && audioItem.isRemote() && audioCacheService.isStored(this.getCurrentUri()));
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
		
		// Read back in onCreate as "Track"; -1 is stored when no track was shown.
		outState.putInt("Track", currentTrackIndex);
	}

    /**
     * Restores the playlist and shown track, reads the play mode, then binds both services and
     * registers the three receivers. The services are bound asynchronously and onStop clears them,
     * so audioCacheService and audioService are still null while this method runs. Cache-based
     * status and progress in showTrack are therefore skipped here.
     */
    @Override
	protected void onStart() {
		super.onStart();
		
		AppLifecycle.onStart(this);
		
		// Restore the playlist
		if (playlist == null) {
			playlist = Podcast8634_PlaylistManager.getCurrentPlaylist();
			playlist = Podcast8634_PlaylistManager.getCurrentPlaylist();
		}
		
		// Show track
		if (playlist != null) {
			// A saved index wins over the intent's TRACK_INDEX; an index of -1 in the intent shows
			// nothing.
			if (currentTrackIndex != -1) {
				showTrack(currentTrackIndex);
			} else {
				Intent intent = this.getIntent();
				if (intent != null) {
					final int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
					if (trackIndex != -1)
						showTrack(trackIndex);
				}
			}
		}
		
		// The play mode is read again on every start, so a change made on the preferences screen
		// applies on return.
		playMode = PodcastPreferences.getPlayMode(this);
		
		// Start and bind to the audio services
		if (!serviceBound && !serviceBinding) {
			serviceBinding = true;
			Intent startSvc = new Intent("com.mivorio.dev232445.app329753.audio.action.START", null, this.getApplicationContext(), AudioService.class);
			// Player type 2 is the same value this screen puts in its PLAY intents and checks for
			// in state broadcasts.
			startSvc.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
			this.bindService(startSvc, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}

				if (!cacheBound && !cacheBinding) {
					cacheBinding = true;
					Intent svcIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.START", null, this.getApplicationContext(), AudioCacheService.class);
					this.bindService(svcIntent, cacheServiceConnection, Context.BIND_AUTO_CREATE);
				}

		// Create and register the AudioServiceReceiver
		if (audioServiceReceiver == null) {
			IntentFilter serviceFilter = new IntentFilter("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED");
			serviceFilter.addAction("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED");
			serviceFilter.addAction("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED");
			serviceFilter.addAction("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED");
			serviceFilter.addAction("com.mivorio.dev232445.app329753.broadcast.ERROR");
			serviceFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Podcast8634_Episode$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
				this.registerReceiver(audioServiceReceiver, serviceFilter);
		}
		
		// Create and register the FileDownloaderReceiver
		if (fileDownloaderReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app329753.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.PROGRESS");
			filter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.CANCELLED");
			filter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			fileDownloaderReceiver = new Podcast8634_Episode$FileDownloaderReceiver(this);
			if (fileDownloaderReceiver != null)
				this.registerReceiver(fileDownloaderReceiver, filter);
		}
		
		// Create and register the AudioCacheReceiver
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
			cacheReceiver = new Podcast8634_Episode$AudioCacheServiceReceiver(this);
			if (cacheReceiver != null)
				this.registerReceiver(cacheReceiver, filter);
		}

		// audioService is still null at this point, so this call only looks up the seek bar again
		// and returns.
		this.updateSeekBar();
		
		Analytics.startSession(this, "Podcast Episode");
	}

    /**
     * Saves the cache, unbinds both services, unregisters the receivers and clears the cached
     * views. Afterwards no broadcast or service callback reaches this stopped screen.
     */
    @Override
	protected void onStop() {
		super.onStop();
		
		// Save the cache before unbinding from the service
		if (audioCacheService != null)
			audioCacheService.saveCache("Podcast8634_cache.dat");
		else {
			final Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.SAVE_CACHE", null, this.getApplicationContext(), AudioCacheService.class);
			intent.putExtra("com.mivorio.dev232445.app329753.extra.FILENAME", "Podcast8634_cache.dat");
			this.startService(intent);
		}

		// Unbind from the services
		if (serviceBound == true) {
			this.unbindService(audioServiceConnection);
			serviceBound = false;
			serviceBinding = false;
			// The service fields are set to null with the flags, since every method checks
			// audioService or audioCacheService for null before use.
			audioService = null;
		}
		if (cacheBound == true) {
			this.unbindService(cacheServiceConnection);
			cacheBound = false;
			cacheBinding = false;
			audioCacheService = null;
		}
		
		// Unregister the receivers
		if (audioServiceReceiver != null) {
			this.unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (fileDownloaderReceiver != null) {
			this.unregisterReceiver(fileDownloaderReceiver);
			fileDownloaderReceiver = null;
		}
		if (cacheReceiver != null) {
			this.unregisterReceiver(cacheReceiver);
			cacheReceiver = null;
		}

		// Clearing these makes the lazy getters look the views up again on the next start.
		statusText = null;
		seekBar = null;
		
		AppLifecycle.stop();
		
		Analytics.endSession(this);
	}
}
