/*
 * Shows one episode of a shared podcast playlist and lets the user play, pause, stop, rewind,
 * stream, download, cancel or delete it. onStart takes the playlist from
 * Podcast8618_PlaylistManager, shows the track, binds the audio player service and the audio cache
 * service, and registers three broadcast receivers. onStop saves the cache file and undoes all of
 * this. Between those calls, the bound services are queried directly for state, and their
 * broadcasts drive the status text, seek bar, play/pause buttons and menu entries. Every refresh
 * works on the track selected by trackIndex within playlist, and getCurrentUri() turns that pair
 * into the URI that each incoming broadcast is compared against.
 */
package com.mivorio.dev232445.app329753;

import android.app.Dialog;
import android.content.BroadcastReceiver;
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
 * Status text, saved position and download state are read again from the bound cache service each
 * time the views are refreshed. The activity itself keeps the shown track index and lazily
 * looked-up view references, which onStop partly clears.
 */
public class Podcast8618_Episode extends SherlockActivity {
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case DIALOG_ABOUT_ID:
            dialog = DialogFactory.createAboutDialog(this);
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
        case DIALOG_ABOUT_ID:
            DialogFactory.prepareAboutDialog(dialog);
            break;
        }
    }

    /**
     * Receives player broadcasts while registered, between onStart and onStop, and mirrors the
     * player's state onto the views only when the broadcast concerns the track this screen is
     * showing.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A state change counts for this screen only if the player type is 2, which is the
            // same value this activity puts in its PLAY intents. The playlist's current index must
            // also equal trackIndex, and the broadcast item must be the same item as the
            // playlist's current one.
            if ("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED".equals(action)) {
                final String stateString = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.STATE");
                final int player = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 0);
                final AudioItem currentItem = (AudioItem) intent.getParcelableExtra("com.mivorio.dev232445.app329753.extra.CURRENT_ITEM");
                boolean isCurrentTrack = false;
                if ((player == 2) && (playlist != null) && (currentItem != null)) {
                    if (playlist.getCurrentIndex() == trackIndex) {
                        if (currentItem.isSameItem(playlist.getCurrentItem())) {
                            isCurrentTrack = true;
                        }
                    }
                }
                // When the broadcast is for another track or player, the else branch puts this
                // screen back to a stopped look: play button shown, seek bar at zero and no
                // blinking.
                if (isCurrentTrack) {
                    // PlayerState.valueOf needs stateString to be the exact name of a constant; a
                    // null or unknown string throws instead of falling through to the else
                    // branches.
                    updatePlayPauseButtons(PlayerState.valueOf(stateString) == PlayerState.Playing);
                    if (PlayerState.valueOf(stateString) == PlayerState.Playing) {
                        updateSeekBar();
                        stopBlinking();
                        // resolveStatus prefers a cached status over the default. For example, a
                        // track whose cache entry is DOWNLOADED shows that label while playing,
                        // and a track with status NONE shows PLAYING.
                        setStatusText(resolveStatus(getCurrentUri(), CacheStatus.PLAYING));

                    } else if (PlayerState.valueOf(stateString) == PlayerState.Paused) {
                        // While paused, the elapsed time blinks and the status shows PAUSED
                        // regardless of the cache entry.
                        startBlinking();
                        setStatusText(CacheStatus.PAUSED);

                    } else if (PlayerState.valueOf(stateString) == PlayerState.Stopped) {
                        resetSeekBar();
                        stopBlinking();
                        setStatusText(resolveStatus(getCurrentUri(), CacheStatus.STOPPED));

                    } else if (PlayerState.valueOf(stateString) == PlayerState.Preparing) {
                        // Preparing shows a buffering message only for a remote item with no
                        // stored copy. A local or cached item keeps whatever status text it
                        // already had.
                        stopBlinking();
                        if (playlist != null) {
                            final AudioItem item = playlist.getItem(trackIndex);
                            if (item != null) {
                                if (item.isRemote()) {
                                    if ((audioCache == null) || (!audioCache.isStored(item.getUri()))) {
                                        setStatusMessage(getString(R.string.buffering));
                                    }
                                }
                            }
                        }
                    }
                    // The goto-current-track menu entry is refreshed only once playback has really
                    // started, because that is when the playlist's current index settles.
                    if (PlayerState.valueOf(stateString) == PlayerState.Playing) {
                        updateGotoMenu();
                    }
                } else {
                    resetSeekBar();
                    updatePlayPauseButtons(false);
                    stopBlinking();
                }

            } else if ("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED".equals(action)) {
                // The FILE extra is matched against the shown track's URI, so position updates for
                // any other track are dropped.
                final String filename = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILE");
                if (isCurrentTrack(filename)) {
                    final int seek = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.SEEK_POSITION", 0);
                    if (getSeekBar() != null) {
                        // Positions are in milliseconds, the same unit as the seek bar maximum set
                        // from the service duration or from item duration × 1000.
                        seekBar.setProgress(seek);
                        setCurrentTime(TimeFormatter.formatMillis(seek));
                    }
                    if (audioCache != null) {
                        // Storing the position per URI in the cache lets updateProgressFor and
                        // updateSeekBar restore it after the screen is reopened or the track is
                        // reselected.
                        audioCache.setProgress(filename, seek);
                    }
                }

            } else if ("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                // Ignore

            } else if ("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED".equals(action)) {
                // The player announces its new track index, and the screen follows it. The check
                // against trackIndex skips a redundant redraw when the index hasn't changed.
                final int index = intent.getIntExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", -1);
                if (index != trackIndex) {
                    showTrack(index);
                }

            } else if ("com.mivorio.dev232445.app329753.broadcast.ERROR".equals(action)) {
                // A player error is shown only while the audio service is bound. Otherwise the
                // broadcast is ignored.
                if (audioService != null) {
                    setStatusText(CacheStatus.ERROR);
                }
            }
        }
    }

    /**
     * Follows the file downloader's progress, cancel and error broadcasts for the shown episode's
     * URI and keeps the status text, download progress bar and menu entries in step.
     */
    public class FileDownloaderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.PROGRESS".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
                // A null or empty URI is skipped before comparing. getCurrentUri returns "" when
                // nothing is shown, so an empty extra could otherwise match that "".
                if ((fromUri != null) && (fromUri.length() > 0)) {
                    if (fromUri.equals(getCurrentUri())) {
                        final long progressBytes = intent.getLongExtra("com.mivorio.dev232445.app329753.extra.PROGRESS_BYTES", 0);
                        final long totalBytes = intent.getLongExtra("com.mivorio.dev232445.app329753.extra.TOTAL_BYTES", 0);
                        // A total of 0 means the size is unknown. In that case only the byte count
                        // is shown, and the progress bar is left as it was.
                        if (totalBytes > 0) {
                            setStatusMessage(TimeFormatter.formatBytesOfTotal(context, progressBytes, totalBytes, context.getString(R.string.downloading_x_of_y_bytesize)));
                            // Both counts pass through the same scaleBytes call, so the bar's max
                            // and progress stay in the same units.
                            final int progress = TimeFormatter.scaleBytes(progressBytes);
                            final int total = TimeFormatter.scaleBytes(totalBytes);
                            if (downloadProgress == null) {
                                // The progress bar reference is looked up lazily and cached in the
                                // field, which the three receivers share.
                                downloadProgress = (ProgressBar)findViewById(R.id.download_progress);
                            }
                            if (downloadProgress != null) {
                                downloadProgress.setMax(total);
                                downloadProgress.setProgress(progress);
                                // The bar stays visible only while progress is below total. For
                                // example, with both scaled values equal at the end of a download,
                                // it becomes GONE.
                                downloadProgress.setVisibility(progress < total ? View.VISIBLE : View.GONE);
                            }
                        } else {
                            setStatusMessage(TimeFormatter.formatBytes(context, progressBytes, context.getString(R.string.downloading_x_bytesize)));
                        }
                        // Refreshing the menu lets the download and cancel entries track the
                        // download as it moves on.
                        updateMenuItems();
                    }
                }

            } else if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.CANCELLED".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
                if ((fromUri != null) && (fromUri.length() > 0)) {
                    if (fromUri.equals(getCurrentUri())) {
                        // A cancelled download clears the progress bar and shows the CANCELLED
                        // label.
                        setStatusText(CacheStatus.CANCELLED);
                        if (downloadProgress == null) {
                            downloadProgress = (ProgressBar)findViewById(R.id.download_progress);
                        }
                        if (downloadProgress != null) {
                            downloadProgress.setVisibility(View.GONE);
                        }
                        updateMenuItems();
                    }
                }

            } else if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.ERROR".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
                if ((fromUri != null) && (fromUri.length() > 0)) {
                    if (fromUri.equals(getCurrentUri())) {
                        final String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
                        // A non-empty error text from the broadcast is shown inside the
                        // error_message format. Otherwise the generic ERROR status label is used.
                        if ((errorMessage != null) && (errorMessage.length() > 0)) {
                            setStatusMessage(context.getString(R.string.error_message, errorMessage));
                        } else {
                            setStatusText(CacheStatus.ERROR);
                        }
                        if (downloadProgress == null) {
                            downloadProgress = (ProgressBar)findViewById(R.id.download_progress);
                        }
                        if (downloadProgress != null) {
                            downloadProgress.setVisibility(View.GONE);
                        }
                        updateMenuItems();
                    }
                }
            }
        }
    }

    /**
     * Handles the cache service's broadcasts: cache loaded, download state changes, deletion,
     * errors and status changes. Each one is filtered to the shown episode's URI, except LOADED,
     * which is filtered by cache file name.
     */
    public class AudioCacheServiceReceiver extends BroadcastReceiver {
        final Podcast8618_Episode episode = Podcast8618_Episode.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED".equals(action)) {
                final String filename = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
                // Only a load of the same cache file that onStop saves refreshes the menu; loads
                // of other cache files are ignored.
                if ((filename != null) && (filename.equals("Podcast8618_cache.dat"))) {
                    updateMenuItems();
                }
            } else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADING".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
                if ((fromUri != null) && (fromUri.length() > 0)) {
                    // A download that has just started only needs the menu entries updated, for
                    // example to hide the download entry.
                    if (fromUri.equals(getCurrentUri())) {
                        updateMenuItems();
                    }
                }

            } else if (("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED".equals(action)) || ("com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action))) {
                // DOWNLOADED and ALREADY_IN_CACHE are handled the same way: the progress bar is
                // hidden and the cached file is either played at once or marked as downloaded.
                final String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
                if ((fromUri != null) && (fromUri.length() > 0)) {
                    if (fromUri.equals(getCurrentUri())) {
                        if (downloadProgress == null) {
                            downloadProgress = (ProgressBar)findViewById(R.id.download_progress);
                        }
                        if (downloadProgress != null) {
                            downloadProgress.setVisibility(View.GONE);
                        }
                        updateMenuItems();
                        // AUTOPLAY is set, for example, by the DOWNLOAD intent that
                        // onContextItemSelected sends for download-and-play when the cache service
                        // is not bound. Without it, the file is only marked as downloaded.
                        if (intent.getBooleanExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false)) {
                            final Intent play = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, getApplicationContext(), AudioService.class);
                            setStatusText(CacheStatus.PLAYING);
                            if ((fromUri != null) && (audioCache != null)) {
                                if (playlist != null) {
                                    // A position of -1 means "not known". The player's position is
                                    // used only when its current item is this URI. In that case,
                                    // progress and status are stored together; otherwise only the
                                    // status is stored.
                                    int position = -1;
                                    if (audioService != null && fromUri.equals(audioService.getCurrentItem().getUri())) {
                                        position = audioService.getPosition();
                                    }
                                    if (position != -1) {
                                        audioCache.setProgressStatus(fromUri, position, CacheStatus.PLAYING);
                                    } else {
                                        audioCache.setStatus(fromUri, CacheStatus.PLAYING);
                                    }
                                }
                            }
                            // The play request carries the track index and player type 2 but no
                            // seek position, so where playback starts is left to the service.
                            play.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", trackIndex);
                            play.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
                            startAudioService(play);
                        } else {
                            setStatusText(CacheStatus.DOWNLOADED);
                            if ((fromUri != null) && (audioCache != null)) {
                                if (playlist != null) {
                                    int position = -1;
                                    // This uses the same position rule as the autoplay branch, but
                                    // the entry is marked DOWNLOADED instead of PLAYING.
                                    if (audioService != null && fromUri.equals(audioService.getCurrentItem().getUri())) {
                                        position = audioService.getPosition();
                                    }
                                    if (position != -1) {
                                        audioCache.setProgressStatus(fromUri, position, CacheStatus.DOWNLOADED);
                                    } else {
                                        audioCache.setStatus(fromUri, CacheStatus.DOWNLOADED);
                                    }
                                }
                            }
                        }
                    }
                }

            } else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
                if ((fromUri != null) && (fromUri.length() > 0)) {
                    if (fromUri.equals(getCurrentUri())) {
                        // The deleted message is shown for 4500 ms, then a ReceiverStateUpdater
                        // built from this receiver runs on the activity's handler.
                        setStatusMessage(context.getString(R.string.status_deleted));
                        if (handler != null) {
                            handler.postDelayed(new ReceiverStateUpdater(this), 4500);
                        }
                        // Besides the status line, a long toast tells the user that the downloaded
                        // file was removed.
                        Toast.makeText(Podcast8618_Episode.this, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
                    }
                }

            } else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
                if ((fromUri != null) && (fromUri.length() > 0)) {
                    if (fromUri.equals(getCurrentUri())) {
                        // A cancellation reported by the cache service is shown the same way as
                        // one from the downloader, but the progress bar is left unchanged here.
                        setStatusText(CacheStatus.CANCELLED);
                        updateMenuItems();
                    }
                }

            } else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
                if ((fromUri != null) && (fromUri.length() > 0)) {
                    if (fromUri.equals(getCurrentUri())) {
                        final String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
                        if ((errorMessage != null) && (errorMessage.length() > 0)) {
                            // This uses the same error rule as the downloader receiver: a
                            // non-empty message from the broadcast wins over the generic ERROR
                            // label.
                            setStatusMessage(context.getString(R.string.error_message, errorMessage));
                        } else {
                            setStatusText(CacheStatus.ERROR);
                        }
                        updateMenuItems();
                    }
                }

            } else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
                final String file = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILE");
                if ((file != null) && (file.length() > 0)) {
                    if (file.equals(getCurrentUri())) {
                        final String statusString = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.STATUS");
                        if (statusString != null) {
                            // The STATUS extra must be the exact name of a CacheStatus constant.
                            // An unknown name makes valueOf throw.
                            final CacheStatus status = CacheStatus.valueOf(statusString);
                            setStatusText(status);
                            updateMenuItems();
                        }
                    }
                }
            }
        }
    }

    /**
     * Category name passed to Analytics for this screen's session and play events.
     */
    private static final String CATEGORY_TITLE = "Podcast Episode";

    /**
     * Stays -1 until onCreate looks up this activity's index through MenuHelper. A negative index
     * makes the action bar title fall back to the app name.
     */
    int themeId = -1;

    /**
     * Static, so it applies to every instance. It gates the download entries in the context menu
     * and the options menu.
     */
    private static boolean downloadsEnabled = true;
    /**
     * When false, onCreateOptionsMenu removes the share entry instead of building a share intent.
     */
    private boolean shareEnabled = false;

    /**
     * Ids for the context menu entries added in onCreateContextMenu and handled in
     * onContextItemSelected; they are kept apart from the options menu's resource ids.
     */
    private static final int DOWNLOAD_AND_PLAY = 11;
    private static final int DOWNLOAD_ONLY = 12;
    private static final int CANCEL_DOWNLOAD_CONTEXT = 13;
    private static final int STREAM = 14;
    private static final int PLAY = 15;
    private static final int PAUSE = 16;
    private static final int STOP_CONTEXT = 17;
    private static final int REWIND_CONTEXT = 18;
    private static final int DELETE_CONTEXT = 19;

    /**
     * trackIndex is -1 when no track is shown. getCurrentUri and the menu logic then find no item
     * and treat the screen as empty.
     */
    Playlist playlist;
    int trackIndex = -1;

    /**
     * View references are looked up lazily on first use. onStop clears statusText and seekBar, so
     * they are looked up again after the next start.
     */
    private TextView statusText;
    SeekBar seekBar;
    /**
     * Options menu items are captured in onCreateOptionsMenu and stay null until the menu exists,
     * so every update method checks them first.
     */
    private MenuItem gotoCurrentItem;
    private MenuItem downloadItem;
    private MenuItem cancelDownloadItem;
    private MenuItem deleteItem;
    TextView timeCurrent;
    private TextView timeTotal;
    ProgressBar downloadProgress;

    /**
     * Id of the managed about dialog used by onCreateDialog and onPrepareDialog.
     */
    private static final int DIALOG_ABOUT_ID = 0;

    /**
     * Shared resource lookup used to find the action bar home button drawable by name.
     */
    private static ResourceHelper themeHelper = new ResourceHelper();

    private ImageView backgroundFrosting;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private View buttonsView;

    /**
     * The default is STREAM until onStart reads the play mode preference. PLAY requests use this
     * mode, while the STREAM context entry ignores it.
     */
    PlayMode playbackMode = PlayMode.STREAM;

    /**
     * Created when the activity is constructed, so posted runnables run on that thread's looper;
     * the DELETED handler posts its delayed status updater here.
     */
    final Handler handler = new Handler();

    /**
     * Two click listeners that updatePlayPauseButtons swaps on the buttons area, so a click there
     * plays or pauses depending on which button is showing.
     */
    private EpisodePlayClickListener2 playClickListener = new EpisodePlayClickListener2(this, (byte) 0);

    private EpisodeActionClickListener pauseClickListener = new EpisodeActionClickListener(this, (byte) 0);

    /**
     * Connections used to bind the player and cache services. onStop clears audioService and
     * audioCache after unbinding.
     */
    private ServiceConnection audioConnection = new EpisodeAudioServiceConnection(this);
    private ServiceConnection cacheConnection = new EpisodeCacheServiceConnection(this);
    AudioService audioService;
    /**
     * The Binding flags are set before bindService is called and are reset in onStop. They keep
     * onStart from binding a second time while a connection is still pending.
     */
    boolean serviceBound;
    private boolean serviceBinding;
    /**
     * Each receiver field is non-null only while registered, and onStart registers a receiver only
     * when its field is null.
     */
    private AudioServiceReceiver audioServiceReceiver;

    private FileDownloaderReceiver fileDownloaderReceiver;

    AudioCacheService audioCache;
    boolean cacheServiceBound;
    private boolean cacheServiceBinding;
    private AudioCacheServiceReceiver cacheReceiver;

    boolean stateFlag;

    /**
     * Repeating task started while paused and stopped by stopBlinking.
     */
    private RepeatingTask blinkingTask = new RepeatingTask(new EpisodeBlinkTask2(this));

    /**
     * Looks up the seek bar once and caches it. Callers still check for null, since a layout
     * without the view yields null.
     */
    final SeekBar getSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar)findViewById(R.id.seekbar);
        }
        return seekBar;
    }

    /**
     * Returns the cache service's status for uri unless that status is NONE or the cache isn't
     * bound; in either of those cases it returns defaultState.
     */
    final CacheStatus resolveStatus(String uri, CacheStatus defaultState) {
        CacheStatus status = CacheStatus.NONE;
        if (audioCache != null) {
            status = audioCache.getStatus(uri);
        }
        if (status == CacheStatus.NONE) {
            status = defaultState;
        }
        return status;
    }

    /**
     * Puts the item at position on screen and makes it the shown track. An index with no item
     * leaves everything, including trackIndex, unchanged.
     */
    void showTrack(final int position) {
        if (playlist != null) {
            final AudioItem item = playlist.getItem(position);
            if (item != null) {
                // trackIndex changes only after a real item is found, so getCurrentUri never
                // points at a missing item.
                trackIndex = position;

                String title = item.getTitle();
                String description = item.getDescription();
                String date = "";
                if (item.getDate() != null) {
                    if (item.getDate().length() > 0) {
                        // A parsable date becomes relative text with minute resolution and
                        // abbreviated units, for example about three hours ago. An unparsable date
                        // is shown as its raw string.
                        final Date whenDate = DateParser.parse(item.getDate());
                        final Date now = new Date();
                        if (whenDate != null) {
                            date = DateUtils.getRelativeTimeSpanString(whenDate.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE | DateUtils.FORMAT_ABBREV_MONTH).toString();
                        } else {
                            date = item.getDate();
                        }
                    }
                }

                TextView titleTextView = (TextView)findViewById(R.id.title_text);
                if (titleTextView != null) {
                    titleTextView.setText(title);
                }
                TextView trackLabel = (TextView)findViewById(R.id.track_text);
                if ((trackIndex != -1) && (playlist != null)) {
                    // The label is one-based. For example, trackIndex 0 in a 12-item playlist
                    // passes 1 and 12 to the x_of_y format.
                    final String trackText = getString(R.string.x_of_y, trackIndex + 1, playlist.size());
                    if (trackLabel != null) {
                        trackLabel.setText(trackText);
                        trackLabel.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (trackLabel != null) {
                        trackLabel.setVisibility(View.GONE);
                    }
                }
                TextView releaseDate = (TextView)findViewById(R.id.date_text);
                // An empty date hides the date line instead of leaving a blank row.
                if ((date != null) && (date.length() > 0)) {
                    if (releaseDate != null) {
                        releaseDate.setText(date);
                        releaseDate.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (releaseDate != null) {
                        releaseDate.setVisibility(View.GONE);
                    }
                }
                TextView descriptionTextView = (TextView)findViewById(R.id.description_text);
                if (descriptionTextView != null) {
                    // A null description is replaced by the no_description text; an empty string
                    // is shown as it is.
                    if (description != null) {
                        descriptionTextView.setText(description);
                    } else {
                        descriptionTextView.setText(getString(R.string.no_description));
                    }
                }

                TextView artistHeading = (TextView)findViewById(R.id.artist_heading);
                View artistLine = findViewById(R.id.artist_line);
                TextView artistTextView = (TextView)findViewById(R.id.artist_text);
                String artist = "";
                if (artist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistTextView != null) {
                        artistTextView.setText(artist);
                        artistTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistTextView != null) {
                        artistTextView.setVisibility(View.GONE);
                    }
                }
                // The cache status is shown first; the player state checks further down can then
                // overwrite it when the service is bound.
                updateStatusFor(item.getUri());
                if (item.getDuration() > 0) {
                    setTotalTime(TimeFormatter.formatSeconds(item.getDuration()));
                    if (getSeekBar() != null) {
                        // Item duration is in seconds and the seek bar works in milliseconds. For
                        // example, a 90 second item gets a max of 90000, matching the millisecond
                        // positions from POSITION_CHANGED.
                        seekBar.setMax(item.getDuration() * 1000);
                    }
                }
                // Restores the position saved in the cache for this URI, if it is above zero.
                updateProgressFor(item.getUri());

                updateGotoMenu();

                updateMenuItems();
                // Repeats the receiver's state handling using the service's current state, so a
                // freshly shown track reflects playback at once instead of waiting for the next
                // broadcast.
                if (audioService != null) {
                    updatePlayPauseButtons(audioService.isPlaying());
                    final PlayerState playerState = audioService.getPlayerState();
                    if (playerState == PlayerState.Playing) {
                        updateSeekBar();
                        stopBlinking();
                        setStatusText(resolveStatus(getCurrentUri(), CacheStatus.PLAYING));

                    } else if (playerState == PlayerState.Paused) {
                        startBlinking();
                        setStatusText(CacheStatus.PAUSED);

                    } else if (playerState == PlayerState.Stopped) {
                        resetSeekBar();
                        stopBlinking();
                        setStatusText(resolveStatus(getCurrentUri(), CacheStatus.STOPPED));

                    } else if (playerState == PlayerState.Preparing) {
                        stopBlinking();
                        if (playlist != null) {
                            final AudioItem currentItem = playlist.getItem(trackIndex);
                            if (currentItem != null) {
                                if (currentItem.isRemote()) {
                                    if ((audioCache == null) || (!audioCache.isStored(currentItem.getUri()))) {
                                        setStatusMessage(getString(R.string.buffering));
                                    }
                                }
                            }
                        }
                    }
                }
                // Logs a Show Track event under a category built from this activity's menu title.
                Analytics.trackEvent("Podcast (" + MenuHelper.getActivityTitle(this, themeId) + ")", "Show Track", title);
            }
        }
    }

    /**
     * Starting the service before binding keeps it running on its own, even after onStop unbinds.
     * If the service is already bound, only the seek bar is refreshed.
     */
    private void startAudioService(Intent intent) {
        startService(intent);
        if (!serviceBound) {
            serviceBinding = true;
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        } else {
            updateSeekBar();
        }
    }

    /**
     * Adds a context menu entry only if its id is absent, so repeated checks that reach the same
     * entry don't add duplicates.
     */
    private static void addMenuItem(ContextMenu menu, int id, int titleId) {
        if (menu.findItem(id) == null) {
            menu.add(0, id, 0, titleId);
        }
    }

    /**
     * STOPPED and READY blank the status line. Every other status shows its own label.
     */
    void setStatusText(CacheStatus status) {
        if (statusText == null) {
            statusText = (TextView)findViewById(R.id.status_text);
        }
        if (statusText != null) {
            if ((status == CacheStatus.STOPPED) || (status == CacheStatus.READY)) {
                statusText.setText("");
            } else {
                statusText.setText(status.getLabel(this));
            }
        }
    }

    /**
     * Plays the shown track according to playbackMode. A valid trackIndex is required, and when
     * the player is bound it is first given this playlist under manual control.
     */
    void startPlayback(PlayMode playbackMode) {
        if ((playlist != null) && (playlist.isValidIndex(trackIndex))) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
                audioService.setManualControl(true);
            }
            final AudioItem item  = playlist.getItem(trackIndex);
            if (item != null) {
                // Local files and assets play at once, unplayable items do nothing, and remote
                // items are played from the cache, streamed or downloaded depending on the cache
                // and the mode.
                if (item.isLocalFile() || item.isUnplayable() || item.isAsset() || item.isRemote()) {
                    // There is enabled content at the given URI.
                    if ((item.isLocalFile()) || (item.isAsset())) {
                        // Play can begin immediately.
                        final Intent play = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, getApplicationContext(), AudioService.class);
                        play.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", trackIndex);
                        play.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
                        // The seek bar's millisecond position becomes the start point and is also
                        // saved in the cache. For example, a bar at 65000 starts at 1:05.
                        final int position = getSeekPosition();
                        play.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", position);
                        if (audioCache != null) {
                            audioCache.setProgress(item.getUri(), position);
                        }
                        setStatusText(CacheStatus.PLAYING);
                        startAudioService(play);
                    } else if (item.isUnplayable()) {
                        // Ignore. This is an external URI.
                    } else if (item.isRemote()) {
                        if (audioCache != null) {
                            // A stored copy is played. The label reads STREAMING only when the
                            // service is already streaming this same track, and PLAYING otherwise.
                            if ((audioCache.isStored(item.getUri()))) {
                                // A cached local file for this URI exists.
                                // Play the cached file.
                                final Intent play = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, getApplicationContext(), AudioService.class);
                                play.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", trackIndex);
                                play.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
                                final int position = getSeekPosition();
                                play.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", position);
                                audioCache.setProgress(item.getUri(), position);
                                if ((audioService != null) && (isCurrentTrack(audioService.getCurrentItem().getUri())) && (audioService.isStreaming())) {
                                    setStatusText(CacheStatus.STREAMING);
                                } else {
                                    setStatusText(CacheStatus.PLAYING);
                                }
                                startAudioService(play);
                            } else {
                                // In STREAM mode the remote URI is played without downloading. The
                                // label reads PLAYING only when the service is already playing a
                                // local file for this track.
                                if (playbackMode == PlayMode.STREAM) {
                                    // A local file does not exist. Stream from the remote URI without downloading.
                                    final Intent play = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null, getApplicationContext(), AudioService.class);
                                    play.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", trackIndex);
                                    play.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
                                    final int position = getSeekPosition();
                                    play.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", position);
                                    audioCache.setProgress(item.getUri(), position);
                                    if ((audioService != null) && (isCurrentTrack(audioService.getCurrentItem().getUri())) && (audioService.isPlayingLocalFile())) {
                                        setStatusText(CacheStatus.PLAYING);
                                    } else {
                                        setStatusText(CacheStatus.STREAMING);
                                    }
                                    startAudioService(play);
                                } else if (canStartDownload(item.getUri())) {
                                    // A local file does not exist. Download the remote URI to a local file.
                                    final String uri = item.getUri();
                                    // Outside STREAM mode, and only if canStartDownload allows it,
                                    // the episode is downloaded instead of played. The method
                                    // returns after the attempt, and if the cache service reports
                                    // it could not start, a toast says so.
                                    if ((uri != null) && (uri.length() > 0)) {
                                        if (StorageUtils.isExternalStorageWritable()) {
                                            final int position = getSeekPosition();
                                            audioCache.setProgress(item.getUri(), position);
                                            final boolean downloadStarted = audioCache.startDownload(uri, false, true);
                                            if (!downloadStarted) {
                                                Toast.makeText(this, R.string.error_unable_to_start_download, Toast.LENGTH_LONG).show();
                                            }
                                            return;
                                        } else {
                                            // When external storage is not writable, no download
                                            // is tried and the user is told why.
                                            Toast.makeText(this, R.string.error_external_storage_not_available, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        } else {
                            // A remote item can't be played or downloaded from here without the
                            // bound cache service, so only an error toast is shown.
                            Toast.makeText(this, R.string.error_unable_to_access_cache, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Exactly one of play and pause is visible, and the buttons area's click listener matches it:
     * pause while playing, play otherwise.
     */
    private void updatePlayPauseButtons(boolean showPause) {
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (buttonsView == null) {
            buttonsView = findViewById(R.id.buttons);
        }
        if (buttonsView != null) {
            buttonsView.setOnClickListener(showPause ? pauseClickListener : playClickListener);
        }
        if (playButton != null) {
            playButton.setVisibility(showPause ? View.GONE : View.VISIBLE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(showPause ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns false while the cache is unbound or the URI is QUEUED, DOWNLOADING, DOWNLOADED or
     * PLAYING; any other status allows a new download.
     */
    private boolean canStartDownload(String uri) {
        boolean enableDownload = false;
        if (audioCache != null) {
            final CacheStatus status = audioCache.getStatus(uri);
            if ((status != CacheStatus.QUEUED) && (status != CacheStatus.DOWNLOADING) && (status != CacheStatus.DOWNLOADED) && (status != CacheStatus.PLAYING)) {
                enableDownload = true;
            }
        }
        return enableDownload;
    }

    /**
     * Returns true when the player is bound and its playlist matches this one. Neither the track
     * index nor the play state is checked.
     */
    private boolean isCurrentTrackPlaying() {
        boolean enableStop = false;
        if (audioService != null) {
            if (playlist != null) {
                enableStop = playlist.matches(audioService.getPlaylist());
            }
        }
        return enableStop;
    }

    /**
     * A download counts as pending only while the URI is QUEUED or DOWNLOADING in a bound cache.
     */
    private boolean isDownloadPending(String uri) {
        boolean enableCancelDownload = false;
        if (audioCache != null) {
            final CacheStatus status = audioCache.getStatus(uri);
            if ((status == CacheStatus.QUEUED) || (status == CacheStatus.DOWNLOADING)) {
                enableCancelDownload = true;
            }
        }
        return enableCancelDownload;
    }

    /**
     * Returns true only when the player is bound, uses this playlist and is at the shown
     * trackIndex. This is stricter than isCurrentTrackPlaying.
     */
    private boolean isCurrentTrackActive() {
        boolean trackActive = false;
        if (audioService != null) {
            if (playlist != null) {
                if (playlist.matches(audioService.getPlaylist())) {
                    final int playerTrackIndex = audioService.getCurrentIndex();
                    if (playerTrackIndex == trackIndex) {
                        trackActive = true;
                    }
                }
            }
        }
        return trackActive;
    }

    /**
     * Null and empty URIs never match, which keeps the "" from getCurrentUri from matching an
     * empty broadcast extra.
     */
    final boolean isCurrentTrack(String uri) {
        boolean isCurrentTrack = false;
        if ((uri != null) && (uri.length() > 0)) {
            if (uri.equals(getCurrentUri())) {
                isCurrentTrack = true;
            }
        }
        return isCurrentTrack;
    }

    /**
     * Pauses only when the player is at this exact track of this playlist. The cache entry is
     * marked PAUSED before the PAUSE intent is sent.
     */
    final void pausePlayback() {
        if (audioService != null) {
            if (playlist != null) {
                boolean isActiveTrack = false;
                if (playlist.matches(audioService.getPlaylist())) {
                    if (audioService.getCurrentIndex() == trackIndex) {
                        isActiveTrack = true;
                    }
                }
                if (isActiveTrack) {
                    if (audioCache != null) {
                        audioCache.setStatus(getCurrentUri(), CacheStatus.PAUSED);
                    }
                    final Intent pause = new Intent("com.mivorio.dev232445.app329753.audio.action.PAUSE", null, getApplicationContext(), AudioService.class);
                    startService(pause);
                }
            }
        }
    }

    /**
     * Sets free text on the status line, in contrast to setStatusText, which maps a CacheStatus to
     * a label.
     */
    final void setStatusMessage(String status) {
        if (statusText == null) {
            statusText = (TextView)findViewById(R.id.status_text);
        }
        if (statusText != null) {
            statusText.setText(status);
        }
    }

    /**
     * Returns the seek bar position in milliseconds, or 0 when there is no seek bar.
     */
    private int getSeekPosition() {
        int position = 0;
        if (getSeekBar() != null) {
            position = seekBar.getProgress();
        }
        return position;
    }

    /**
     * Does nothing while the cache is unbound, so the previous status text stays.
     */
    final void updateStatusFor(String uri) {
        if (audioCache != null) {
            final CacheStatus status = audioCache.getStatus(uri);
            setStatusText(status);
        }
    }

    /**
     * Returns "" rather than null when there is no playlist or no item at trackIndex.
     */
    final String getCurrentUri() {
        String uri = "";
        if (playlist != null) {
            final AudioItem item = playlist.getItem(trackIndex);
            if (item != null) {
                uri = item.getUri();
            }
        }
        return uri;
    }

    /**
     * Only a saved position above zero moves the bar, so a 0 leaves the current bar and time
     * untouched.
     */
    final void updateProgressFor(String uri) {
        if (audioCache != null) {
            final int progress = audioCache.getProgress(uri);
            if (progress > 0) {
                if (getSeekBar() != null) {
                    seekBar.setProgress(progress);
                    setCurrentTime(TimeFormatter.formatMillis(progress));
                }
            }
        }
    }

    /**
     * Shows goto-current-track only when the player uses this playlist and the playlist's current
     * index is not the shown track. The menu is invalidated only when the visibility actually
     * changes.
     */
    final void updateGotoMenu() {
        boolean makeVisible = false;
        if (gotoCurrentItem != null) {
            boolean isVisible = gotoCurrentItem.isVisible();
            if ((audioService != null) && (trackIndex != -1)) {
                if (isCurrentTrackPlaying()) {
                    makeVisible = true;
                    if (playlist != null) {
                        final int currentTrack = playlist.getCurrentIndex();
                        if (currentTrack == trackIndex) {
                            makeVisible = false;
                        }
                    }
                }
            }
            boolean isActive = (playlist != null) && (audioService != null);
            if (isVisible != makeVisible) {
                gotoCurrentItem.setVisible(makeVisible);

                // Invalidating makes the framework call onPrepareOptionsMenu again, which computes
                // the same item's visibility once more.
                invalidateOptionsMenu();
            }
        }
    }

    /**
     * Caches the total time view on first use, as the other view setters do.
     */
    private void setTotalTime(String time) {
        if (timeTotal == null) {
            timeTotal = (TextView)findViewById(R.id.time_total);
        }
        if (timeTotal != null) {
            timeTotal.setText(time);
        }
    }

    /**
     * Recomputes the download, cancel and delete entries and invalidates the menu once, and only
     * if at least one of them changed.
     */
    final void updateMenuItems() {
        boolean invalidateMenu = false;
        if ((audioCache != null) && (playlist != null)) {
            final String uri = getCurrentUri();
            final AudioItem item  = playlist.getItem(trackIndex);
            boolean canDownload = false;
            if (item != null) {
                if (item.isRemote()) {
                    if (!audioCache.isStored(uri)) {
                        canDownload = true;
                    }
                }
            }
            if (downloadItem != null) {
                boolean isVisible = downloadItem.isVisible();
                // Download is offered only for a remote item with no stored copy whose status
                // still allows a new download.
                boolean makeVisible = canDownload && canStartDownload(uri);
                if (isVisible != makeVisible) {
                    downloadItem.setVisible(makeVisible);
                    invalidateMenu = true;
                }
            }
            if (cancelDownloadItem != null) {
                boolean isVisible = cancelDownloadItem.isVisible();
                boolean makeVisible = false;
                // Here only DOWNLOADING shows the cancel entry. onPrepareOptionsMenu, which runs
                // after the invalidation, uses isDownloadPending and so also counts QUEUED.
                if (canDownload) {
                    if (audioCache != null) {
                        final CacheStatus status = audioCache.getStatus(uri);
                        makeVisible = status == CacheStatus.DOWNLOADING;
                    }
                }
                if (isVisible != makeVisible) {
                    cancelDownloadItem.setVisible(makeVisible);
                    invalidateMenu = true;
                }
            }
            if (deleteItem != null) {
                boolean isVisible = deleteItem.isVisible();
                boolean makeVisible = false;
                // Delete is offered whenever a copy is stored, whatever kind of item it is.
                if (audioCache.isStored(getCurrentUri())) {
                    makeVisible = true;
                }
                if (isVisible != makeVisible) {
                    deleteItem.setVisible(makeVisible);
                    invalidateMenu = true;
                }
            }
        } else {
            // Without both the cache and a playlist, all three download-related entries are
            // hidden.
            if (downloadItem != null) {
                if (downloadItem.isVisible()) {
                    downloadItem.setVisible(false);
                    invalidateMenu = true;
                }
            }
            if (cancelDownloadItem != null) {
                if (cancelDownloadItem.isVisible()) {
                    cancelDownloadItem.setVisible(false);
                    invalidateMenu = true;
                }
            }
            if (deleteItem != null) {
                if (deleteItem.isVisible()) {
                    deleteItem.setVisible(false);
                    invalidateMenu = true;
                }
            }
        }
        if (invalidateMenu) {
            invalidateOptionsMenu();
        }
    }

    /**
     * Elapsed time text, shown as m:ss style strings from TimeFormatter or the literal "0:00".
     */
    final void setCurrentTime(String time) {
        if (timeCurrent == null) {
            timeCurrent = (TextView)findViewById(R.id.time_current);
        }
        if (timeCurrent != null) {
            timeCurrent.setText(time);
        }
    }

    /**
     * Zeroes the bar and the elapsed time but leaves the bar's max and the total time as they
     * were.
     */
    final void resetSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar)findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    /**
     * Posted on the seek bar one second after updateSeekBar sees the player playing.
     */
    Runnable progressUpdater = new EpisodeProgressUpdater2(this);

    /**
     * When the player is prepared on this track, the bar shows the player's live duration and
     * position; otherwise it shows the position saved in the cache.
     */
    final void updateSeekBar() {
        // The seek bar is always looked up again here, since onStop clears the cached reference.
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null) {
                boolean isPlayerTrack = false;
                if (playlist != null) {
                    if (playlist.matches(audioService.getPlaylist())) {
                        if (audioService.getCurrentIndex() == trackIndex) {
                            isPlayerTrack = true;
                        }
                    }
                }
                if ((audioService.isPrepared()) && (isPlayerTrack)) {
                    // The maximum comes from the player's duration in milliseconds, which replaces
                    // the item-based maximum set in showTrack.
                    seekBar.setMax(audioService.getDuration());
                    int progress = audioService.getPosition();
                    if (progress > 0) {
                        seekBar.setProgress(progress);
                        setCurrentTime(TimeFormatter.formatMillis(progress));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    final int total = audioService.getDuration();
                    if (total > 0) {
                        setTotalTime(TimeFormatter.formatMillis(total));
                    } else {
                        setTotalTime("0:00");
                    }
                    if (audioService.isPlaying()) {
                        // The next progress update is scheduled only while playing, so a paused or
                        // stopped player leaves the bar still.
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                } else {
                    AudioItem item = null;
                    if (playlist != null) {
                        item = playlist.getItem(trackIndex);
                    }
                    if ((audioCache != null) && (item != null)) {
                        final int progress = audioCache.getProgress(item.getUri());
                        if (progress > 0) {
                            seekBar.setProgress(progress);
                            setCurrentTime(TimeFormatter.formatMillis(progress));
                        } else {
                            seekBar.setProgress(0);
                            setCurrentTime("0:00");
                        }
                    } else {
                        // With no cache or no item, the bar goes to zero while the elapsed time
                        // text is left as it was.
                        seekBar.setProgress(0);
                    }
                }
                // A new listener is attached on each call, replacing the one from the previous
                // refresh.
                seekBar.setOnSeekBarChangeListener(new EpisodeSeekBarListener2(this));
                // Pause shows only when the player is playing this exact track; any other state
                // shows play.
                final boolean isPlaying = ((audioService.isPlaying()) && (isPlayerTrack));
                updatePlayPauseButtons(isPlaying);
            }
        }
    }

    /**
     * Blinks the elapsed time while paused.
     */
    final void startBlinking() {
        if (blinkingTask != null) {
            blinkingTask.start();
        }
    }

    /**
     * Stops the task only after the time view has been looked up, and then makes sure the elapsed
     * time is left visible.
     */
    final void stopBlinking() {
        if (blinkingTask != null) {
            if (timeCurrent != null) {
                blinkingTask.stop();
                timeCurrent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Notifies AppLifecycle and then finishes this screen instead of relying on the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        AppLifecycle.onBackPressed(this);
        finish();
    }

    /**
     * Handles the context menu entries added in onCreateContextMenu, falling back to the
     * superclass for unknown ids.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
        // When the cache is bound, it is asked directly; otherwise a DOWNLOAD intent with AUTOPLAY
        // true is sent. The cache receiver's DOWNLOADED branch then reads that flag.
        case DOWNLOAD_AND_PLAY:
            if (audioCache != null) {
                audioCache.startDownload(getCurrentUri(), false, true);
            } else {
                final Intent downloadPlay = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                downloadPlay.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentUri());
                downloadPlay.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", true);
                startService(downloadPlay);
            }
            Analytics.trackEvent(CATEGORY_TITLE, "Play", "Podcast8618");
            handled = true;
            break;

        // Same as download-and-play but with autoplay off, in both the bound call and the intent.
        case DOWNLOAD_ONLY:
            if (audioCache != null) {
                audioCache.startDownload(getCurrentUri(), false, false);
            } else {
                final Intent download = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                download.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentUri());
                download.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
                startService(download);
            }
            handled = true;
            break;

        // Cancelling needs the bound cache. Without it, the entry is consumed with no effect.
        case CANCEL_DOWNLOAD_CONTEXT:
            if (audioCache != null) {
                audioCache.cancelDownload(getCurrentUri());
            }
            handled = true;
            break;

        // STREAM forces streaming whatever the preference is, while PLAY uses the preferred
        // playbackMode.
        case STREAM:
            startPlayback(PlayMode.STREAM);
            Analytics.trackEvent(CATEGORY_TITLE, "Play", "Podcast8618");
            handled = true;
            break;

        case PLAY:
            startPlayback(playbackMode);
            Analytics.trackEvent(CATEGORY_TITLE, "Play", "Podcast8618");
            handled = true;
            break;

        case PAUSE:
            // Pauses only if the player is on this exact track.
            if (isCurrentTrackActive()) {
                pausePlayback();
            }
            handled = true;
            break;

        case STOP_CONTEXT:
            // STOP is sent whenever the player uses this playlist, even if it is on another track.
            if (isCurrentTrackPlaying()) {
                final Intent stop = new Intent("com.mivorio.dev232445.app329753.audio.action.STOP", null, getApplicationContext(), AudioService.class);
                startService(stop);
            }
            handled = true;
            break;

        case REWIND_CONTEXT:
            if (isCurrentTrackPlaying()) {
                // isCurrentTrackPlaying is true only with a bound service, so audioService is
                // non-null here. The seek goes to 0, and the playlist's current item is saved at
                // 0.
                audioService.seekTo(0);
                if (audioCache != null) {
                    if (playlist != null) {
                        final AudioItem currentItem = playlist.getCurrentItem();
                        if (currentItem != null) {
                            audioCache.setProgress(currentItem.getUri(), 0);
                        }
                    }
                }
                if (getSeekBar() != null) {
                    // The visible bar is zeroed only when the rewound track is the one on screen.
                    if (isCurrentTrackActive()) {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                }
            }
            handled = true;
            break;

        case DELETE_CONTEXT:
            // Like downloads, deletion is called directly on a bound cache and otherwise sent as a
            // DELETE intent.
            if (audioCache != null) {
                audioCache.deleteCachedFile(getCurrentUri());
            } else {
                final Intent delete = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                delete.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentUri());
                startService(delete);
            }
            handled = true;
            break;
        }
        if (!handled) {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    };

    /**
     * Sets up the layout, click and context menu registration, and the action bar title; it also
     * restores the shown track index saved in onSaveInstanceState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.podcast_episode_podcast8618);

        Analytics.init((Context) this);

        TextView status = (TextView)findViewById(R.id.status_text);
        if (status != null) {
            // If the color string can't be parsed, the exception is swallowed and the layout's own
            // text color stays.
            try {
                status.setTextColor(ColorParser.parseHexColor("#bebebe"));
            } catch (IllegalArgumentException t) {
            }
        }

        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(playClickListener);
            // Registering the play and pause buttons and the buttons area for a context menu makes
            // a long press open the menu built in onCreateContextMenu.
            registerForContextMenu(playButton);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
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

        if (themeId == -1) {
            // The index is looked up only while themeId still holds its -1 default.
            themeId = MenuHelper.getActivityIndex(this, "com.mivorio.dev232445.app329753.Podcast8618");
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            MenuHelper.setupHomeButton(actionBar, true, themeHelper.getDrawableId(this, "button_grid"));
            // A non-negative index titles the action bar with that activity's title; otherwise the
            // app name is used.
            if (themeId >= 0) {
                MenuHelper.setTitle(actionBar, MenuHelper.getActivityTitle(this, themeId));
            } else {
                MenuHelper.setTitle(actionBar, getString(R.string.app_name));
            }
        }

        View backgroundFrosting = findViewById(R.id.background_frosting);
        if (backgroundFrosting != null) {
            backgroundFrosting.setBackgroundColor(0x7f333333);
        }

        if (savedInstanceState != null) {
            // The Track key is the one onSaveInstanceState writes, so the shown track survives
            // recreation.
            trackIndex = savedInstanceState.getInt("Track");
            if (playlist != null) {
                if (trackIndex != -1) {
                    showTrack(trackIndex);
                }
            }
        }
        if (playlist != null) {
            if (trackIndex == -1) {
                final Intent intent = getIntent();
                if (intent != null) {
                    final int extraTrackIndex = intent.getIntExtra("TRACK_INDEX", -1);
                    playlist = Podcast8618_PlaylistManager.getCurrentPlaylist();
                    showTrack(extraTrackIndex);
                }
            }
        }
        AppLifecycle.onCreate(this);

        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Builds the long-press menu from the current cache and player state. With no bound cache or
     * no playlist, only the header title is shown.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (menu != null) {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
            if ((audioCache != null) && (playlist != null)) {
                final AudioItem item = playlist.getItem(trackIndex);
                // A remote item with no stored copy gets download, cancel and stream choices.
                // Every other item gets plain play controls.
                if ((item != null) && item.isRemote() && !audioCache.isStored(getCurrentUri())) {
                    // No cached copy exists. Give download and stream options.
                    if (downloadsEnabled) {
                        // Both download entries appear only while downloads are enabled and the
                        // status still allows one.
                        if (canStartDownload(getCurrentUri())) {
                            addMenuItem(menu, DOWNLOAD_AND_PLAY, R.string.audio_context_menu_download_and_play);
                            addMenuItem(menu, DOWNLOAD_ONLY, R.string.audio_context_menu_download);
                        }
                    }
                    if (isDownloadPending(getCurrentUri())) {
                        addMenuItem(menu, CANCEL_DOWNLOAD_CONTEXT, R.string.audio_context_menu_cancel_download);
                    }
                    String uri = getCurrentUri();
                    boolean enableStream = false;
                    if (audioCache != null) {
                        CacheStatus status = audioCache.getStatus(uri);
                        // Stream is offered only when the URI is not already streaming,
                        // downloading, downloaded, playing or paused.
                        enableStream = ((status != CacheStatus.STREAMING) && (status != CacheStatus.DOWNLOADING) && (status != CacheStatus.DOWNLOADED && (status != CacheStatus.PLAYING) && (status != CacheStatus.PAUSED)));
                    }
                    if (enableStream) {
                        addMenuItem(menu, STREAM, R.string.audio_context_menu_stream);
                    }
                    // isCurrentTrackActive returns false when the player is unbound, so
                    // audioService is only dereferenced once it is known to be bound.
                    if (isCurrentTrackActive() && (audioService.isPlaying())) {
                        // Pause will suspend listening to the current audio.
                        addMenuItem(menu, PAUSE, R.string.audio_context_menu_pause);
                    }
                    if (isCurrentTrackActive() && (audioService.isPlaying() || audioService.isPaused())) {
                        // Stop will permanently terminate listening to the current audio.
                        addMenuItem(menu, STOP_CONTEXT, R.string.audio_context_menu_stop);
                    }
                } else {
                    if (audioService != null) {
                        // Play is offered unless this exact track is already playing; pause and
                        // stop follow the same rules as in the remote branch.
                        if ((!isCurrentTrackActive()) || (!audioService.isPlaying())) {
                            addMenuItem(menu, PLAY, R.string.audio_context_menu_play);
                        }
                        if (isCurrentTrackActive() && (audioService.isPlaying())) {
                            addMenuItem(menu, PAUSE, R.string.audio_context_menu_pause);
                        }
                        if (isCurrentTrackActive() && (audioService.isPlaying() || audioService.isPaused())) {
                            // Stop will permanently terminate listening to the current audio.
                            addMenuItem(menu, STOP_CONTEXT, R.string.audio_context_menu_stop);
                        }
                    } else {
                        // In this branch audioService is null, so isCurrentTrackActive is false
                        // and the short-circuit always adds PLAY without calling the service.
                        if ((!isCurrentTrackActive()) || (!audioService.isPlaying())) {
                            addMenuItem(menu, PLAY, R.string.audio_context_menu_play);
                        }
                    }
                }
                if (seekBar != null) {
                    // Rewind appears only when the bar has moved past zero.
                    if (seekBar.getProgress() > 0) {
                        addMenuItem(menu, REWIND_CONTEXT, R.string.audio_context_menu_rewind);
                    }
                }
                // Delete appears for any stored copy, in either branch.
                if (audioCache.isStored(getCurrentUri())) {
                    addMenuItem(menu, DELETE_CONTEXT, R.string.audio_context_menu_delete);
                }
            }
        }
    }

    /**
     * Inflates the options menu and keeps references to the entries that the update methods toggle
     * later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.podcast_episode_options_menu, menu);

        // These references let updateMenuItems, updateGotoMenu and onPrepareOptionsMenu change
        // visibility without searching the menu again.
        gotoCurrentItem = menu.findItem(R.id.goto_current_track);
        downloadItem = menu.findItem(R.id.download);
        cancelDownloadItem = menu.findItem(R.id.cancel_download);
        deleteItem = menu.findItem(R.id.delete);

        if (shareEnabled) {
            final MenuItem shareMenuItem = menu.findItem(R.id.share);
            if (shareMenuItem != null) {
                // The share entry's provider gets a plain-text send intent built from the shown
                // item, with its history kept in share_history.xml.
                final ShareActionProvider shareProvider = (ShareActionProvider)shareMenuItem.getActionProvider();
                shareProvider.setShareHistoryFileName("share_history.xml");
                String textToSend = "";
                String appName = getTitle().toString();
                if (playlist != null) {
                    final AudioItem item = playlist.getItem(trackIndex);
                    if (item != null) {
                        String title = item.getTitle();
                        String itemArtist = item.getArtist();
                        String itemAlbum = item.getAlbum();
                        String itemDate = item.getDate();
                        boolean validArtist = ((itemArtist != null) && (itemArtist.length() > 0));
                        boolean validAlbum = ((itemAlbum != null) && (itemAlbum.length() > 0));
                        boolean validDate = ((itemDate != null) && (itemDate.length() > 0));
                        // The parenthesis holds artist, album and date in that order, joined by
                        // commas. For example, title T with artist A and album B becomes T (A, B,
                        // date), while a date alone gives T (date).
                        if (validArtist || validAlbum || validDate) {
                            title += " (";
                            if (validArtist) {
                                title += itemArtist;
                                if (validAlbum) {
                                    title += ", " + itemAlbum;
                                }
                                if (validDate) {
                                    final Date displayDate = DateParser.parse(itemDate);
                                    if (displayDate != null) {
                                        title += ", " + DateUtils.formatDateTime(this, displayDate.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                                    }
                                }
                            } else {
                                if (validAlbum) {
                                    title += itemAlbum;
                                    if (validDate) {
                                        final Date displayDate = DateParser.parse(itemDate);
                                        if (displayDate != null) {
                                            title += ", " + DateUtils.formatDateTime(this, displayDate.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                                        }
                                    }
                                }
                            }
                            // Date alone, without artist or album.
                            if (validDate && !validArtist && !validAlbum) {
                                final Date displayDate = DateParser.parse(itemDate);
                                if (displayDate != null) {
                                    title += DateUtils.formatDateTime(this, displayDate.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                                }
                            }
                            title += ")";
                        }
                        // The shared text is the decorated title, a space and the item URI,
                        // wrapped in the listening_to format.
                        textToSend = title + " " + item.getUri();
                    }
                } else {
                    // With no playlist, only the activity title is shared.
                    textToSend = appName;
                }
                final Intent shareIntent  = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.listening_to, textToSend));
                shareProvider.setShareIntent(shareIntent);
            }
        } else {
            // With sharing off, the share entry is removed from the menu entirely.
            menu.removeItem(R.id.share);
        }

        // Adds the app-wide entries after this screen's own, which handleCommonItem answers in
        // onOptionsItemSelected.
        MenuHelper.addCommonItems(inflater, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Notifies AppLifecycle before the superclass tears down the activity.
        AppLifecycle.onDestroy(this);

        super.onDestroy();

        // Drops the frosting image's drawables and its reference when one is held.
        if (backgroundFrosting != null) {
            backgroundFrosting.setImageDrawable(null);
            backgroundFrosting.setBackgroundDrawable(null);
            backgroundFrosting = null;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent replaces the stored one so later getIntent calls see it. The playlist is
        // replaced only when the manager has a current one, and the track changes only when
        // TRACK_INDEX is given.
        if (intent != null) {
            setIntent(intent);
            final Playlist newPlaylist = Podcast8618_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null) {
                playlist = newPlaylist;
            }
            final int index = intent.getIntExtra("TRACK_INDEX", -1);
            if (index != -1) {
                showTrack(index);
            }
        }
    }

    /**
     * Handles this screen's options entries, then the common items from MenuHelper, then the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
        // The menu download never autoplays. It uses the bound cache, or a DOWNLOAD intent with
        // AUTOPLAY false.
        case R.id.download:
            if (audioCache != null) {
                audioCache.startDownload(getCurrentUri(), false, false);
            } else {
                final Intent download = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                download.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentUri());
                download.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
                startService(download);
            }
            handled = true;
            break;

        case R.id.cancel_download:
            if (audioCache != null) {
                audioCache.cancelDownload(getCurrentUri());
            }
            handled = true;
            break;

        case R.id.delete:
            if (audioCache != null) {
                audioCache.deleteCachedFile(getCurrentUri());
            } else {
                final Intent delete = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                delete.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", getCurrentUri());
                startService(delete);
            }
            handled = true;
            break;

        case R.id.preferences:
            // Opens the podcast preferences screen. Changes reach playbackMode on the next
            // onStart.
            final Intent preferences = new Intent(Podcast8618_Episode.this, PodcastPreferences.class);
            startActivity(preferences);
            handled = true;
            break;

        case R.id.goto_current_track:
            if (playlist != null) {
                // Jumps to the playlist's current track. Index -1 means there is none, which is
                // reported with a toast.
                int index = playlist.getCurrentIndex();
                if (index != -1) {
                    showTrack(index);
                } else {
                    final String message = getString(R.string.no_current_track);
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
            } else {
                final String message = getString(R.string.error_no_playlist);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
            handled = true;
            break;

        case R.id.stop:
            // As in the context menu, stop is sent when the player uses this playlist, whatever
            // its track.
            if (isCurrentTrackPlaying()) {
                final Intent stop = new Intent("com.mivorio.dev232445.app329753.audio.action.STOP", null, getApplicationContext(), AudioService.class);
                startService(stop);
            }
            handled = true;
            break;

        case R.id.rewind:
            if (isCurrentTrackPlaying()) {
                // isCurrentTrackPlaying guarantees a bound service here, so seeking to 0 is done
                // directly on it.
                audioService.seekTo(0);
                if (audioCache != null) {
                    if (playlist != null) {
                        AudioItem currentItem = playlist.getCurrentItem();
                        if (currentItem != null) {
                            audioCache.setProgress(currentItem.getUri(), 0);
                        }
                    }
                }
                if (getSeekBar() != null) {
                    if (isCurrentTrackActive()) {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                }
            }
            handled = true;
            break;

        default:
            // Anything this screen doesn't handle goes first to the shared menu handling and then
            // to the superclass.
            handled = MenuHelper.handleCommonItem(this, item);
            if (handled == false) {
                handled = super.onOptionsItemSelected(item);
            }
            break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        // Both AppLifecycle hooks run before the superclass pause.
        AppLifecycle.pause();
        AppLifecycle.onPause(this);

        super.onPause();
    }

    /**
     * Sets the menu entries' visibility each time the menu is prepared, including after
     * updateMenuItems or updateGotoMenu invalidate it.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (gotoCurrentItem != null) {
            if ((playlist != null) && (audioService != null)) {
                boolean isCurrentTrack = playlist.matches(audioService.getPlaylist());
                boolean differentTrack = false;
                int currentTrackIndex = playlist.getCurrentIndex();
                if (currentTrackIndex != -1) {
                    if (currentTrackIndex != trackIndex) {
                        differentTrack = true;
                    }
                }
                // Goto shows only when the player uses this playlist and the playlist has a
                // current track other than the shown one. For example, a current index of 4 while
                // showing 2 makes it visible.
                gotoCurrentItem.setVisible(isCurrentTrack && differentTrack);
            } else {
                gotoCurrentItem.setVisible(false);
            }
        }
        // Download entries also depend on the static downloadsEnabled flag, and all three are
        // hidden without a bound cache and a playlist.
        if (downloadsEnabled && (audioCache != null) && (playlist != null)) {
            final String uri = getCurrentUri();
            final AudioItem item = playlist.getItem(trackIndex);
            boolean canDownload = false;
            if (item != null) {
                if (item.isRemote()) {
                    if (!audioCache.isStored(uri)) {
                        canDownload = true;
                    }
                }
            }
            if (downloadItem != null) {
                downloadItem.setVisible(canDownload && canStartDownload(uri));
            }
            if (cancelDownloadItem != null) {
                // Cancel shows for a remote, unstored item that is QUEUED or DOWNLOADING.
                cancelDownloadItem.setVisible(canDownload && isDownloadPending(uri));
            }
            if (deleteItem != null) {
                deleteItem.setVisible(audioCache.isStored(getCurrentUri()));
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
        // Saves the shown index so onCreate can restore it; -1 is saved when nothing is shown.
        outState.putInt("Track", trackIndex);
    }

    /**
     * Gets the playlist, shows the track, reads the play mode, binds both services, registers the
     * receivers and refreshes the seek bar. onStop undoes each step.
     */
    @Override
    protected void onStart() {
        super.onStart();

        AppLifecycle.onStart(this);

        // An existing playlist is kept, for example one set by onNewIntent; the manager is asked
        // only when there is none.
        if (playlist == null) {
            playlist = Podcast8618_PlaylistManager.getCurrentPlaylist();
            playlist = Podcast8618_PlaylistManager.getCurrentPlaylist();
        } else {
            // Reuse the current list.
        }

        if (playlist != null) {
            // A track already shown is redrawn; otherwise the intent's TRACK_INDEX is used, if
            // present.
            if (trackIndex != -1) {
                showTrack(trackIndex);
            } else {
                final Intent intent = getIntent();
                if (intent != null) {
                    final int extraTrackIndex = intent.getIntExtra("TRACK_INDEX", -1);
                    if (extraTrackIndex != -1) {
                        showTrack(extraTrackIndex);
                    }
                }
            }
        }

        // Play mode is read from preferences on every start, so changes made in the preferences
        // screen apply when the user returns.
        playbackMode = PodcastPreferences.getPlayMode(this);

        // Binding only, without startService, lets the player be created for this screen. START
        // carries player type 2 like the PLAY intents.
        if (!serviceBound) {
            if (!serviceBinding) {
                serviceBinding = true;
                final Intent start = new Intent("com.mivorio.dev232445.app329753.audio.action.START", null, getApplicationContext(), AudioService.class);
                start.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
                bindService(start, audioConnection, Context.BIND_AUTO_CREATE);
            }
        }

        // The cache service is bound in the same way, guarded by its own bound and binding flags.
        if (!cacheServiceBound) {
            if (!cacheServiceBinding) {
                cacheServiceBinding = true;
                final Intent cacheStart = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.START", null, getApplicationContext(), AudioCacheService.class);
                bindService(cacheStart, cacheConnection, Context.BIND_AUTO_CREATE);
            }
        }
        if (audioServiceReceiver == null) {
            // The filter lists the five player actions that AudioServiceReceiver compares against.
            final IntentFilter audioFilter = new IntentFilter("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED");
            audioFilter.addAction("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED");
            audioFilter.addAction("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED");
            audioFilter.addAction("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED");
            audioFilter.addAction("com.mivorio.dev232445.app329753.broadcast.ERROR");
            audioFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, audioFilter);
            }
        }
        if (fileDownloaderReceiver == null) {
            // The downloader filter covers its four broadcast actions.
            final IntentFilter downloaderFilter = new IntentFilter("com.mivorio.dev232445.app329753.FileDownloader.broadcast.DOWNLOADED");
            downloaderFilter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.PROGRESS");
            downloaderFilter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.CANCELLED");
            downloaderFilter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.ERROR");
            downloaderFilter.addCategory(Intent.CATEGORY_DEFAULT);
            fileDownloaderReceiver = new FileDownloaderReceiver();
            if (fileDownloaderReceiver != null) {
                registerReceiver(fileDownloaderReceiver, downloaderFilter);
            }
        }
        if (cacheReceiver == null) {
            // The cache filter covers the eight actions that AudioCacheServiceReceiver's branches
            // test.
            final IntentFilter cacheFilter = new IntentFilter("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED");
            cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE");
            cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE");
            cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED");
            cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED");
            cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR");
            cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED");
            cacheFilter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADING");
            cacheFilter.addCategory(Intent.CATEGORY_DEFAULT);
            cacheReceiver = new AudioCacheServiceReceiver();
            if (cacheReceiver != null) {
                registerReceiver(cacheReceiver, cacheFilter);
            }
        }
        updateSeekBar();

        // Opens an Analytics session, which onStop closes.
        Analytics.startSession(this, CATEGORY_TITLE);
    }

    @Override
    protected void onStop() {
        // Saves the cache to the file that the LOADED broadcast filter expects, through the bound
        // service or a SAVE_CACHE intent. This happens before unbinding, while the reference is
        // still usable.
        super.onStop();

        if (audioCache != null) {
            audioCache.saveCache("Podcast8618_cache.dat");
        } else {
            final Intent saveCache = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.SAVE_CACHE", null, getApplicationContext(), AudioCacheService.class);
            saveCache.putExtra("com.mivorio.dev232445.app329753.extra.FILENAME", "Podcast8618_cache.dat");
            startService(saveCache);
        }
        // Each unbind also clears its flags and service reference, so onStart binds again and the
        // null checks elsewhere treat the service as gone.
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
        // Receivers are unregistered and their fields cleared, matching the null checks in
        // onStart.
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
        // These cached views are looked up again after the next start.
        statusText = null;
        seekBar = null;

        AppLifecycle.stop();

        // Closes the session opened in onStart.
        Analytics.endSession(this);
    }
}
