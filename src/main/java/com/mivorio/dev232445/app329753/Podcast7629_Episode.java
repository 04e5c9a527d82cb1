/*
 * Shows one podcast episode from the loaded playlist and drives its playback and caching through
 * two bound services: AudioService plays, and AudioCacheService downloads files and keeps each
 * file's status and resume position. onStart fetches the playlist, loads the shown or requested
 * track, binds both services and registers three receivers; onStop saves the cache, unbinds,
 * unregisters and drops stored views, so the service fields are null outside that window and much
 * of the code checks them. The receivers call back into package-visible fields and methods here to
 * update status text, seek bar, play/pause buttons and menus. currentTrack is saved and restored
 * with the instance state.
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

/**
 * Shows a single podcast episode and controls its playback and download.
 */
public class Podcast7629_Episode extends SherlockActivity {

    private ImageView backgroundImage;
    private View buttonsView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Download bar shared with the receivers, which look it up lazily; null until first found.
     */
    ProgressBar downloadProgress;
    /**
     * Stored seek bar; onStop clears it and getSeekBar, resetProgress and updateProgress fetch it
     * again.
     */
    SeekBar seekBar;
    /**
     * Playlist from Podcast7629_PlaylistManager; the shown item is playlist.getItem(currentTrack).
     */
    Playlist playlist;
    /**
     * Index of this screen from MenuHelper, -1 until looked up in onCreate; used for the action
     * bar title and the analytics label.
     */
    int themeIndex = -1;
    /**
     * Zero-based index of the shown track, -1 when none; loadTrack sets it only when an item
     * exists at the index, and onCreate restores it from saved state.
     */
    int currentTrack = -1;
    /**
     * True while a connection is held; onStop unbinds only when set and then clears them.
     */
    boolean serviceBound, cacheBound;
    boolean cacheLoaded;
    boolean startPending;
    private boolean shareEnabled = false;
    /**
     * Mode used by play entry 15; replaced with the user's preference on each onStart.
     */
    PlayMode playMode = PlayMode.STREAM;
    /**
     * Handler the cache receiver uses to delay a refresh after a delete.
     */
    final Handler handler = new Handler();
    AudioService audioService;
    AudioCacheService audioCache;
    private static boolean downloadEnabled = true;
    private static ResourceHelper resourceHelper = new ResourceHelper();
    /**
     * Set when a bind is requested, so onStart and startAudioService do not request another while
     * one is pending; cleared with the bound flags in onStop.
     */
    private boolean serviceBinding, cacheBinding;
    TextView statusText;
    TextView currentTimeText;
    private TextView totalTimeText;
    private Podcast7629_Episode$AudioServiceReceiver audioReceiver;
    private Podcast7629_Episode$FileDownloaderReceiver downloadReceiver;
    private Podcast7629_Episode$AudioCacheServiceReceiver cacheReceiver;
    /**
     * Options-menu items captured in onCreateOptionsMenu; null before the menu is built, which the
     * update methods check.
     */
    private MenuItem gotoCurrentItem, downloadItem, cancelDownloadItem, deleteItem;
    /**
     * Listeners that updatePlayPauseButtons swaps on the buttons area; onCreate also sets them on
     * the play and pause buttons.
     */
    private PlayClickListener playClickListener = new PlayClickListener(this, (byte) 0);
    private ControlClickListener pauseClickListener = new ControlClickListener(this, (byte) 0);
    private ServiceConnection audioConnection = new AudioServiceConnection(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection(this);
    /**
     * Started by showPaused to toggle the current-time view and stopped by showPlaying.
     */
    private RepeatingTask blinkingTask = new RepeatingTask(new EpisodeToggleVisibilityRunnable(this));
    /**
     * Posted on the seek bar one second later each time updateProgress runs while the service is
     * playing.
     */
    Runnable progressUpdater = new EpisodeProgressUpdateRunnable(this);

    /**
     * Gets the handle to the SeekBar UI element.
     */
    final SeekBar getSeekBar() {
        // onStop clears the field, so the first call after a restart looks the view up again.
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        return seekBar;
    }

    /**
     * Returns either the current CacheStatus or defaultState if there is none.
     *
     * @param fileName Name or URI of file to get current CacheStatus for
     * @param defaultState Default CacheStatus to use if current CacheStatus is CacheStatus.NONE
     * @return CacheStatus to use
     */
    final CacheStatus getStatusOrDefault(String fileName, CacheStatus defaultState) {
        // Without a bound cache every file reads as NONE, so the default is returned; for example
        // getStatusOrDefault(uri, PLAYING) shows PLAYING unless the cache holds a more specific
        // status for uri.
        CacheStatus status = audioCache != null ? audioCache.getStatus(fileName) : CacheStatus.NONE;
        return status == CacheStatus.NONE ? defaultState : status;
    }

    /**
     * Shows the track at the specified index.
     *
     * @param trackIndex Zero-based index of the track to show.
     */
    void loadTrack(int trackIndex) {
        // Does nothing when there is no playlist or no item at trackIndex, leaving currentTrack
        // and every view unchanged.
        if (playlist != null) {
            AudioItem currentItem = playlist.getItem(trackIndex);
            if (currentItem != null) {
                currentTrack = trackIndex; // Remember the new current track
                String title = currentItem.getTitle();
                String description = currentItem.getDescription();

                // Convert date to relative time
                String formattedDate = "";
                // A parsable date becomes relative text at minute resolution with abbreviated
                // month; an unparsable one is shown as stored.
                if (currentItem.getDate() != null && currentItem.getDate().length() > 0) {
                    Date date = DateParser.parse(currentItem.getDate());
                    Date now = new Date();
                    if (date != null) {
                        formattedDate = (DateUtils.getRelativeTimeSpanString(date.getTime(),
                                now.getTime(), DateUtils.MINUTE_IN_MILLIS,
                                DateUtils.FORMAT_ABBREV_RELATIVE | DateUtils.FORMAT_ABBREV_MONTH)).toString();
                    } else {
                        formattedDate = currentItem.getDate();
                    }
                }

                // Show the title
                TextView titleText = (TextView) findViewById(R.id.title_text);
                if (titleText != null) {
                    titleText.setText(title);
                }

                // Show the current track position out of the total
                TextView trackText = (TextView) findViewById(R.id.track_text);
                // Shows the 1-based position; for example currentTrack 2 in a 10-item playlist
                // formats x_of_y with 3 and 10.
                if (currentTrack != -1 && playlist != null) {
                    String indexText = this.getString(R.string.x_of_y, currentTrack + 1, playlist.size());
                    if (trackText != null) {
                        trackText.setText(indexText);
                        trackText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (trackText != null) {
                        trackText.setVisibility(View.GONE);
                    }
                }

                // Show the date
                TextView dateText = (TextView) findViewById(R.id.date_text);
                if (formattedDate != null && formattedDate.length() > 0) {
                    if (dateText != null) {
                        dateText.setText(formattedDate);
                        dateText.setVisibility(View.VISIBLE);
                    }
                } else if (dateText != null) {
                    dateText.setVisibility(View.GONE);
                }

                // Show the description
                TextView descriptionText = (TextView) findViewById(R.id.description_text);
                if (descriptionText != null) {
                    if (description != null) {
                        descriptionText.setText(description);
                    } else {
                        descriptionText.setText(getString(R.string.no_description));
                    }
                }

                // Show the artist, if any
                TextView artistHeading = (TextView) findViewById(R.id.artist_heading);
                View artistLine = findViewById(R.id.artist_line);
                TextView artistText = (TextView) findViewById(R.id.artist_text);
                if ("".length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText("");
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }

                // Show status, if other than none
                updateStatusFor(currentItem.getUri());

                // Show total playing time, if provided
                if (currentItem.getDuration() > 0) {
                    setTotalTime(TimeFormatter.formatSeconds(currentItem.getDuration()));
                    if (getSeekBar() != null) {
                        seekBar.setMax(currentItem.getDuration() * 1000);
                    }
                }

                // Show progress, if any, once the seek bar has its max
                updateProgressFor(currentItem.getUri());

                // Both menus depend on currentTrack, so they are refreshed after it changes.
                updateGotoMenu();
                updateDownloadMenu();

                // With the service bound, its player state overrides the cache status shown above,
                // following the same cases as onPlayerStateChanged; for example Paused shows
                // PAUSED and starts the blinking time.
                if (audioService != null) {
                    updatePlayPauseButtons(audioService.isPlaying());
                    PlayerState playerState = audioService.getPlayerState();
                    if (playerState == PlayerState.Playing) {
                        updateProgress();
                        showPlaying();
                        updateStatus(getStatusOrDefault(getCurrentFile(), CacheStatus.PLAYING));
                    } else if (playerState == PlayerState.Paused) {
                        showPaused();
                        updateStatus(CacheStatus.PAUSED);
                    } else if (playerState == PlayerState.Stopped) {
                        resetProgress();
                        showPlaying();
                        updateStatus(getStatusOrDefault(getCurrentFile(), CacheStatus.STOPPED));
                    } else if (playerState == PlayerState.Preparing) {
                        showPlaying();
                        if (playlist != null) {
                            AudioItem playItem = playlist.getItem(currentTrack);
                            if (playItem != null && playItem.isDownloadable()) {
                                if (audioCache == null || !audioCache.isStored(playItem.getUri())) {
                                    setStatusText(getString(R.string.buffering));
                                }
                            }
                        }
                    }
                }

                // Report the track view to analytics
                Analytics.trackEvent("Podcast (" + MenuHelper.getActivityTitle(this, themeIndex) + ")", "Show Track", title);
            }
        }
    }

    /**
     * Starts the AudioService with the supplied Intent.
     *
     * @param audioIntent Intent to start the service with
     */
    void startAudioService(Intent audioIntent) {
        // Start audio service
        startService(audioIntent);

        // Bind to the audio service if we're not bound to already
        if (!serviceBound) {
            // serviceBinding is set before bindService so onStart does not request a second
            // binding while this one is pending.
            serviceBinding = true;
            bindService(audioIntent, audioConnection, Context.BIND_AUTO_CREATE);
        } else {
            // Update the progress if we're already bound
            updateProgress();
        }
    }

    /**
     * Updates the buttons, progress and status for a new player state.
     *
     * @param playerState New state of the player
     */
    void onPlayerStateChanged(PlayerState playerState) {
        // The pause button shows only for Playing; Stopped puts the seek bar back at 0:00, and
        // Preparing shows buffering only for a downloadable item that is not stored, or when the
        // cache is unbound.
        updatePlayPauseButtons(playerState == PlayerState.Playing);
        if (playerState == PlayerState.Playing) {
            updateProgress();
            showPlaying();
            // PLAYING is shown only when the cache has NONE for the file; a more specific status
            // such as DOWNLOADED is kept.
            updateStatus(getStatusOrDefault(getCurrentFile(), CacheStatus.PLAYING));
        } else if (playerState == PlayerState.Paused) {
            showPaused();
            updateStatus(CacheStatus.PAUSED);
        } else if (playerState == PlayerState.Stopped) {
            resetProgress();
            showPlaying();
            updateStatus(getStatusOrDefault(getCurrentFile(), CacheStatus.STOPPED));
        } else if (playerState == PlayerState.Preparing) {
            showPlaying();
            if (playlist != null) {
                AudioItem playItem = playlist.getItem(currentTrack);
                if (playItem != null && playItem.isDownloadable()
                        && (audioCache == null || !audioCache.isStored(playItem.getUri()))) {
                    setStatusText(getString(R.string.buffering));
                }
            }
        }
    }

    /**
     * Only adds a menu item if there isn't already one with the same itemId.
     *
     * @param menu The ContextMenu to add to
     * @param itemId The itemId of the menu item
     * @param textResource The text resource ID of the menu item
     */
    private static void addMenuItem(ContextMenu menu, int itemId, int textResource) {
        // Keeps an id from being added twice to the same menu.
        if (menu.findItem(itemId) == null) {
            menu.add(Menu.NONE, itemId, Menu.NONE, textResource);
        }
    }

    /**
     * Plays the current item.
     *
     * @param playMode Use Stream mode only, or use Cache mode as necessary
     */
    void play(PlayMode playMode) {
        // Nothing happens unless currentTrack is a valid index in the playlist.
        if (playlist != null && playlist.isValidIndex(currentTrack)) {
            // When already bound, the service takes this playlist and manual control before the
            // PLAY intent arrives, so TRACK_INDEX refers to this playlist.
            if (audioService != null) {
                // Give the new playlist to the running Audio Service
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
                audioService.setManualControl(true);
            }

            AudioItem currentItem = playlist.getItem(currentTrack);
            if (currentItem != null) {
                // Assets and local files play straight away; other items are played or downloaded
                // through the cache only when downloadable and not unplayable, and need a bound
                // cache.
                if (currentItem.isAsset()) {
                    // Item can be played directly
                    Intent audioIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null,
                            getApplicationContext(), AudioService.class);

                    // The AudioService will look at the extras Bundle to determine what to play
                    audioIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", currentTrack);
                    audioIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);

                    // Set seekbar to last location when playing
                    int seekPosition = getSeekPosition();
                    audioIntent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", seekPosition);
                    // Stores the seek bar position as the resume point when audioCache is
                    // connected.
                    if (audioCache != null) {
                        audioCache.setProgress(currentItem.getUri(), seekPosition);
                    }

                    updateStatus(CacheStatus.PLAYING);
                    startAudioService(audioIntent);
                } else if (currentItem.isLocalFile()) {
                    // Item can be played directly
                    Intent audioIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null,
                            getApplicationContext(), AudioService.class);

                    // The AudioService will look at the extras Bundle to determine what to play
                    audioIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", currentTrack);
                    audioIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);

                    // Set seekbar to last location when playing
                    int seekPosition = getSeekPosition();
                    audioIntent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", seekPosition);
                    if (audioCache != null) {
                        audioCache.setProgress(currentItem.getUri(), seekPosition);
                    }

                    updateStatus(CacheStatus.PLAYING);
                    startAudioService(audioIntent);
                } else {
                    if (!currentItem.isUnplayable() && currentItem.isDownloadable()) {
                        // Stream or cache as specified by user preference or as requested
                        if (audioCache != null) {
                            String mediaUri;
                            // A stored file plays from the cache; the status reads STREAMING only
                            // when the service is already streaming this same file.
                            if (audioCache.isStored(currentItem.getUri())) {
                                // Audio asset is already in cache - use file
                                Intent audioIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null,
                                        getApplicationContext(), AudioService.class);

                                // The AudioService will look at the extras Bundle to determine what to play
                                audioIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", currentTrack);
                                audioIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);

                                // Set seekbar to last location when playing
                                int seekPosition = getSeekPosition();
                                audioIntent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", seekPosition);
                                audioCache.setProgress(currentItem.getUri(), seekPosition);

                                if (audioService == null || !isCurrentFile(audioService.getCurrentItem().getUri())
                                        || !audioService.isStreaming()) {
                                    updateStatus(CacheStatus.PLAYING);
                                } else {
                                    updateStatus(CacheStatus.STREAMING);
                                }
                                startAudioService(audioIntent);
                            } else if (playMode == PlayMode.STREAM) {
                                // Stream without caching
                                Intent audioIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null,
                                        getApplicationContext(), AudioService.class);

                                // The AudioService will look at the extras Bundle to determine what to play
                                audioIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", currentTrack);
                                audioIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);

                                // Set seekbar to last location when playing
                                int seekPosition = getSeekPosition();
                                audioIntent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", seekPosition);
                                audioCache.setProgress(currentItem.getUri(), seekPosition);

                                // Shows PLAYING only when the service already plays this same file
                                // from a local copy; otherwise STREAMING.
                                if (audioService != null && isCurrentFile(audioService.getCurrentItem().getUri())
                                        && audioService.isPlayingLocalFile()) {
                                    updateStatus(CacheStatus.PLAYING);
                                } else {
                                    updateStatus(CacheStatus.STREAMING);
                                }
                                startAudioService(audioIntent);
                            } else {
                                // Download to the cache first, then play
                                if (isStreamable(currentItem.getUri())) {
                                    // Reached only when isStreamable passed, so a file already
                                    // queued, downloading, downloaded or playing does not get
                                    // another download request; an empty URI is also skipped.
                                    mediaUri = currentItem.getUri();
                                    if (mediaUri != null && mediaUri.length() > 0) {
                                        // Check that external storage is available
                                        if (StorageUtils.isExternalStorageWritable()) {
                                            // The seek bar position is stored as the file's
                                            // progress before the download starts.
                                            audioCache.setProgress(currentItem.getUri(), getSeekPosition());
                                            // Same (false, true) arguments as the
                                            // download-and-play entry 11, whose intent fallback
                                            // asks for AUTOPLAY true; a false result is reported
                                            // with a toast.
                                            boolean downloadStarted = audioCache.startDownload(mediaUri, false, true);
                                            if (!downloadStarted) {
                                                Toast.makeText(this, R.string.error_unable_to_start_download,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            // Tell user we're not storing anything
                                            Toast.makeText(this, R.string.error_external_storage_not_available,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        } else {
                            // Not connected to the AudioCacheService
                            Toast.makeText(this, R.string.error_unable_to_access_cache,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the visible status of the Play and Pause buttons based on whether we're playing or not.
     *
     * @param playing True if playing, false if not
     */
    void updatePlayPauseButtons(boolean playing) {
        // Find the play and pause buttons
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (buttonsView == null) {
            buttonsView = findViewById(R.id.buttons);
        }

        // Show or hide the appropriate button
        if (buttonsView != null) {
            // Tapping the buttons area runs the pause listener while playing and the play listener
            // otherwise, matching the visible button.
            buttonsView.setOnClickListener(playing ? pauseClickListener : playClickListener);
        }
        if (playButton != null) {
            playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns true if the file is not queued, downloading, downloaded or playing.
     *
     * @param fileName File to query
     * @return True if not queued, downloading, downloaded or playing
     */
    private boolean isStreamable(String fileName) {
        if (audioCache != null) {
            CacheStatus status = audioCache.getStatus(fileName);
            // STREAMING and PAUSED still count as streamable here, unlike the check in
            // onCreateContextMenu; without a bound cache nothing is streamable.
            return status != CacheStatus.QUEUED && status != CacheStatus.DOWNLOADING &&
                    status != CacheStatus.DOWNLOADED && status != CacheStatus.PLAYING;
        } else {
            return false;
        }
    }

    /**
     * Returns true if the current playlist is the one in the AudioService.  May not be the same track that we're
     * currently focused on.
     *
     * @return True if it is, false otherwise
     */
    private boolean isCurrentTrackPlaying() {
        return audioService != null && playlist != null && playlist.matches(audioService.getPlaylist());
    }

    /**
     * Returns true if a file is queued up or downloading.
     *
     * @param fileName File to query
     * @return True if queued or downloading, false if not
     */
    private boolean isQueuedOrDownloading(String fileName) {
        boolean isQueuedOrDownloading;
        if (audioCache != null) {
            CacheStatus status = audioCache.getStatus(fileName);
            isQueuedOrDownloading = status == CacheStatus.QUEUED || status == CacheStatus.DOWNLOADING;
        } else {
            isQueuedOrDownloading = false;
        }
        return isQueuedOrDownloading;
    }

    /**
     * Returns true if the current track is the one in the AudioService, false if not.
     *
     * @return True if it is, false otherwise
     */
    private boolean isCurrentPlaying() {
        return audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) &&
                audioService.getCurrentIndex() == currentTrack;
    }

    /**
     * Returns true if the specific track is identical to the current file.
     *
     * @param fileName File to query
     * @return True if it's equal, false if not
     */
    final boolean isCurrentFile(String fileName) {
        // Null and empty names never match, even though getCurrentFile returns an empty string
        // when no track is shown.
        return fileName != null && fileName.length() > 0 && fileName.equals(getCurrentFile());
    }

    /**
     * Pauses the service (if running) if the specified track is currently playing.
     */
    final void pause() {
        if (audioService != null && playlist != null) {
            boolean isPlaying = playlist.matches(audioService.getPlaylist())
                    && audioService.getCurrentIndex() == currentTrack;
            // The cache status is set to PAUSED here; the screen's own status follows when the
            // service's STATE_CHANGED broadcast reaches onPlayerStateChanged.
            if (isPlaying) {
                if (audioCache != null) {
                    audioCache.setStatus(getCurrentFile(), CacheStatus.PAUSED);
                }
                startService(new Intent("com.mivorio.dev232445.app329753.audio.action.PAUSE", null,
                        getApplicationContext(), AudioService.class));
            }
        }
    }

    /**
     * Sets the status string or clears it if none specified.
     *
     * @param status Status to set, or null or empty String to clear the value
     */
    final void setStatusText(String status) {
        if (statusText == null) {
            statusText = (TextView) findViewById(R.id.status_text);
        }
        if (statusText != null) {
            statusText.setText(status);
        }
    }

    /**
     * Returns the current seek position, or zero if no position is set.
     *
     * @return Current seek position
     */
    private int getSeekPosition() {
        int seekPosition;
        if (getSeekBar() != null) {
            // Progress is in milliseconds, the same unit sent as SEEK_TO and stored through
            // setProgress.
            seekPosition = seekBar.getProgress();
        } else {
            seekPosition = 0;
        }
        return seekPosition;
    }

    /**
     * Sets statusText to the current status of the file.
     *
     * @param fileName URI of the file to query
     */
    final void updateStatusFor(String fileName) {
        // Without a bound cache the status text is left as it was.
        if (audioCache != null) {
            updateStatus(audioCache.getStatus(fileName));
        }
    }

    /**
     * Updates the TextView status field with the specified status; stopped and ready clear it.
     *
     * @param cacheState Status to set
     */
    void updateStatus(CacheStatus cacheState) {
        if (statusText == null) {
            statusText = (TextView) findViewById(R.id.status_text);
        }
        if (statusText != null) {
            // STOPPED and READY show no text; any other status shows its own label.
            if (cacheState != CacheStatus.STOPPED && cacheState != CacheStatus.READY) {
                statusText.setText(cacheState.getLabel(this));
            } else {
                statusText.setText("");
            }
        }
    }

    /**
     * Gets the name or URI of the file to play.
     *
     * @return Name or URI of file to play
     */
    final String getCurrentFile() {
        // Returns an empty name when there is no playlist or currentTrack gives no item.
        AudioItem currentItem = playlist != null ? playlist.getItem(currentTrack) : null;
        return currentItem != null ? currentItem.getUri() : "";
    }

    /**
     * Sets the ProgressBar and current time fields, if needed.
     *
     * @param fileName URI of the file to query
     */
    final void updateProgressFor(String fileName) {
        if (audioCache != null) {
            int progress = audioCache.getProgress(fileName);
            // A stored progress of 0 leaves the seek bar as it is, so a track with no saved
            // position keeps what was already shown.
            if (progress > 0 && getSeekBar() != null) {
                seekBar.setProgress(progress);
                setCurrentTime(TimeFormatter.formatMillis(progress));
            }
        }
    }

    /**
     * Makes the "Go to current track" menu visible if we should be able to navigate to a current playing track.
     */
    final void updateGotoMenu() {
        if (gotoCurrentItem != null) {
            boolean currentIsVisible = gotoCurrentItem.isVisible();
            // Visible when the service is playing this playlist at another index than the shown
            // one; for example playlist index 4 while the screen shows track 2.
            boolean gotoIsVisible = audioService != null &&
                    currentTrack != -1 &&
                    isCurrentTrackPlaying() &&
                    (playlist != null && playlist.getCurrentIndex() != currentTrack);
            // invalidateOptionsMenu runs only on a real change, so repeated refreshes from
            // broadcasts do not rebuild the menu each time.
            if (currentIsVisible != gotoIsVisible) {
                gotoCurrentItem.setVisible(gotoIsVisible);
                invalidateOptionsMenu();
            }
        }
    }

    /**
     * Updates the TextView total time field with the specified text.
     *
     * @param total Text to show as total time
     */
    private void setTotalTime(String total) {
        if (totalTimeText == null) {
            totalTimeText = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeText != null) {
            totalTimeText.setText(total);
        }
    }

    /**
     * Makes the "Download" menu visible if we should be able to download and it hasn't been downloaded yet.
     */
    final void updateDownloadMenu() {
        // Tracks whether any item changed, so the menu is invalidated at most once per call.
        boolean changed = false;
        if (audioCache != null && playlist != null) {
            String fileName = getCurrentFile();
            boolean canDownload;
            AudioItem currentItem = playlist.getItem(currentTrack);
            // canDownload is true only for a downloadable item that is not stored yet.
            if (currentItem != null && currentItem.isDownloadable()) {
                // Only downloadable items that are not yet cached can be downloaded or cancelled,
                // and only cached ones deleted, through these menu items.
                canDownload = !audioCache.isStored(fileName);
            } else {
                canDownload = false;
            }
            if (downloadItem != null) {
                boolean currentIsVisible = downloadItem.isVisible();
                boolean downloadIsVisible = canDownload && isStreamable(fileName);
                if (currentIsVisible != downloadIsVisible) {
                    downloadItem.setVisible(downloadIsVisible);
                    changed = true;
                }
            }
            if (cancelDownloadItem != null) {
                boolean currentIsVisible = cancelDownloadItem.isVisible();
                // Cancel shows only while DOWNLOADING; onPrepareOptionsMenu also shows it while
                // QUEUED.
                boolean cancelIsVisible = canDownload && audioCache != null &&
                        audioCache.getStatus(fileName) == CacheStatus.DOWNLOADING;
                if (currentIsVisible != cancelIsVisible) {
                    cancelDownloadItem.setVisible(cancelIsVisible);
                    changed = true;
                }
            }
            if (deleteItem != null) {
                boolean currentIsVisible = deleteItem.isVisible();
                boolean deleteIsVisible = currentItem != null && currentItem.isDownloadable() && audioCache.isStored(getCurrentFile());
                if (currentIsVisible != deleteIsVisible) {
                    deleteItem.setVisible(deleteIsVisible);
                    changed = true;
                }
            }
        } else {
            // Without a cache or playlist all three items are hidden.
            if (downloadItem != null && downloadItem.isVisible()) {
                downloadItem.setVisible(false);
                changed = true;
            }
            if (cancelDownloadItem != null && cancelDownloadItem.isVisible()) {
                cancelDownloadItem.setVisible(false);
                changed = true;
            }
            if (deleteItem != null && deleteItem.isVisible()) {
                deleteItem.setVisible(false);
                changed = true;
            }
        }
        if (changed) {
            invalidateOptionsMenu();
        }
    }

    /**
     * Updates the TextView current time field with the specified text.
     *
     * @param current Current time to set
     */
    final void setCurrentTime(String current) {
        if (currentTimeText == null) {
            currentTimeText = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeText != null) {
            currentTimeText.setText(current);
        }
    }

    /**
     * Resets the progress bar and current time text.
     */
    final void resetProgress() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);  // Move the seek bar back to the start
        }
        setCurrentTime("0:00");
    }

    /**
     * Updates the progress indicator depending on the AudioService's song position.
     */
    final void updateProgress() {
        // Always fetches the seek bar again, unlike getSeekBar, and replaces the stored field.
        seekBar = (SeekBar) findViewById(R.id.seekbar);  // Get handle to the SeekBar
        if (seekBar != null && audioService != null) {
            // Check whether this track is the one loaded in the AudioService
            boolean isCurrentPlaying = playlist != null && playlist.matches(audioService.getPlaylist()) &&
                    audioService.getCurrentIndex() == currentTrack;
            // Service progress is used only when the service is prepared and holds this track of
            // this playlist; otherwise the cache's stored progress in milliseconds is shown, or 0.
            if (audioService.isPrepared() && isCurrentPlaying) {
                // Audio track is loaded in the background Service, so use progress from AudioService
                seekBar.setMax(audioService.getDuration());  // Use the track duration as the seek bar range
                int seekPosition = audioService.getPosition();
                if (seekPosition > 0) {
                    seekBar.setProgress(seekPosition);
                    setCurrentTime(TimeFormatter.formatMillis(seekPosition));
                } else {
                    seekBar.setProgress(0);
                    setCurrentTime("0:00");
                }
                int totalPosition = audioService.getDuration();
                if (totalPosition > 0) {
                    setTotalTime(TimeFormatter.formatMillis(totalPosition));
                } else {
                    setTotalTime("0:00");
                }
                if (audioService.isPlaying()) {
                    // Schedules progressUpdater one second later, only while the service is
                    // playing.
                    seekBar.postDelayed(progressUpdater, 1000);
                }
            } else {
                AudioItem currentItem = playlist != null ? playlist.getItem(currentTrack) : null;
                if (audioCache != null && currentItem != null) {
                    int progress = audioCache.getProgress(currentItem.getUri());
                    if (progress > 0) {
                        seekBar.setProgress(progress);
                        setCurrentTime(TimeFormatter.formatMillis(progress));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                } else {
                    seekBar.setProgress(0);  // Set the seek bar to show 0% of the total position range
                }
            }
            // A new listener bound to this activity is set on each call.
            seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
            // Pause shows only when the service is playing and holds this track.
            updatePlayPauseButtons(audioService.isPlaying() && isCurrentPlaying);
        }
    }

    /**
     * Starts toggling the current time display to indicate we're paused.
     */
    final void showPaused() {
        if (blinkingTask != null) {
            blinkingTask.start();
        }
    }

    /**
     * Stops toggling the current time display and keeps it visible.
     */
    final void showPlaying() {
        // Until setCurrentTime has found currentTimeText, this does not stop the blinking task.
        if (blinkingTask != null && currentTimeText != null) {
            blinkingTask.stop();
            currentTimeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        AppLifecycle.onBackPressed(this);
        finish();
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled = true;
        // Ids match those added in onCreateContextMenu: 11 download and play, 12 download, 13
        // cancel, 14 stream, 15 play, 16 pause, 17 stop, 18 rewind and 19 delete.
        switch (item.getItemId()) {
            case 14:
                // Stream always uses STREAM mode, while entry 15 uses the preferred playMode.
                play(PlayMode.STREAM);
                Analytics.trackEvent("Podcast Episode", "Play", "Podcast7629");
                break;
            case 16:
                if (isCurrentPlaying()) {
                    pause();
                }
                break;
            case 15:
                play(playMode);
                Analytics.trackEvent("Podcast Episode", "Play", "Podcast7629");
                break;
            case 17:
                // Stop audio service (since the file may be cached)
                if (isCurrentTrackPlaying()) {
                    // Stop applies whenever the service plays this playlist, even on a track other
                    // than the one shown.
                    startService(new Intent("com.mivorio.dev232445.app329753.audio.action.STOP", null,
                            getApplicationContext(), AudioService.class));
                }
                break;
            case 18:
                if (isCurrentTrackPlaying()) {
                    // Rewind seeks the service to 0 and clears the stored progress of the
                    // playlist's current item, which may not be the shown track; the seek bar
                    // resets only when the shown track is the one playing.
                    audioService.seekTo(0);
                    if (audioCache != null && playlist != null) {
                        AudioItem currentItem = playlist.getCurrentItem();
                        if (currentItem != null) {
                            audioCache.setProgress(currentItem.getUri(), 0);
                        }
                    }
                    if (getSeekBar() != null && isCurrentPlaying()) {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                }
                break;
            case 11:
                // With the cache bound the download starts directly; otherwise a DOWNLOAD intent
                // carries the URI and AUTOPLAY true to the cache service.
                if (audioCache != null) {
                    audioCache.startDownload(getCurrentFile(), false, true);
                } else {
                    Intent downloadIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null,
                            getApplicationContext(), AudioCacheService.class);
                    downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentFile());
                    downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", true);
                    startService(downloadIntent);
                }
                Analytics.trackEvent("Podcast Episode", "Play", "Podcast7629");
                break;
            case 12:
                if (audioCache != null) {
                    audioCache.startDownload(getCurrentFile(), false, false);
                } else {
                    Intent downloadIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null,
                            getApplicationContext(), AudioCacheService.class);
                    downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentFile());
                    downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
                    startService(downloadIntent);
                }
                break;
            case 13:
                if (audioCache != null) {
                    // Cancel has no intent fallback, so without a bound cache the request does
                    // nothing.
                    audioCache.cancelDownload(getCurrentFile());
                }
                break;
            case 19:
                if (audioCache != null) {
                    audioCache.deleteCachedFile(getCurrentFile());
                } else {
                    Intent deleteIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE", null,
                            getApplicationContext(), AudioCacheService.class);
                    deleteIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentFile());
                    startService(deleteIntent);
                }
                break;
            default:
                handled = super.onContextItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.podcast_episode_podcast7629);

        Analytics.init(this);

        TextView statusText = (TextView) findViewById(R.id.status_text);
        if (statusText != null) {
            // An unparsable color keeps the layout's default.
            try {
                statusText.setTextColor(ColorParser.parseHexColor("#bebebe"));
            } catch (IllegalArgumentException iae) {
                // Ignore error - keep default color
            }
        }

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(playClickListener);
            // Both buttons and the buttons area open the same context menu on a long press.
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

        // Look up this screen's index
        if (themeIndex == -1) {
            // Looked up once; -1 means not found, and the title then falls back to app_name.
            themeIndex = MenuHelper.getActivityIndex(this, "com.mivorio.dev232445.app329753.Podcast7629");
        }

        // Set up the action bar (after the index is known)
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            MenuHelper.setupHomeButton(actionBar, true, resourceHelper.getDrawableId(this, "button_grid"));
            if (themeIndex >= 0) {
                MenuHelper.setTitle(actionBar, MenuHelper.getActivityTitle(this, themeIndex));
            } else {
                MenuHelper.setTitle(actionBar, getString(R.string.app_name));
            }
        }

        // Set the background frosting color
        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) {
            frostingView.setBackgroundColor(2134061875);
        }

        // Restore the current track
        if (savedInstanceState != null) {
            // Restore currently displayed track, if any
            currentTrack = savedInstanceState.getInt("Track");
            // The saved index comes from onSaveInstanceState; the track is shown here only if a
            // playlist is already held, and onStart loads it otherwise.
            if (playlist != null && currentTrack != -1) {
                loadTrack(currentTrack);
            }
        }

        // Show the track passed in the starting intent
        if (playlist != null && currentTrack == -1) {
            Intent startIntent = getIntent();
            if (startIntent != null) {
                int trackIndex = startIntent.getIntExtra("TRACK_INDEX", -1);
                playlist = Podcast7629_PlaylistManager.getLoadedPlaylist();
                loadTrack(trackIndex);
            }
        }

        AppLifecycle.onCreate(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (menu != null) {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
            // Only the header is shown when the cache is unbound or there is no playlist.
            if (audioCache != null && playlist != null) {
                AudioItem currentItem = playlist.getItem(currentTrack);
                // A downloadable, unstored item gets download, cancel, stream, pause and stop
                // entries by state; otherwise play, pause and stop are offered.
                boolean canDownload = (currentItem != null && currentItem.isDownloadable()) &&
                                        !audioCache.isStored(getCurrentFile());
                // Add menu items depending on state
                if (canDownload) {
                    // Only enable downloading if feature enabled is true
                    if (downloadEnabled && isStreamable(getCurrentFile())) {
                        addMenuItem(menu, 11, R.string.audio_context_menu_download_and_play);
                        addMenuItem(menu, 12, R.string.audio_context_menu_download);
                    }
                    if (isQueuedOrDownloading(getCurrentFile())) {
                        addMenuItem(menu, 13, R.string.audio_context_menu_cancel_download);
                    }
                    String fileName = getCurrentFile();
                    boolean isStreamable = false;
                    if (audioCache != null) {
                        CacheStatus status = audioCache.getStatus(fileName);
                        // Stricter than isStreamable: PAUSED and STREAMING also hide the stream
                        // entry, while QUEUED still allows it.
                        isStreamable = status != CacheStatus.STREAMING &&
                                status != CacheStatus.DOWNLOADING &&
                                status != CacheStatus.DOWNLOADED &&
                                status != CacheStatus.PLAYING &&
                                status != CacheStatus.PAUSED;
                    }
                    if (isStreamable) {
                        addMenuItem(menu, 14, R.string.audio_context_menu_stream);
                    }
                    if (isCurrentPlaying() && audioService.isPlaying()) {
                        addMenuItem(menu, 16, R.string.audio_context_menu_pause);
                    }
                    if (isCurrentPlaying() && (audioService.isPlaying() || audioService.isPaused())) {
                        addMenuItem(menu, 17, R.string.audio_context_menu_stop);
                    }
                } else if (audioService != null) {
                    if (!isCurrentPlaying() || !audioService.isPlaying()) {
                        addMenuItem(menu, 15, R.string.audio_context_menu_play);
                    }
                    if (isCurrentPlaying() && audioService.isPlaying()) {
                        addMenuItem(menu, 16, R.string.audio_context_menu_pause);
                    }
                    if (isCurrentPlaying() && (audioService.isPlaying() || audioService.isPaused())) {
                        addMenuItem(menu, 17, R.string.audio_context_menu_stop);
                    }
                } else {
                    if (!isCurrentPlaying() || !audioService.isPlaying()) {
                        addMenuItem(menu, 15, R.string.audio_context_menu_play);
                    }
                }
                // Rewind is offered once the stored seek bar shows progress; after onStop the
                // field is null until fetched again.
                if (seekBar != null && seekBar.getProgress() > 0) {
                    addMenuItem(menu, 18, R.string.audio_context_menu_rewind);
                }
                // Delete is offered for any stored file, whichever branch ran above.
                if (audioCache.isStored(getCurrentFile())) {
                    addMenuItem(menu, 19, R.string.audio_context_menu_delete);
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // Id 0 is the about dialog; onPrepareDialog refreshes it under the same id.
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

        // Add this screen's menu items
        inflater.inflate(R.menu.podcast_episode_options_menu, menu);

        // Get a handle map to the MenuItems we may adjust later
        gotoCurrentItem = menu.findItem(R.id.goto_current_track);
        downloadItem = menu.findItem(R.id.download);
        cancelDownloadItem = menu.findItem(R.id.cancel_download);
        deleteItem = menu.findItem(R.id.delete);

        // Setup the share action provider if we're showing the menu
        if (shareEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareActionProvider =
                        (ShareActionProvider) shareItem.getActionProvider();
                shareActionProvider.setShareHistoryFileName("share_history.xml");
                String shareText = "";
                String title = getTitle().toString();
                if (playlist != null) {
                    AudioItem currentItem = playlist.getItem(currentTrack);
                    if (currentItem != null) {
                        String item = currentItem.getTitle();
                        String author = currentItem.getArtist();
                        String category = currentItem.getAlbum();
                        String date = currentItem.getDate();
                        boolean hasAuthor = author != null && author.length() > 0;
                        boolean hasCategory = category != null && category.length() > 0;
                        boolean hasDate = date != null && date.length() > 0;
                        if (hasAuthor || hasCategory || hasDate) {
                            item += " (";
                            if (hasAuthor) {
                                item += author;
                                if (hasCategory) {
                                    item += ", " + category;
                                }
                                if (hasDate) {
                                    Date dateValue = DateParser.parse(date);
                                    if (dateValue != null) {
                                        item += ", " + DateUtils.formatDateTime(this,
                                                dateValue.getTime(), DateUtils.FORMAT_SHOW_DATE
                                                | DateUtils.FORMAT_ABBREV_ALL);
                                    }
                                }
                            } else if (hasCategory) {
                                item += category;
                                if (hasDate) {
                                    Date dateValue = DateParser.parse(date);
                                    if (dateValue != null) {
                                        item += ", " + DateUtils.formatDateTime(this,
                                                dateValue.getTime(), DateUtils.FORMAT_SHOW_DATE
                                                | DateUtils.FORMAT_ABBREV_ALL);
                                    }
                                }
                            }
                            // A date alone has no separator before it.
                            if (hasDate && !hasAuthor && !hasCategory) {
                                Date dateValue = DateParser.parse(date);
                                if (dateValue != null) {
                                    item += DateUtils.formatDateTime(this, dateValue.getTime(),
                                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                                }
                            }
                            item += ")";
                        }
                        item += " ";
                        item += currentItem.getUri();
                        shareText = item;
                    }
                } else {
                    shareText = title;
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.listening_to, shareText));
                shareActionProvider.setShareIntent(shareIntent);
            }
        } else {
            menu.removeItem(R.id.share);
        }

        // Add the shared menu items
        MenuHelper.addCommonItems(inflater, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        AppLifecycle.onDestroy(this);
        super.onDestroy();
        // The image's drawables are released with the activity.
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
            // A newly loaded playlist replaces the old one before the index is resolved against
            // it; without TRACK_INDEX the shown track stays.
            Playlist loadedPlaylist = Podcast7629_PlaylistManager.getLoadedPlaylist();
            if (loadedPlaylist != null) {
                playlist = loadedPlaylist;  // Replace the current playlist
            }
            int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
            if (trackIndex != -1) {
                loadTrack(trackIndex);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.stop:
                if (isCurrentTrackPlaying()) {
                    startService(new Intent("com.mivorio.dev232445.app329753.audio.action.STOP", null,
                            getApplicationContext(), AudioService.class));
                }
                break;
            case R.id.preferences:
                startActivity(new Intent(this, PodcastPreferences.class));
                break;
            // Unlike context entry 11, the fallback intent sets AUTOPLAY false, so the finished
            // download is not played.
            case R.id.download:
                if (audioCache != null) {
                    audioCache.startDownload(getCurrentFile(), false, false);
                } else {
                    Intent downloadIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null,
                            getApplicationContext(), AudioCacheService.class);
                    downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentFile());
                    downloadIntent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
                    startService(downloadIntent);
                }
                break;
            case R.id.cancel_download:
                if (audioCache != null) {
                    audioCache.cancelDownload(getCurrentFile());
                }
                break;
            case R.id.delete:
                if (audioCache != null) {
                    audioCache.deleteCachedFile(getCurrentFile());
                } else {
                    Intent deleteIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE", null,
                            getApplicationContext(), AudioCacheService.class);
                    deleteIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentFile());
                    startService(deleteIntent);
                }
                break;
            case R.id.goto_current_track:
                if (playlist != null) {
                    int currentAudioTrack = playlist.getCurrentIndex();
                    // -1 means the playlist has no current track, and a toast says so.
                    if (currentAudioTrack != -1) {
                        loadTrack(currentAudioTrack);
                    } else {
                        Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rewind:
                if (isCurrentTrackPlaying()) {
                    audioService.seekTo(0);
                    if (audioCache != null && playlist != null) {
                        AudioItem currentItem = playlist.getCurrentItem();
                        if (currentItem != null) {
                            audioCache.setProgress(currentItem.getUri(), 0);
                        }
                    }
                    if (getSeekBar() != null && isCurrentPlaying()) {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                }
                break;
            default:
                // Items not handled here go to MenuHelper first, then to the base class.
                handled = MenuHelper.handleCommonItem(this, item);
                if (!handled) {
                    handled = super.onOptionsItemSelected(item);
                }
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
        if (id == 0) {
            DialogFactory.prepareAboutDialog(dialog);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Recomputes what updateGotoMenu and updateDownloadMenu set, but goto here also needs a
        // current index, download items also need downloadEnabled, and cancel also shows while
        // QUEUED.
        if (gotoCurrentItem != null) {
            if (playlist != null && audioService != null) {
                boolean isCurrentPlaylistPlaying = playlist.matches(audioService.getPlaylist());
                int currentAudioTrack = playlist.getCurrentIndex();
                gotoCurrentItem.setVisible(isCurrentPlaylistPlaying && currentAudioTrack != -1
                        && currentAudioTrack != currentTrack);
            } else {
                gotoCurrentItem.setVisible(false);
            }
        }
        // Only enable downloading if the feature is enabled
        if (downloadEnabled && audioCache != null && playlist != null) {
            String fileName = getCurrentFile();
            boolean canDownload;
            AudioItem currentItem = playlist.getItem(currentTrack);
            if (currentItem != null && currentItem.isDownloadable()) {
                canDownload = !audioCache.isStored(fileName);
            } else {
                canDownload = false;
            }
            if (downloadItem != null) {
                downloadItem.setVisible(canDownload && isStreamable(fileName));
            }
            if (cancelDownloadItem != null) {
                cancelDownloadItem.setVisible(canDownload && isQueuedOrDownloading(fileName));
            }
            if (deleteItem != null) {
                deleteItem.setVisible(currentItem != null && currentItem.isDownloadable() && audioCache.isStored(getCurrentFile()));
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
        // Read back in onCreate; -1 is saved when no track is shown.
        outState.putInt("Track", currentTrack);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLifecycle.onStart(this);

        // Get the playlist from the PlaylistManager
        if (playlist == null) {
            playlist = Podcast7629_PlaylistManager.getLoadedPlaylist();
            playlist = Podcast7629_PlaylistManager.getLoadedPlaylist();
        }

        if (playlist != null) {
            // The shown track wins over the starting intent, so returning to the screen keeps the
            // last track shown.
            if (currentTrack != -1) {
                loadTrack(currentTrack);
            } else {
                // Show the track passed in the starting intent
                Intent startIntent = getIntent();
                if (startIntent != null) {
                    int trackIndex = startIntent.getIntExtra("TRACK_INDEX", -1);
                    if (trackIndex != -1) {
                        loadTrack(trackIndex);
                    }
                }
            }
        }

        // Get user's preferred play mode
        playMode = PodcastPreferences.getPlayMode(this);

        // Binding with a START intent and player type 2 creates the service if needed;
        // serviceBinding stops a second request until onStop clears it.
        if (!serviceBound && !serviceBinding) {
            serviceBinding = true;
            Intent audioIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.START", null,
                    getApplicationContext(), AudioService.class);
            audioIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
            bindService(audioIntent, audioConnection, Context.BIND_AUTO_CREATE);
        }

        // Connect to the service
        if (!cacheBound && !cacheBinding) {
            cacheBinding = true;
            Intent cacheIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.START", null,
                    getApplicationContext(), AudioCacheService.class);
            bindService(cacheIntent, cacheConnection, Context.BIND_AUTO_CREATE);
        }

        // Receivers are registered here and unregistered in onStop, so broadcasts update the
        // screen only while it is started.
        if (audioReceiver == null) {
            // Create a new AudioService receiver
            IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev232445.app329753.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioReceiver = new Podcast7629_Episode$AudioServiceReceiver(this);
            if (audioReceiver != null) {
                registerReceiver(audioReceiver, filter);
            }
        }
        if (downloadReceiver == null) {
            // Create a new broadcast receiver to receive updates from the file downloader
            IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app329753.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.PROGRESS");
            filter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            downloadReceiver = new Podcast7629_Episode$FileDownloaderReceiver(this);
            if (downloadReceiver != null) {
                registerReceiver(downloadReceiver, filter);
            }
        }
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
            cacheReceiver = new Podcast7629_Episode$AudioCacheServiceReceiver(this);
            if (cacheReceiver != null) {
                registerReceiver(cacheReceiver, filter);
            }
        }

        // Update the progress indicator
        updateProgress();

        Analytics.startSession(this, "Podcast Episode");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saved under the same name the cache receiver watches for in LOADED; without a bound
        // cache a SAVE_CACHE intent asks the service to do it.
        if (audioCache != null) {
            audioCache.saveCache("Podcast7629_cache.dat");
        } else {
            // Ask the cache service to save the cache file
            Intent saveCacheIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.SAVE_CACHE", null,
                    getApplicationContext(), AudioCacheService.class);
            saveCacheIntent.putExtra("com.mivorio.dev232445.app329753.extra.FILENAME", "Podcast7629_cache.dat");
            startService(saveCacheIntent);
        }
        // Clearing the flags and references lets onStart bind again on the next start.
        if (serviceBound) {
            unbindService(audioConnection);
            serviceBound = false;
            serviceBinding = false;
            audioService = null;
        }
        if (cacheBound) {
            unbindService(cacheConnection);
            cacheBound = false;
            cacheBinding = false;
            audioCache = null;
        }
        if (audioReceiver != null) {
            unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        if (cacheReceiver != null) {
            unregisterReceiver(cacheReceiver);
            cacheReceiver = null;
        }
        // Stored views are dropped so the next start looks them up again.
        statusText = null;
        seekBar = null;
        AppLifecycle.stop();
        Analytics.endSession(this);
    }
}
