/*
 * Shows a podcast's episodes in a list and drives playback, downloads, sharing and track info for
 * them. The playlist is either built at once from resource arrays or, when expandable, requested
 * from PlaylistManager, whose LOAD, EXPAND and SAVE results come back as broadcasts. onStart binds
 * AudioService and AudioCacheService and registers four receivers that write back into the
 * playlist, audioService and view fields; onStop saves, unbinds and unregisters. Long-press menus
 * carry the action as group id and the row position as item id. Track info runs from a progress
 * dialog through a background task to the info dialog.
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

public class Podcast7633 extends SherlockListActivity
implements View.OnClickListener {
    /**
     * Read only by onCreateContextMenu: when false, the download and download-and-play entries are
     * never offered, while cancel, stream and the other entries still can be.
     */
    private static boolean downloadsEnabled = true;
    private static ResourceHelper resourceHelper = new ResourceHelper();
    /**
     * Set by startCacheLoader on each LOADED broadcast for the cache file. onStop calls
     * cancel(true) on it and drops the reference.
     */
    CacheLoadTask2 cacheLoader;
    private View trackInfoView;
    /**
     * Vertical scroll of the info dialog's scroll view. onSaveInstanceState reads it from the live
     * view only while that dialog shows, and onCreate restores it with 0 when the key is absent.
     */
    int trackInfoScrollY;
    /**
     * Text for the track info dialog. The title falls back to a no-title string, and each other
     * field's heading, line and text are hidden when its string is null or empty. All six survive
     * recreation through the instance state bundle.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose info is being fetched or shown. MENU_TRACK_INFO sets it before showing the
     * progress dialog, whose onPrepareDialog starts the matching task. It is kept in the saved
     * state, and a restored non-null value can make onCreate load the playlist with a max age of
     * 0.
     */
    AudioItem trackInfoItem;
    /**
     * Info task in flight. onPrepareDialog sets it before execute so that onDestroy can cancel it,
     * and it is cleared when an asset path fails to open.
     */
    Cancelable pendingTask;

    /**
     * Whether the playlist comes from PlaylistManager rather than straight from the resource
     * arrays. It picks the load path in onCreate and decides whether onRestart reloads or
     * re-expands and whether onStop saves; it is kept across recreation.
     */
    private boolean playlistExpandable;
    /**
     * True only after an onCreate without saved state. refreshListAdapter clears it the first time
     * both playlist and audioService are present, so auto-play of track 0 runs at most once per
     * fresh launch; clearServiceSync also clears it.
     */
    boolean firstLoad;
    private boolean retainingInstance;
    /**
     * List scroll state from onRestoreInstanceState, applied and cleared in onResume so it is used
     * once.
     */
    private Parcelable listState;
    private MenuItem refreshItem;
    /**
     * Set when the spinner is requested before refreshItem exists. onCreateOptionsMenu calls
     * showRefreshProgress again once the item is found, which clears it; hideRefreshProgress
     * always clears it.
     */
    private boolean refreshInProgress;
    /**
     * Keeps the refresh item in the options menu; onCreate sets it for expandable playlists, and
     * otherwise the item is removed.
     */
    private boolean needRefreshAction;

    /*
     * True if the track info dialog is showing. This is saved
     * as part of the instance state and restored in onCreate().
     */
    boolean showingTrackInfo;

    /*
     * The audio track list offset.
     */
    private int listOffset;

    /**
     * Playlist shown by the list and handed to the service. onCreate builds it directly for plain
     * lists; otherwise the playlist receiver replaces it with the manager's current playlist on
     * LOADED or EXPANDED. Many paths can run before that, so it is null-checked throughout.
     */
    Playlist playlist;

    CacheItemCollection pendingAdapterSource;

    /**
     * Builds the text for one track. With a title it is the title, then the non-empty parts among
     * artist, album and date in parentheses, a space and the uri; the parentheses are dropped when
     * all three are empty. Without a title it is the uri alone, and the result always goes through
     * the listening_to format string. Example: title Ep 1, artist Ann, album Talks, no date gives
     * Ep 1 (Ann, Talks) followed by a space and the uri.
     */
    private String buildTrackLabel(final AudioItem track) {
        String label = "";
        if (track != null) {
            String title = track.getTitle();
            if (title != null && title.length() > 0) {
                final String artist = track.getArtist();
                final String album = track.getAlbum();
                final String year = track.getDate();
                final boolean hasArtist =
                        (artist != null) && (artist.length() > 0);
                final boolean hasAlbum =
                        (album != null) && (album.length() > 0);
                final boolean hasYear =
                        (year != null) && (year.length() > 0);
                if (hasArtist || hasAlbum || hasYear) {
                    title += " (";
                    if (hasArtist) {
                        title += artist;
                        if (hasAlbum) {
                            title += ", " + album;
                        }
                        if (hasYear) {
                            // The date string is parsed to milliseconds by DateParser and shown as
                            // an abbreviated date, in the same format in all three branches.
                            title += ", " + DateUtils.formatDateTime(this,
                                    DateParser.parse(year).getTime(),
                                    DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
                        }
                    } else {
                        if (hasAlbum) {
                            title += album;
                            if (hasYear) {
                                title += ", " + DateUtils.formatDateTime(this,
                                        DateParser.parse(year).getTime(),
                                        DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                            }
                        } else {
                            if (hasYear) {
                                title += DateUtils.formatDateTime(this,
                                        DateParser.parse(year).getTime(),
                                        DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                            }
                        }
                    }
                    title += ")";
                }
                // The title is non-empty in this branch, so a single space always separates it
                // from the uri.
                if (title.length() > 0) title += " ";
                label = title + track.getUri();
            } else {
                String trackUrl = track.getUri();
                if (trackUrl != null && trackUrl.length() > 0) {
                    label = track.getUri();
                }
            }
        }
        // A null track, or one with neither title nor uri, leaves label empty, and the empty label
        // is still passed to the format string.
        return getString(R.string.listening_to, label);
    }

    /**
     * Asks SetRingtoneService to use the track at position as a ringtone, notification or alarm
     * sound, passing the item, the playlist folder and the RingtoneManager type. Each failed
     * precondition shows its own long toast instead: external storage not mounted, no playlist, no
     * item at the index, or a live stream. The service answers with a broadcast to
     * SetRingtoneReceiver.
     */
    private void setAsRingtone(final int position, final int type) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (playlist != null) {
                // An out-of-range position yields a null track and the could-not-get-item toast.
                final AudioItem track = (playlist.isValidIndex(position)) ?
                        playlist.getItem(position) : null;
                if (track != null) {
                    if (!track.getTrackType().isLiveStream()) {
                        final TelephonyManager phoneManager =
                                (TelephonyManager)getSystemService(
                                        TELEPHONY_SERVICE);
                        // A missing TelephonyManager counts as a phone. A device whose phone type
                        // is NONE can still set notification and alarm sounds; only TYPE_RINGTONE
                        // is refused there.
                        final boolean phoneEnabled = (phoneManager == null)
                                || (phoneManager.getPhoneType()
                                        != TelephonyManager.PHONE_TYPE_NONE);
                        final boolean canSetRingtone = phoneEnabled
                                || (type != RingtoneManager.TYPE_RINGTONE);
                        if (canSetRingtone) {
                            final Intent ringtoneService = new Intent(this,
                                    SetRingtoneService.class);
                            ringtoneService.putExtra(
                                    SET_RINGTONE_SERVICE_AUDIO_ITEM,
                                    track);
                            ringtoneService.putExtra(
                                    SET_RINGTONE_SERVICE_AUDIO_FOLDER,
                                    playlist.getFolder());
                            ringtoneService.putExtra(
                                    SET_RINGTONE_SERVICE_RINGTONE_TYPE,
                                    type);
                            startService(ringtoneService);
                        } else {
                            Toast.makeText(this,
                                    R.string.unable_to_set_ringtone_on_wifi,
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        final String typeText = getRingtoneTypeLabel(type);
                        Toast.makeText(this,
                                getString(R.string.unable_to_set_live_stream,
                                typeText),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this,
                            R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this,
                        R.string.error_no_playlist,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            final String typeText = getRingtoneTypeLabel(type);
            Toast.makeText(this,
                    getString(R.string.unable_to_set_no_external_storage,
                    typeText),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends a LOAD request to PlaylistManager for the playlist file, with a maximum age in
     * milliseconds; 86400000 is 24 hours. The answer comes back as PLAYLIST_LOADED or
     * PLAYLIST_NOT_LOADED, and the latter makes the receiver call expandPlaylist, so the list is
     * filled by one path or the other.
     */
    private void loadPlaylist(final long maxAge) {
        Intent playlistService = new Intent(
                PLAYLIST_ACTION_LOAD,
                null, this, Podcast7633_PlaylistManager.class);
        playlistService.putExtra(PLAYLIST_EXTRA_FILENAME,
                PLAYLIST_FILENAME);
        playlistService.putExtra(
                PLAYLIST_EXTRA_MAX_AGE_MILLISECS, maxAge);
        startService(playlistService);
    }

    /**
     * Binds the current playlist to the list. A PlaylistAdapter is created on first use and only
     * updated later, keeping its cache service when audioCacheService is null. It then restores
     * the scroll position that savePlaybackState stored and may auto-play on a fresh launch; with
     * a null listView nothing happens.
     */
    void refreshListAdapter(final ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this,
                        playlist, audioCacheService,
                        R.layout.podcast_list_row_podcast7633));

            } else {
                final PlaylistAdapter adapter =
                        (PlaylistAdapter)getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                    if (audioCacheService != null) {
                        adapter.setAudioCache(audioCacheService);
                    }
                }
            }
            // listIndex and listTop are the first visible row and its top offset in pixels. When
            // nothing is saved both default to 0, so the list opens at its top.
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            if (preferences != null) {
                int firstVisiblePosition =
                        preferences.getInt(
                                SHARED_PREFS_LIST_INDEX, 0);
                int firstVisibleTop =
                        preferences.getInt(
                                SHARED_PREFS_LIST_TOP, 0);
                getListView().setSelectionFromTop(
                        firstVisiblePosition, firstVisibleTop);
            }
            // Auto-play needs both the playlist and the bound service. Track 0 starts if the
            // service is stopped or paused on a different playlist, and a service paused on this
            // playlist is left alone. firstLoad stays true while either is missing, so a later
            // call can still auto-play.
            if (firstLoad && (playlist != null) && (audioService != null)) {
                final boolean trackSelected = playlist.matches(
                        audioService.getPlaylist());
                if (audioService.isStopped()
                        || (audioService.isPaused()
                                && !trackSelected)) {
                    playTrack(0);
                }
                firstLoad = false;
            }
        }
    }

    /**
     * Applies a repeat mode to whichever of the service and the playlist exist, and stores its
     * name under REPEAT_MODE in the named preferences file that the repeat button reads on its
     * next tap. A null or empty message shows no toast, which is how the options menu calls it;
     * otherwise one Toast object is reused and its text replaced.
     */
    private void setRepeatMode(RepeatMode requestedMode, String toastMessage) {
        if (audioService != null) {
            audioService.setRepeatMode(requestedMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(requestedMode);
        }
        final SharedPreferences sharedPreferences =
                getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE",
                        requestedMode.name());
                editor.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0) {
            if (toastMessage != null && toastMessage.length() > 0) {
                if (toast == null) {
                    toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                }
                if (toast != null) {
                    toast.setText(toastMessage);
                    toast.show();
                }
            }
        }
    }

    /**
     * Stores the text in statusText, which onSaveInstanceState keeps and onCreate reapplies, and
     * shows it in the title view. The view is looked up lazily because onStop and playTrack clear
     * the cached reference.
     */
    void setTrackTitle(String title) {
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    /*
     * True if the given track has a downloaded file in the audio cache.
     */
    boolean isCachedFileOnDisk(String uri) {
        // Checks the disk path the cache service maps the uri to. With no bound cache service or
        // an empty uri the answer is false without touching the file system.
        return (audioCacheService != null)
                && (uri != null) && (uri.length() > 0)
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * Plays the track at a playlist index through the bound service. The playlist cursor moves
     * first and the item is read from the list adapter, so the adapter must already be set; with
     * no bound service only the cursor changes.
     */
    final void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        final AudioItem track =
                (AudioItem)getListAdapter().getItem(position);
        if (track != null) {
            if (audioService != null) {
                // The service gets this playlist and manual control before the play intent, so the
                // index in the intent refers to this list.
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
                audioService.setManualControl(true);
                Intent playIntent = new Intent(
                        audioService.getPlayAction(),
                        null,
                        this,
                        audioService.getClass());
                playIntent.putExtra(
                        AudioService_EXTRA_TRACK_INDEX,
                        position);
                // A stored progress of 0 or more becomes the SEEK_TO extra, and a negative value
                // adds no seek extra. MENU_REWIND sets the progress to 0, so the next playTrack
                // sends a seek of 0.
                if (audioCacheService != null) {
                    final int seekTo =
                            audioCacheService
                            .getProgress(track.getUri());
                    if (seekTo >= 0) {
                        playIntent.putExtra(
                                AudioService_EXTRA_SEEK_TO,
                                seekTo);
                    }
                }
                startService(playIntent);
                // setTrackTitle finds the title view again on its next call.
                trackTitleView = null;
                // Binding is skipped when a binding exists; serviceStarting marks one as pending
                // so startAudioService does not bind a second time.
                if (!serviceBound) {
                    serviceStarting = true;
                    bindService(
                            playIntent,
                            audioConnection,
                            Context.BIND_AUTO_CREATE);
                }
            }
        }
    }

    /*
     * Hands a newly loaded playlist to the audio service, keeping the
     * service's current track selected when the playlists match.
     */
    void syncServicePlaylist(Playlist newPlaylist) {
        // With no bound service or no new playlist nothing happens. If the service has no playlist
        // yet, the new one is handed over without picking a track.
        if (audioService != null && newPlaylist != null) {
            final Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepare();
                // The playlist receiver assigns the field before calling, so there playlist and
                // newPlaylist are the same object and this compares the service's playlist with
                // the new one. When equals holds, only the player state is copied.
                if (!servicePlaylist.equals((Object) playlist)) {
                    // A service playing a playlist that does not match the new one keeps it, and
                    // nothing is handed over.
                    if (!servicePlaylist.matches(newPlaylist)) {
                        return;
                    }
                    // The service's own index is kept when it still points at the item the service
                    // is playing. Otherwise the current item is looked up in the new playlist,
                    // first as an item and then by uri. For example, a current item found at index
                    // 2 selects 2, while -1 from both lookups leaves the new playlist's index
                    // unchanged.
                    int trackIndex = servicePlaylist.getCurrentIndex();
                    if (trackIndex == -1 || !AudioItem.isSameItem(
                            servicePlaylist.getItem(trackIndex),
                            audioService.getCurrentItem())) {
                        final AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            trackIndex = newPlaylist.indexOf(currentItem);
                            if (trackIndex == -1) {
                                trackIndex = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            trackIndex = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(trackIndex)) {
                        newPlaylist.setCurrentIndex(trackIndex);
                    }
                }
                // Copied whenever the service had a playlist, whether it was the equal one or a
                // matching one.
                newPlaylist.setPlayerState(audioService.getPlayerState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refreshPlaylist();
        }
    }

    /**
     * Maps the three RingtoneManager types used by the context menu to their display names for
     * toasts; any other value throws IllegalArgumentException.
     */
    private String getRingtoneTypeLabel(int type) {
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);

            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);

            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);

            default:
                throw new IllegalArgumentException("Invalid type: "+type);
        }
    }

    /**
     * Asks PlaylistManager to expand the playlist from the track resource arrays and save it
     * afterward. The empty playlist built here has the same name, play order, repeat mode and
     * episode activity as in onCreate, and it is stored as the manager's current playlist before
     * the request. The EXPANDED receiver reads that slot back, and the spinner started here stops
     * on PLAYLIST_EXPANDED or an ERROR with status ERROR_EXPANDING.
     */
    final void expandPlaylist() {
        final Intent playlistService = new Intent(
                PLAYLIST_ACTION_EXPAND,
                null,
                getApplicationContext(),
                Podcast7633_PlaylistManager.class);
        final PlaylistBuilder builder =
                new PlaylistBuilder(this);
        final Playlist newPlaylist =
                builder
                .setName("Podcast7633/podcast_playlist_329753_232445_7633")
                .setUpdateMode(UpdateMode.MANUAL)
                .setPlayOrder(getShuffleMode())
                .setRepeatMode(RepeatMode.OFF)
                .setEntryActivity("com.mivorio.dev232445.app329753.Podcast7633_Episode")
                .build();
        if (newPlaylist != null) {
            Podcast7633_PlaylistManager.setCurrentPlaylist(newPlaylist);
            playlistService.putExtra(
                    PLAYLIST_EXTRA_FILES_RES_ID,
                    R.array.Podcast7633_track_files);
            playlistService.putExtra(
                    PLAYLIST_EXTRA_TITLES_RES_ID,
                    R.array.Podcast7633_track_titles);
            playlistService.putExtra(
                    PLAYLIST_EXTRA_DESCRIPTIONS_RES_ID,
                    R.array.Podcast7633_track_descriptions);
            playlistService.putExtra(
                    PLAYLIST_EXTRA_TRACK_TYPES_RES_ID,
                    R.array.Podcast7633_track_types);
            playlistService.putExtra(
                    PLAYLIST_EXTRA_FILENAME,
                    PLAYLIST_FILENAME);
            playlistService.putExtra(
                    PLAYLIST_EXTRA_SAVE_AFTER_EXPANDING,
                    true);
            startService(playlistService);
            showRefreshProgress();
        } else {
            Toast.makeText(this,
                    R.string.unable_to_expand_playlist,
                    Toast.LENGTH_LONG).show();
            refreshListAdapter(getListView());
        }
    }

    /**
     * Supplies the play order given to every playlist built or loaded here; the result is always
     * PlayOrder.SEQUENTIAL.
     */
    final PlayOrder getShuffleMode() {
        PlayOrder shuffle = PlayOrder.SEQUENTIAL;
        if (shuffle == null) {
            if (playlist != null) {
                shuffle = playlist.getPlayOrder();
            } else {
                if (audioService != null) {
                    shuffle = audioService.getPlayOrder();
                } else {
                    shuffle = PlayOrder.SEQUENTIAL;
                }
            }
        }
        return shuffle;
    }

    /**
     * Stores the list's scroll position and the playlist's player state and current index in the
     * activity's private preferences. It runs on every onPause and before a refresh, so
     * refreshListAdapter can put the list back after the adapter is rebuilt.
     */
    private void savePlaybackState() {
        int firstVisiblePosition =
                getListView().getFirstVisiblePosition();
        // The first child's top is its pixel offset, negative when the row is partly scrolled off,
        // and 0 when the list has no children. Example: row 7 visible with its top 20 pixels above
        // the list saves 7 and -20, which setSelectionFromTop later restores.
        View firstItemView = getListView().getChildAt(0);
        int firstVisibleTop = (firstItemView == null) ? 0 :
                firstItemView.getTop();
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putInt(SHARED_PREFS_LIST_INDEX,
                        firstVisiblePosition);
                editor.putInt(SHARED_PREFS_LIST_TOP,
                        firstVisibleTop);
                if (playlist != null) {
                    editor.putString(SHARED_PREFS_PLAYER_STATE,
                            playlist
                            .getPlayerState().name());
                    editor.putInt(SHARED_PREFS_CURRENT_TRACK,
                            playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /** Track info: the task that fetched it is done. */
    void clearTrackInfoTask() {
        pendingTask = null;
    }

    /** Track info: a new dialog starts at its top. */
    void resetTrackInfoScroll() {
        trackInfoScrollY = 0;
    }

    /** Track info: the dialog has what it shows of the item. */
    void clearTrackInfoItem() {
        trackInfoItem = null;
    }

    /** The rows show what plays now. */
    void updateNowPlaying() {
        BaseAdapter adapter = (BaseAdapter) getListAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** On a first launch, plays the first track unless this playlist is already playing or paused. */
    void playFirstTrack() {
        if ((playlist != null) && (audioService != null) && (getListAdapter() != null)) {
            boolean isCurrentPlaylist = playlist.matches(audioService.getPlaylist());
            if (audioService.isStopped() || (audioService.isPaused() && !isCurrentPlaylist)) {
                playTrack(0);
            }
        }
    }

    /**
     * Turns off the one-time auto-play in refreshListAdapter.
     */
    void clearServiceSync() {
        firstLoad = false;
    }

    /**
     * Afterward the download and delete actions fall back to sending intents to AudioCacheService,
     * and the context menu offers only Share.
     */
    void releaseCacheService() {
        audioCacheService = null;
    }

    /**
     * Looks the view up lazily; the audio receiver passes the formatted seek position.
     */
    void setTimeCurrentText(String text) {
        if (timeCurrentView == null) {
            timeCurrentView = (TextView)findViewById(R.id.time_current);
        }
        if (timeCurrentView != null) {
            timeCurrentView.setText(text);
        }
    }

    /**
     * True when a service is bound and its playlist matches this one, whatever the player state.
     * The audio receiver and the previous and next buttons use it to decide whether the service or
     * only the local playlist reacts.
     */
    final boolean isPlaylistPlaying() {
        return
                (audioService != null)
                        && (playlist != null)
                        && playlist
                        .matches(audioService.getPlaylist());
    }

    /**
     * Builds a plain text ACTION_SEND intent for what is playing. While the service is active, the
     * text is the listening_to string with the now-playing text, skipped when that is empty or the
     * no_track placeholder, followed by the current item's uri. Otherwise it is the label of the
     * playlist's current track, and if neither gives anything the activity title is used.
     */
    private Intent buildShareIntent() {
        final boolean playlistPlaying =
                (audioService != null)
                && audioService.isActive();
        String shareText = "";
        if (playlistPlaying) {
            String trackTitle =
                    audioService.getNowPlayingText();
            if ((trackTitle != null) && (trackTitle.length() > 0)
                    && !trackTitle.equals(
                            getString(R.string.no_track))) {
                shareText = getString(
                        R.string.listening_to, trackTitle);
            }
            final AudioItem streamTrack =
                audioService.getCurrentItem();
            if (streamTrack != null) {
                // A space goes between the two parts only when text already exists, so with a
                // placeholder title the text is just the uri.
                if (shareText.length() > 0) shareText += " ";
                shareText += streamTrack.getUri();
            }
        } else {
            if (playlist != null) {
                final int currentPosition =
                    playlist
                    .getCurrentIndex();
                if (currentPosition != -1) {
                    shareText = buildTrackLabel(playlist.getCurrentItem());
                }
            }
        }
        if (shareText.length() == 0) {
            shareText = getString(R.string.listening_to,
                    MenuHelper.getActivityTitle(this,
                            themeId));
        }
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        return sendIntent;
    }

    /**
     * Shows the indeterminate spinner in place of the refresh item. Before onCreateOptionsMenu has
     * found that item, the request is kept in refreshInProgress and replayed there.
     */
    private void showRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshInProgress = false;
        } else {
            refreshInProgress = true;
        }
    }

    final void hideRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        refreshInProgress = false;
    }

    /**
     * Starts a new cache load task each time and keeps the reference so onStop can cancel it.
     */
    void startCacheLoader() {
        cacheLoader = new CacheLoadTask2(this);
        if (cacheLoader != null) {
            cacheLoader.execute(new Void[0]);
        }
    }

    /**
     * Requests a SAVE of the current playlist to the playlist file. The playlist travels through
     * the manager's static current-playlist slot, set just before the request; the PLAYLIST_SAVED
     * answer causes no action in the receiver.
     */
    final void savePlaylist() {
        Intent playlistService = new Intent(
                PLAYLIST_ACTION_SAVE,
                null, this, Podcast7633_PlaylistManager.class);
        playlistService.putExtra(PLAYLIST_EXTRA_FILENAME,
                PLAYLIST_FILENAME);
        Podcast7633_PlaylistManager.setCurrentPlaylist(playlist);
        startService(playlistService);
    }

    /**
     * Binds to AudioService with BIND_AUTO_CREATE unless a binding exists or is pending.
     * serviceStarting blocks a second bind from onStart, playTrack or the cache receiver until
     * onStop resets the flags. The player type value 2 matches the one on the play intents.
     */
    final void startAudioService() {
        if (!serviceBound && !serviceStarting) {
            serviceStarting = true;
            final Intent audioIntent = new Intent(
                    AUDIO_SERVICE_START_ACTION,
                    null, this, AudioService.class);
            audioIntent.putExtra(AudioService_EXTRA_PLAYER_TYPE, 2);
            bindService(audioIntent,
                    audioConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Keys in the activity's private preferences, written by savePlaybackState and partly read
     * back by refreshListAdapter.
     */
    private static final String SHARED_PREFS_CURRENT_TRACK = "currentTrack";
    private static final String SHARED_PREFS_LIST_INDEX = "listIndex";
    private static final String SHARED_PREFS_LIST_TOP = "listTop";
    private static final String SHARED_PREFS_PLAYER_STATE = "playerState";
    /**
     * -1 means not yet computed. onCreate fills it from MenuHelper, and it selects the action bar
     * title and the fallback share text.
     */
    int themeId = -1;

    /**
     * Managed dialog ids shared by showDialog, onCreateDialog and onPrepareDialog.
     */
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_PROGRESS = 3;

    /**
     * Context menu group ids. onCreateContextMenu adds each entry with one of these as group and
     * the list position as item id, and onContextItemSelected switches on the group.
     */
    private static final int MENU_SET_RINGTONE = 1;
    private static final int MENU_SET_NOTIFICATION = 2;
    private static final int MENU_SET_ALARM = 3;
    private static final int MENU_SHARE = 4;
    private static final int MENU_TRACK_INFO = 6;
    private static final int MENU_DOWNLOAD_AND_PLAY = 11;
    private static final int MENU_DOWNLOAD = 12;
    private static final int MENU_CANCEL_DOWNLOAD = 13;
    private static final int MENU_STREAM = 14;
    private static final int MENU_PLAY = 15;
    private static final int MENU_PAUSE = 16;
    private static final int MENU_STOP = 17;
    private static final int MENU_REWIND = 18;
    private static final int MENU_DELETE = 19;

    /**
     * Keys for the instance state bundle written in onSaveInstanceState and read in onCreate.
     */
    private static final String SHOWING_TRACK_INFO_TAG = "ShowingTrackInfo";
    private static final String GETTING_TRACK_INFO_TAG = "GettingTrackInfo";
    private static final String TRACK_INFO_TITLE_TAG = "TrackInfoTitle";
    private static final String TRACK_INFO_ALBUM_TAG = "TrackInfoAlbum";
    private static final String TRACK_INFO_ARTIST_TAG = "TrackInfoArtist";
    private static final String TRACK_INFO_YEAR_TAG = "TrackInfoYear";
    private static final String TRACK_INFO_SHOUTCAST_TAG = "TrackInfoShoutcast";
    private static final String TRACK_INFO_DESCRIPTION_TAG = "TrackInfoDescription";
    private static final String TRACK_INFO_SCROLL_Y_TAG = "TrackInfoScrollY";
    private static final String STATUS_TEXT_TAG = "StatusText";
    private static final String REFRESH_IN_PROGRESS_TAG = "StartProgressWhenActionReady";
    private static final String NEED_REFRESH_ACTION_TAG = "NeedRefreshAction";
    private static final String PLAYLIST_IS_EXPANDABLE_TAG = "PlaylistIsExpandable";
    private static final String CURRENT_TRACK_INDEX_EXTRA = "TRACK_INDEX";
    private static final String SHARE_HISTORY_XML = "share_history.xml";

    /**
     * These broadcast action strings equal the literals the receiver classes compare against, so
     * changing one means changing the other.
     */
    private static final String PLAYLIST_FILENAME = "Podcast7633_playlist.json";
    private static final String PLAYLIST_ACTION_LOAD = "com.mivorio.dev232445.app329753.Podcast7633.PlaylistManager.action.LOAD";
    private static final String PLAYLIST_ACTION_EXPAND = "com.mivorio.dev232445.app329753.Podcast7633.PlaylistManager.action.EXPAND";
    private static final String PLAYLIST_ACTION_SAVE = "com.mivorio.dev232445.app329753.Podcast7633.PlaylistManager.action.SAVE";
    private static final String PLAYLIST_EXTRA_FILENAME = "com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME";
    private static final String PLAYLIST_EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev232445.app329753.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String PLAYLIST_EXTRA_FILES_RES_ID = "com.mivorio.dev232445.app329753.PlaylistManager.extra.FILES_RES_ID";
    private static final String PLAYLIST_EXTRA_TITLES_RES_ID = "com.mivorio.dev232445.app329753.PlaylistManager.extra.TITLES_RES_ID";
    private static final String PLAYLIST_EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev232445.app329753.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String PLAYLIST_EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev232445.app329753.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String PLAYLIST_EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev232445.app329753.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String PLAYLIST_LOADED_BROADCAST = "com.mivorio.dev232445.app329753.Podcast7633.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String PLAYLIST_NOT_LOADED_BROADCAST = "com.mivorio.dev232445.app329753.Podcast7633.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String PLAYLIST_SAVED_BROADCAST = "com.mivorio.dev232445.app329753.Podcast7633.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String PLAYLIST_EXPANDED_BROADCAST = "com.mivorio.dev232445.app329753.Podcast7633.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String PLAYLIST_ERROR_BROADCAST = "com.mivorio.dev232445.app329753.Podcast7633.PlaylistManager.broadcast.ERROR";

    private static final String AUDIO_SERVICE_START_ACTION = "com.mivorio.dev232445.app329753.audio.action.START";
    private static final String AUDIO_SERVICE_STATE_CHANGED_BROADCAST = "com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED";
    private static final String AUDIO_SERVICE_NOW_PLAYING_TEXT_CHANGED_BROADCAST = "com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED";
    private static final String AUDIO_SERVICE_POSITION_CHANGED_BROADCAST = "com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED";
    private static final String AUDIO_SERVICE_TRACK_CHANGED_BROADCAST = "com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED";
    private static final String AUDIO_SERVICE_ERROR_BROADCAST = "com.mivorio.dev232445.app329753.broadcast.ERROR";

    private static final String AUDIO_CACHE_SERVICE_START_ACTION = "com.mivorio.dev232445.app329753.AudioCache.action.START";
    private static final String AUDIO_CACHE_SERVICE_DOWNLOAD_ACTION = "com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD";
    private static final String AUDIO_CACHE_SERVICE_DELETE_ACTION = "com.mivorio.dev232445.app329753.AudioCache.action.DELETE";
    /**
     * Same string as the FROM_URI extra the cache receiver reads.
     */
    private static final String AUDIO_CACHE_SERVICE_EXTRA_ITEM_URI = "com.mivorio.dev232445.app329753.extra.FROM_URI";
    private static final String AUDIO_CACHE_SERVICE_DOWNLOADED_BROADCAST = "com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED";
    private static final String AUDIO_CACHE_SERVICE_STATUS_CHANGE_BROADCAST = "com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE";
    private static final String AUDIO_CACHE_SERVICE_ALREADY_IN_CACHE_BROADCAST = "com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE";
    private static final String AUDIO_CACHE_SERVICE_DELETED_BROADCAST = "com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED";
    private static final String AUDIO_CACHE_SERVICE_LOADED_BROADCAST = "com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED";
    private static final String AUDIO_CACHE_SERVICE_CANCELLED_BROADCAST = "com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED";
    private static final String AUDIO_CACHE_SERVICE_ERROR_BROADCAST = "com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR";

    /**
     * Refreshed from PodcastPreferences in each onStart.
     */
    private PlayMode playbackSource = PlayMode.STREAM;

    /**
     * Bound audio service, read by the receivers and most actions, which check it for null first;
     * onDestroy clears it.
     */
    AudioService audioService;
    boolean serviceBound = false;
    /**
     * True from a bind request until onStop resets it, so the service is not bound twice while a
     * connection is pending.
     */
    private boolean serviceStarting = false;

    private static final String SET_RINGTONE_SERVICE_AUDIO_ITEM = "com.mivorio.dev232445.app329753.SetRingtoneService.AUDIO_ITEM";
    private static final String SET_RINGTONE_SERVICE_RINGTONE_TYPE = "com.mivorio.dev232445.app329753.SetRingtoneService.RINGTONE_TYPE";
    private static final String SET_RINGTONE_SERVICE_AUDIO_FOLDER = "com.mivorio.dev232445.app329753.SetRingtoneService.AUDIO_FOLDER";
    private static final String SET_RINGTONE_SERVICE_RINGTONE_SET = "com.mivorio.dev232445.app329753.SetRingtoneService.RINGTONE_SET";
    private static final String SET_RINGTONE_SERVICE_ERROR = "com.mivorio.dev232445.app329753.SetRingtoneService.ERROR";

    /**
     * onContextItemSelected acts on the ringtone, notification and alarm groups only when the
     * matching flag is true; with these false, those groups do nothing even if chosen.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    /**
     * shareEnabled gates the per-track Share entry and its action, and shareMenuVisible keeps or
     * removes the share action in the options menu.
     */
    private boolean shareEnabled = true;
    private boolean shareMenuVisible = false;

    private ImageView albumArtView;

    /**
     * Read by the audio receiver for position updates. onStop clears the seek bar and the title
     * view reference.
     */
    SeekBar seekBar;
    TextView timeCurrentView;
    private TextView trackTitleView;

    private String statusText;

    /**
     * Named preferences file holding REPEAT_MODE, separate from the activity-private file used for
     * scroll and player state.
     */
    private static final String SHARED_PREFS_NAME = "com.mivorio.dev232445.app329753.SoundBoardActivity";
    /**
     * EXTRA_TRACK_INDEX and AudioService_EXTRA_TRACK_INDEX hold the same string, so the play
     * button and playTrack send the index under one key.
     */
    private static final String EXTRA_TRACK_INDEX = "com.mivorio.dev232445.app329753.extra.TRACK_INDEX";
    private static final String AudioService_EXTRA_TRACK_INDEX = "com.mivorio.dev232445.app329753.extra.TRACK_INDEX";
    private static final String AudioService_EXTRA_SEEK_TO = "com.mivorio.dev232445.app329753.extra.SEEK_TO";
    private static final String AudioService_EXTRA_AUTOPLAY = "com.mivorio.dev232445.app329753.extra.AUTOPLAY";
    private static final String AudioService_EXTRA_PLAYER_TYPE = "com.mivorio.dev232445.app329753.extra.PLAYER_TYPE";

    /**
     * Created with the activity on the main thread; it runs the error runnables posted from
     * onPrepareDialog after that method returns.
     */
    private final Handler handler = new Handler();
    private Toast toast = null;

    boolean pendingRefresh = false;

    /**
     * Both connections receive this activity. audioConnection is used by startAudioService and
     * playTrack and audioCacheConnection by onStart, and onStop unbinds each one when its bound
     * flag is set.
     */
    private ServiceConnection audioConnection =
            new PlaylistServiceConnection2(this);

    private ServiceConnection audioCacheConnection =
            new CacheServiceConnection22(this);

    private RepeatingTask trackBlinker = new RepeatingTask(new BlinkRunnable2(this));

    Runnable positionUpdater = new ProgressUpdateRunnable22(this);

    AudioCacheService audioCacheService;
    /**
     * These guard the cache bind in onStart the same way serviceBound and serviceStarting guard
     * the audio one.
     */
    boolean audioCacheBound;
    private boolean audioCacheConnecting;
    /**
     * Each receiver is created and registered in onStart only while its field is null, and onStop
     * unregisters and nulls it, so none is registered twice.
     */
    private Podcast7633$AudioServiceReceiver audioServiceReceiver;
    private Podcast7633$AudioCacheServiceReceiver audioCacheReceiver;

    private Podcast7633$SetRingtoneReceiver ringtoneReceiver;
    private Podcast7633$PlaylistManagerReceiver playlistReceiver;

    @Override
    protected void onActivityResult(
        int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        AppLifecycle.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles the transport and mode buttons by view id. Play, pause and stop need a bound service
     * and send it an action intent. Previous and next go to the service only when it plays this
     * playlist and otherwise just move the local cursor, and the repeat box cycles the stored
     * repeat mode.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            final int viewId = view.getId();
            if (viewId == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refreshPlaylist();
                    final Intent playIntent = new Intent(audioService.getPlayAction(),
                            null,
                            Podcast7633.this,
                            audioService.getClass());
                    // Plays the playlist's current index, or 0 when there is no playlist.
                    playIntent.putExtra(EXTRA_TRACK_INDEX,
                            (playlist != null) ? playlist.getCurrentIndex() : 0);
                    playIntent.putExtra(AudioService_EXTRA_PLAYER_TYPE,
                            2);
                    startService(playIntent);
                    Analytics.logEvent("Podcast", "Play", "Podcast7633");
                }
            } else
            if (viewId == R.id.pause) {
                if (audioService != null) {
                    Intent intentPause = new Intent(
                            audioService.getPauseAction(),
                            null,
                            Podcast7633.this,
                            audioService.getClass());
                    startService(intentPause);
                }
            } else
            if (viewId == R.id.stop) {
                if (audioService != null) {
                    Intent intentStop;
                    intentStop = new Intent(audioService.getStopAction(),
                            null,
                            Podcast7633.this,
                            audioService.getClass());
                    startService(intentStop);
                }
            } else
            if (viewId == R.id.prev) {
                if (isPlaylistPlaying()) {
                    final Intent playIntent = new Intent(
                            audioService.getPreviousAction(),
                            null,
                            Podcast7633.this,
                            audioService.getClass());
                    startService(playIntent);
                } else {
                    // Without the service on this playlist only the cursor moves, and
                    // notifyDataSetChanged redraws the rows from the moved cursor.
                    if (playlist != null) {
                        playlist.moveToPrevious();
                        final BaseAdapter adapter =
                                (BaseAdapter)getListAdapter();
                        if (adapter != null) adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(this,
                                R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else
            if (viewId == R.id.next) {
                if (isPlaylistPlaying()) {
                    final Intent playIntent = new Intent(audioService.getNextAction(),
                            null,
                            Podcast7633.this,
                            audioService.getClass());
                    startService(playIntent);
                } else {
                    if (playlist != null) {
                        playlist.moveToNext(AdvanceReason.MANUAL);
                        final BaseAdapter adapter =
                                (BaseAdapter)getListAdapter();
                        if (adapter != null) adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(this,
                                R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else
            if  (viewId == R.id.indicator_shuffle_box) {
                final PlayOrder shuffle =
                        getShuffleMode();
                PlayOrder newShuffle =
                        (shuffle == PlayOrder.SEQUENTIAL)
                        ? PlayOrder.SHUFFLE
                        : PlayOrder.SEQUENTIAL;
            } else
            if  (viewId == R.id.indicator_repeat_box) {
                // The current mode comes from the stored name, defaulting to OFF, not from the
                // playlist. It cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF; for example,
                // a stored ONE_TRACK becomes ALL_TRACKS with the repeating_all_songs toast.
                RepeatMode repeat =
                        RepeatMode.valueOf(getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE)
                                .getString("REPEAT_MODE", RepeatMode.OFF.name()));
                RepeatMode nextRepeatMode = RepeatMode.OFF;
                switch (repeat) {
                    case OFF:
                        nextRepeatMode = RepeatMode.ONE_TRACK;
                        setRepeatMode(nextRepeatMode, getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        nextRepeatMode = RepeatMode.ALL_TRACKS;
                        setRepeatMode(nextRepeatMode, getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        nextRepeatMode = RepeatMode.OFF;
                        setRepeatMode(nextRepeatMode, getString(R.string.repeat_is_off));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Runs the chosen long-press action, with the list position as item id and the action as group
     * id. Known groups return true, and an unknown group or an item id of -1 goes to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean result;
        final int trackIndex = item.getItemId();
        if (trackIndex != -1) {
            // The position plus listOffset gives the playlist index, the same sum
            // onCreateContextMenu used to pick the entries.
            final int selectedTrack = trackIndex + listOffset;
            final int actionId = item.getGroupId();
            switch (actionId) {
                case MENU_SET_RINGTONE:
                    if (ringtoneEnabled) {
                        setAsRingtone(selectedTrack, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case MENU_SET_NOTIFICATION:
                    if (notificationEnabled) {
                        setAsRingtone(selectedTrack, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case MENU_SET_ALARM:
                    if (alarmEnabled) {
                        setAsRingtone(selectedTrack, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case MENU_SHARE:
                    Intent shareIntent = null;
                    // The text is built from the selected track, not from what is playing. If no
                    // track is found, a toast shows and nothing is started.
                    if (shareEnabled) {
                        if (playlist != null) {
                            AudioItem track = playlist.getItem(selectedTrack);
                            if (track != null) {
                                String shareText = buildTrackLabel(track);
                                if (shareText.length() == 0) {
                                    shareText = getString(R.string.listening_to,
                                        MenuHelper.getActivityTitle(this,
                                                themeId));
                                }
                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                            } else {
                                Toast.makeText(this,
                                        R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this,
                                    R.string.error_no_playlist,
                                    Toast.LENGTH_LONG).show();
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                case MENU_TRACK_INFO:
                    if (playlist != null) {
                        final AudioItem selectedItem = playlist.getItem(selectedTrack);
                        if (selectedItem != null) {
                            selectedItem.getTrackType().isLiveStream();
                            // Storing the item first lets the progress dialog's onPrepareDialog
                            // start the info task for it.
                            trackInfoItem = selectedItem;
                            showDialog(DIALOG_PROGRESS);
                        }
                    }
                    break;
                case MENU_DOWNLOAD_AND_PLAY:
                    if (playlist != null) {
                        final AudioItem selectedItem = playlist.getItem(selectedTrack);
                        // Live streams and items that are not downloadable are skipped silently.
                        // With a bound cache service the download starts directly; otherwise a
                        // DOWNLOAD intent with AUTOPLAY true is sent. The cache receiver starts
                        // playback on a DOWNLOADED or ALREADY_IN_CACHE broadcast whose AUTOPLAY
                        // extra is true and whose uri is in this playlist.
                        if (selectedItem != null && selectedItem.isDownloadable()) {
                            if (!selectedItem.getTrackType().isLiveStream()) {
                                if (audioCacheService != null) {
                                    audioCacheService.startDownload(selectedItem.getUri(), false, true);
                                } else {
                                    final Intent cacheService = new Intent(
                                            AUDIO_CACHE_SERVICE_DOWNLOAD_ACTION,
                                            null, getApplicationContext(), AudioCacheService.class);
                                    cacheService.putExtra(AUDIO_CACHE_SERVICE_EXTRA_ITEM_URI,
                                            selectedItem.getUri());
                                    cacheService.putExtra(AudioService_EXTRA_AUTOPLAY, true);
                                    startService(cacheService);
                                }
                                Analytics.logEvent("Podcast", "Play", "Podcast7633");
                            }
                        }
                    }
                    break;
                case MENU_DOWNLOAD:
                    if (playlist != null) {
                        final AudioItem selectedItem = playlist.getItem(selectedTrack);
                        // Same paths as download and play, with false in place of true in both.
                        if (selectedItem != null
                                && selectedItem.isDownloadable()) {
                            if (!selectedItem.getTrackType().isLiveStream()) {
                                if (audioCacheService != null) {
                                    audioCacheService.startDownload(selectedItem.getUri(), false, false);
                                } else {
                                    final Intent cacheService = new Intent(
                                            AUDIO_CACHE_SERVICE_DOWNLOAD_ACTION,
                                            null, getApplicationContext(), AudioCacheService.class);
                                    cacheService.putExtra(AUDIO_CACHE_SERVICE_EXTRA_ITEM_URI,
                                            selectedItem.getUri());
                                    cacheService.putExtra(AudioService_EXTRA_AUTOPLAY, false);
                                    startService(cacheService);
                                }
                            }
                        }
                    }
                    break;
                case MENU_CANCEL_DOWNLOAD:
                    // Cancelling needs a bound cache service; there is no intent fallback.
                    if ((playlist != null)
                            && (audioCacheService != null)) {
                        final AudioItem selectedItem = playlist.getItem(selectedTrack);
                        if (selectedItem != null) {
                            audioCacheService.cancelDownload(selectedItem.getUri());
                        }
                    }
                    break;
                // Stream and Play both go through playTrack; the cache status only decides which
                // entry is offered.
                case MENU_STREAM:
                    playTrack(selectedTrack);
                        Analytics.logEvent("Podcast", "Play", "Podcast7633");
                    break;
                case MENU_PLAY:
                    playTrack(selectedTrack);
                        Analytics.logEvent("Podcast", "Play", "Podcast7633");
                    break;
                case MENU_PAUSE:
                    // Pause and stop act only when the selected track is the current one of the
                    // playlist the service plays; otherwise the choice does nothing.
                    if ((audioService != null)
                            && (playlist != null)) {
                        final boolean selectedIsPlaying =
                                (playlist.matches(
                                        audioService.getPlaylist())
                                                && playlist.isCurrentIndex(selectedTrack));
                        if (selectedIsPlaying) {
                            audioService.refreshPlaylist();
                            audioService.setManualControl(true);
                            Intent intentPause = new Intent(
                                    audioService.getPauseAction(),
                                    null,
                                    Podcast7633.this,
                                    audioService.getClass());
                            startService(intentPause);
                        }
                    }
                    break;
                case MENU_STOP:
                    if ((audioService != null)
                            && (playlist != null)) {
                        final boolean selectedIsPlaying =
                                (playlist.matches(
                                        audioService.getPlaylist())
                                                && playlist.isCurrentIndex(selectedTrack));
                        if (selectedIsPlaying) {
                            audioService.refreshPlaylist();
                            audioService.setManualControl(true);
                            Intent intentStop = new Intent(
                                    audioService.getStopAction(),
                                    null,
                                    Podcast7633.this,
                                    audioService.getClass());
                            startService(intentStop);
                        }
                    }
                    break;
                case MENU_REWIND:
                    // Rewind sets the service position to 0 when the selected track is current,
                    // and sets stored progress to 0 whenever the cache service is bound, so a
                    // later playTrack seeks to 0. Rows are redrawn only if something changed; with
                    // no cache service and another track selected, nothing changes.
                    if ((audioService != null)
                            && (playlist != null)) {
                        boolean changed;
                        boolean selectedIsPlaying =
                                (playlist.matches(
                                        audioService.getPlaylist())
                                                && playlist.isCurrentIndex(selectedTrack));
                        if (selectedIsPlaying) {
                            audioService.refreshPlaylist();
                            audioService.setManualControl(true);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemUri(selectedTrack), 0);
                            }
                            changed = true;
                        } else {
                            changed = (audioCacheService != null);
                            if (changed) {
                                audioCacheService.setProgress(playlist.getItemUri(selectedTrack), 0);
                            }
                        }
                        if (changed) {
                            final BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case MENU_DELETE:
                    // Deletion goes through the bound cache service or a DELETE intent. The
                    // DELETED broadcast then shows a toast if the uri belongs to this playlist.
                    if (playlist != null) {
                        final AudioItem selectedItem = playlist.getItem(selectedTrack);
                        if (selectedItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCachedFile(selectedItem.getUri());
                            } else {
                                final Intent cacheService = new Intent(
                                        AUDIO_CACHE_SERVICE_DELETE_ACTION,
                                        null, getApplicationContext(), AudioCacheService.class);
                                cacheService.putExtra(AUDIO_CACHE_SERVICE_EXTRA_ITEM_URI,
                                        selectedItem.getUri());
                                startService(cacheService);
                            }
                        }
                    }
                    break;
                default:
                    // Unknown groups return here without setting result.
                    return super.onContextItemSelected(item);
            }
            result = true;
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * Sets up the list screen and restores track info, status text and refresh flags from saved
     * state. Unless PlaylistManager is already loading, an expandable playlist is requested from
     * the manager, and a plain one is built at once from the resource arrays and shown. While the
     * manager is busy no new request is sent, and the spinner shows if it is expanding.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.audio_list);

        Analytics.init(this);

        //
        // ActionBarSherlock initialization ...
        //
        if (themeId == -1) {
            themeId = MenuHelper.getActivityIndex(this);
        }

        ActionBar theActionBar = getSupportActionBar();
        if (theActionBar != null) {
            MenuHelper.setupHomeButton(theActionBar, false,
                    resourceHelper
                    .getDrawableId(this, "button_grid"));
                MenuHelper.setActionBarTitle(theActionBar,
                        themeId);
        }

        final ListView listView = getListView();

        // Long-pressing a row then opens onCreateContextMenu.
        registerForContextMenu(listView);

        final View frostingView =
                findViewById(R.id.background_frosting);
        if (frostingView != null) {
            frostingView.setBackgroundColor(0x7F333333);
        }
        if (icicle != null) {
            showingTrackInfo = icicle.getBoolean(SHOWING_TRACK_INFO_TAG);
            trackInfoItem = (AudioItem)icicle.getParcelable(GETTING_TRACK_INFO_TAG);
            trackInfoTitle = icicle.getString(TRACK_INFO_TITLE_TAG);
            trackInfoAlbum = icicle.getString(TRACK_INFO_ALBUM_TAG);
            trackInfoArtist = icicle.getString(TRACK_INFO_ARTIST_TAG);
            trackInfoYear = icicle.getString(TRACK_INFO_YEAR_TAG);
            trackInfoShoutcast = icicle.getString(TRACK_INFO_SHOUTCAST_TAG);
            trackInfoDescription = icicle.getString(TRACK_INFO_DESCRIPTION_TAG);
            trackInfoScrollY =
                    icicle.getInt(TRACK_INFO_SCROLL_Y_TAG, 0);
            statusText = icicle.getString(STATUS_TEXT_TAG);
            // Restores the last status or error text shown in the title view.
            if (statusText != null) setTrackTitle(statusText);
            refreshInProgress = icicle.getBoolean(REFRESH_IN_PROGRESS_TAG);
            needRefreshAction = icicle.getBoolean(NEED_REFRESH_ACTION_TAG);
            playlistExpandable =
                    icicle.getBoolean(PLAYLIST_IS_EXPANDABLE_TAG);
        }
        // Only a fresh launch may auto-play track 0 in refreshListAdapter.
        firstLoad = (icicle == null);

        if (!Podcast7633_PlaylistManager.isLoading(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Podcast7633_track_types, R.array.Podcast7633_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // A track info request that was pending or showing gets max age 0; otherwise the
                // max age is 86400000 ms, which is 24 hours.
                loadPlaylist(
                        ((showingTrackInfo || (trackInfoItem != null)) ? 0L : 86400000L));
            } else {
                final PlaylistBuilder builder =
                        new PlaylistBuilder(this);
                playlist = builder
                        .setName("Podcast7633/podcast_playlist_329753_232445_7633")
                        .setTracks(this, R.array.Podcast7633_track_files,
                                R.array.Podcast7633_track_titles,
                                R.array.Podcast7633_track_descriptions,
                                R.array.Podcast7633_track_types)
                        .setUpdateMode(UpdateMode.MANUAL)
                        .setPlayOrder(getShuffleMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setEntryActivity("com.mivorio.dev232445.app329753.Podcast7633_Episode")
                        .build();
                refreshListAdapter(listView);
            }
        } else {
            // While the manager is busy, only a fresh launch recomputes the flags; a recreated
            // activity keeps the restored ones.
            if (icicle == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Podcast7633_track_types, R.array.Podcast7633_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Podcast7633_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AppLifecycle.onCreate(this,
                (LinearLayout)findViewById(R.id.contentLayout));
        AdManager.init(this);
    }

    /**
     * Builds the long-press menu for one row from the item's cache status and the player state. An
     * invalid index gets no entries, and with no bound cache service only Share is offered. Remote
     * downloadable items the cache has not stored get download, cancel and stream entries, and
     * other items get play, pause, stop and delete. Every entry carries the list position as its
     * item id.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu,
        View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
            AdapterView.AdapterContextMenuInfo info =
                    (AdapterView.AdapterContextMenuInfo)menuInfo;
            // The row position plus listOffset is the playlist index checked here, and
            // onContextItemSelected recomputes the same sum from the item id.
            int currentTrack = listOffset + info.position;
            if ((playlist != null)
                    && playlist.isValidIndex(currentTrack)) {
                AudioItem selectedItem = playlist.getItem(currentTrack);
                if (selectedItem != null) {
                    menu.setHeaderTitle(selectedItem.getTitle());
                } else {
                    menu.setHeaderTitle(R.string.audio_context_menu_title);
                }
                if (audioCacheService != null) {
                    // This branch covers downloadable remote items the cache has not stored; the
                    // else branch covers all other items, including null ones.
                    if ((selectedItem != null)
                            && selectedItem.isDownloadable()
                            && !selectedItem.isLocalFile()
                            && !audioCacheService.isStored(
                                    selectedItem.getUri())) {
                        if (downloadsEnabled) {
                            final CacheStatus downloadStatus =
                                    audioCacheService.getStatus(
                                            selectedItem.getUri());
                            // Download entries are offered unless the item is queued, downloading,
                            // downloaded or playing, and download-and-play is also withheld while
                            // it streams.
                            final boolean downloadAllowed =
                                    (downloadStatus != CacheStatus.QUEUED)
                                    && (downloadStatus != CacheStatus.DOWNLOADING)
                                    && (downloadStatus != CacheStatus.DOWNLOADED)
                                    && (downloadStatus != CacheStatus.PLAYING);
                            if (downloadAllowed) {
                                if (audioCacheService
                                        .getStatus(selectedItem.getUri())
                                        != CacheStatus.STREAMING) {
                                    String downloadAndPlay =
                                            getString(R.string.audio_context_menu_download_and_play);
                                    menu.add(MENU_DOWNLOAD_AND_PLAY, info.position,
                                            0, downloadAndPlay);
                                }
                                String download =
                                        getString(R.string.audio_context_menu_download);
                                menu.add(MENU_DOWNLOAD, info.position,
                                        0, download);
                            }
                        }
                        // Cancel appears only during an active download.
                        if (audioCacheService
                                .getStatus(selectedItem.getUri())
                                == CacheStatus.DOWNLOADING) {
                            String cancelDownload =
                                    getString(R.string.audio_context_menu_cancel_download);
                            menu.add(MENU_CANCEL_DOWNLOAD,
                                    info.position, 0, cancelDownload);
                        }
                        final CacheStatus streamStatus = audioCacheService
                                .getStatus(selectedItem.getUri());
                        // Stream is offered unless the item is already streaming, downloading,
                        // downloaded or playing.
                        final boolean streamingAllowed =
                                (streamStatus != CacheStatus.STREAMING)
                                && (streamStatus != CacheStatus.DOWNLOADING)
                                && (streamStatus != CacheStatus.DOWNLOADED)
                                && (streamStatus != CacheStatus.PLAYING);
                        if (streamingAllowed) {
                            String streamSelected =
                                    getString(R.string.audio_context_menu_stream);
                            menu.add(MENU_STREAM, info.position,
                                    0, streamSelected);
                        }
                        // Pause, stop and rewind here use the service's live state, but only for
                        // the current track of the playlist the service plays. In any other case,
                        // rewind appears when stored progress is above 0.
                        final boolean selectedIsPlaying =
                                ((audioService != null)
                                        && playlist.matches(
                                                audioService.getPlaylist())
                                                && playlist.isCurrentIndex(currentTrack));
                        if (selectedIsPlaying && audioService.isPlaying()) {
                            String pauseSelected =
                                    getString(R.string.audio_context_menu_pause);
                            menu.add(MENU_PAUSE, info.position,
                                    0, pauseSelected);
                        }
                        if (selectedIsPlaying
                                && (audioService.isPlaying()
                                        || audioService.isPaused())) {
                            String stopSelected =
                                    getString(R.string.audio_context_menu_stop);
                            menu.add(MENU_STOP, info.position,
                                    0, stopSelected);
                            if ((audioService != null)
                                    && (audioService.getPosition() > 0)) {
                                String rewindSelected =
                                        getString(R.string.audio_context_menu_rewind);
                                menu.add(MENU_REWIND, info.position,
                                        0, rewindSelected);
                            }
                        } else {
                            if (audioCacheService.getProgress(
                                    selectedItem.getUri()) > 0) {
                                String rewindSelected =
                                        getString(R.string.audio_context_menu_rewind);
                                menu.add(MENU_REWIND, info.position,
                                        0, rewindSelected);
                            }
                        }
                    } else {
                        final boolean selectedIsPlaying =
                                ((audioService != null)
                                        && playlist.matches(
                                                audioService.getPlaylist())
                                                && playlist.isCurrentIndex(currentTrack));
                        // This branch reads the playlist's player state instead. Play shows unless
                        // this row is current and Playing; Pause needs Playing or Preparing and
                        // Stop any state but Stopped.
                        PlayerState currentState =
                                playlist.getPlayerState();
                        if (!selectedIsPlaying
                                || (currentState != PlayerState.Playing)) {
                            String playSelected =
                                    getString(R.string.audio_context_menu_play);
                            menu.add(MENU_PLAY, info.position,
                                    0, playSelected);
                        }
                        if (selectedIsPlaying) {
                            if ((currentState == PlayerState.Playing)
                                    || (currentState == PlayerState.Preparing)) {
                                String pauseSelected =
                                    getString(R.string.audio_context_menu_pause);
                                menu.add(MENU_PAUSE, info.position,
                                        0, pauseSelected);
                            }
                            if (currentState != PlayerState.Stopped) {
                                String stopSelected =
                                        getString(R.string.audio_context_menu_stop);
                                menu.add(MENU_STOP, info.position,
                                        0, stopSelected);
                            }
                            if ((audioService != null)
                                    && (audioService.getPosition() > 0)) {
                                String rewindSelected =
                                        getString(R.string.audio_context_menu_rewind);
                                menu.add(MENU_REWIND, info.position,
                                        0, rewindSelected);
                            }
                        } else {
                            if (audioCacheService.getProgress(
                                    selectedItem.getUri()) > 0) {
                                String rewindSelected =
                                        getString(R.string.audio_context_menu_rewind);
                                menu.add(MENU_REWIND, info.position,
                                        0, rewindSelected);
                            }
                        }
                        // Delete appears only for items the cache has stored.
                        if ((selectedItem != null)
                                && audioCacheService
                                .isStored(selectedItem.getUri())) {
                            String deleteSelected =
                                    getString(R.string.audio_context_menu_delete);
                            menu.add(MENU_DELETE, info.position,
                                    0, deleteSelected);
                        }
                    }
                }
                if (shareEnabled) {
                    String share = getString(R.string.audio_context_menu_share);
                    menu.add(MENU_SHARE, info.position, 0, share);
                }
            }
    }

    /**
     * Creates each managed dialog once. The info dialog's view is kept in trackInfoView so that
     * onPrepareDialog can fill it and onSaveInstanceState can read its scroll position.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
            case DIALOG_ABOUT:
                dialog = DialogFactory.createAboutDialog(this);
                break;
            case DIALOG_TRACK_INFO:
                LayoutInflater infoFlator =
                        LayoutInflater.from(this);
                trackInfoView = infoFlator.inflate(
                        R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(
                                android.R.string.ok,
                                new TrackInfoOkListener(this))
                        .setOnCancelListener(new TrackInfoCancelListener(this))
                        .create();
                break;
            case DIALOG_PROGRESS:
                // The progress dialog only shows; the fetch starts in onPrepareDialog, and its
                // cancel listener receives this activity.
                ProgressDialog progress = new ProgressDialog(Podcast7633.this);
                dialog = progress;
                progress.setMessage(getString(R.string.getting_track_info));
                progress.setIndeterminate(true);
                progress.setOnCancelListener(new ProgressCancelListener2(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Inflates the options menu, removes share and refresh when they are not wanted, and gives the
     * share provider the current share intent.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.podcast_list_options_menu, menu);
        if (shareMenuVisible) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareProvider =
                        (ShareActionProvider)shareItem.getActionProvider();
                shareProvider.setShareHistoryFileName(SHARE_HISTORY_XML);
                shareProvider.setShareIntent(buildShareIntent());
            }
        } else {
            menu.removeItem(R.id.share);
        }
        MenuHelper.addCommonItems(inflater, menu);
        if (needRefreshAction) {
            // refreshItem must be set before showRefreshProgress, which swaps the spinner in only
            // when the item exists and otherwise records the request again.
            refreshItem = menu.findItem(R.id.refresh);
            if (refreshInProgress) {
                showRefreshProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a running info task and drops the service reference and the album art drawables.
     */
    @Override
    protected void onDestroy() {
        AppLifecycle.onDestroy(this);
        super.onDestroy();
        final AudioService audioService = this.audioService;
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        trackInfoItem = null;
        this.audioService = null;
        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    /**
     * Opens the episode screen for the selected track.
     *
     * @see com.actionbarsherlock.app.SherlockListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The row position plus listOffset is sent as TRACK_INDEX, and the playlist is put in
        // PlaylistManager's static slot before the episode screen starts. FLAG_ACTIVITY_CLEAR_TOP
        // brings back an episode screen already in the task and finishes the activities above it.
        final int audioIndex = listOffset + position;
        if (audioIndex >= 0) {
            final Intent playerActivity = new Intent(this, Podcast7633_Episode.class);
            playerActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            playerActivity.putExtra(CURRENT_TRACK_INDEX_EXTRA, audioIndex);
            Podcast7633_PlaylistManager.setCurrentPlaylist(playlist);
            startActivity(playerActivity);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Whatever this switch leaves unhandled goes to MenuHelper's common items and then to the
     * superclass, stopping at the first that handles it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        PlayOrder newOrder = PlayOrder.SEQUENTIAL;
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    Intent stopIntent = new Intent(audioService.getStopAction(),
                            null,
                            Podcast7633.this,
                            audioService.getClass());
                    startService(stopIntent);
                }
                handled = true;
                break;
            case R.id.preferences:
                startActivity(new Intent(this, PodcastPreferences.class));
                handled = true;
                break;
            case R.id.refresh:
                // The scroll position is saved before expanding so the rebuilt list can be put
                // back where it was.
                savePlaybackState();
                expandPlaylist();
                Analytics.logEvent("Podcast", "Refresh", "Podcast7633");
                Analytics.logEvent("Podcast", "Refresh", null);
                handled = true;
                break;
            case R.id.share:
                startActivity(buildShareIntent());
                handled = true;
                break;
            case R.id.shuffle_mode_on:
                newOrder = PlayOrder.SHUFFLE;
                handled = false;
                break;
            case R.id.shuffle_mode_off:
                newOrder = PlayOrder.SEQUENTIAL;
                handled = false;
                break;
            case R.id.repeat_mode_off:
                // Repeat items count as handled only when a playlist exists, and they pass null so
                // no toast shows.
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            case R.id.goto_current_track:
                handled = true;
                // Uses the same test as onPrepareOptionsMenu: the service must play this playlist
                // and it must have a current index. The episode screen then opens on that track.
                if ((playlist != null)
                        && (audioService != null)) {
                    final boolean trackSelected =
                            playlist
                            .matches(audioService.getPlaylist());
                    final int currentTrackIndex =
                            playlist.getCurrentIndex();
                    if (trackSelected && (currentTrackIndex != -1)) {
                        final Intent playerActivity = new Intent(this, Podcast7633_Episode.class);
                        playerActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        playerActivity.putExtra(CURRENT_TRACK_INDEX_EXTRA, currentTrackIndex);
                        Podcast7633_PlaylistManager.setCurrentPlaylist(playlist);
                        startActivity(playerActivity);
                    } else {
                        Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                }
                break;
        }
        handled = handled
                || MenuHelper.handleCommonItem(this, item)
                || super.onOptionsItemSelected(item);
        return handled;
    }

    @Override
    protected void onPause() {
        AppLifecycle.pause();
        AppLifecycle.onPause(this);
        super.onPause();
        // Saves the scroll and player state on every pause.
        savePlaybackState();
        retainingInstance = false;
    }

    /**
     * Fills the info dialog each time it is shown and, for the progress dialog, starts the
     * background task that fetches the info. Tasks report through callback objects that receive
     * this activity, and failures before a task starts are posted to the handler.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO) {
            // Fields are filled only while showingTrackInfo is set and the view exists.
            if (showingTrackInfo && (trackInfoView != null)) {
                TextView titleText = (TextView)trackInfoView.findViewById(
                        R.id.title_text);
                if (titleText != null) {
                    // An empty title shows the track_has_no_title string instead of hiding the
                    // row.
                    if ((trackInfoTitle != null)
                            && (trackInfoTitle.length() > 0)) {
                        titleText.setText(trackInfoTitle);
                    } else {
                        titleText.setText(
                                getString(
                                        R.string.track_has_no_title));
                    }
                }
                View artistHeading =
                        trackInfoView.findViewById(R.id.artist_heading);
                View artistLine =
                        trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView)trackInfoView.findViewById(
                        R.id.artist_text);
                // Each optional field shows its heading, divider line and text only when its
                // string is non-empty and hides all three otherwise, so the layout has no empty
                // rows. The same pattern repeats for album, year, shoutcast and description.
                if ((trackInfoArtist != null)
                        && (trackInfoArtist.length() > 0)) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText(trackInfoArtist);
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
                View albumHeading =
                        trackInfoView.findViewById(R.id.album_heading);
                View albumLine =
                        trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView)trackInfoView.findViewById(
                        R.id.album_text);
                if ((trackInfoAlbum != null)
                        && (trackInfoAlbum.length() > 0)) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (albumText != null) {
                        albumText.setText(trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }
                View yearHeading =
                        trackInfoView.findViewById(R.id.year_heading);
                View yearLine =
                        trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView)trackInfoView.findViewById(
                        R.id.year_text);
                if ((trackInfoYear != null)
                        && (trackInfoYear.length() > 0)) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (yearText != null) {
                        yearText.setText(trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                }
                View shoutcastHeading =
                        trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine =
                        trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView)trackInfoView.findViewById(
                        R.id.shoutcast_text);
                if ((trackInfoShoutcast != null)
                        && (trackInfoShoutcast.length() > 0)) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setText(trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }
                View descriptionHeading =
                        trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine =
                        trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView)trackInfoView.findViewById(
                        R.id.description_text);
                if ((trackInfoDescription != null)
                        && (trackInfoDescription.length() > 0)) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setText(trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView)trackInfoView
                                .findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Posting runs the scroll after the view's pending layout work.
                            scrollView.post(new ScrollToEndTask(this, scrollView));
                        }
                    }
                } else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == DIALOG_PROGRESS) {
            AudioItem trackItem = trackInfoItem;
            if (trackItem != null) {
                // Live streams are queried remotely by uri, assets are read through an
                // AssetFileDescriptor, and any other item is read as a file by uri.
                if (trackItem.getTrackType().isLiveStream()) {
                    this.trackInfoItem = trackItem;
                    final StreamStatsListener statsCallback =
                            new StreamStatsListener(this,
                                    trackItem);
                    final RemoteTrackInfoTask remoteTask =
                            new RemoteTrackInfoTask(statsCallback);
                    pendingTask = remoteTask;
                    remoteTask.execute(trackItem.getUri());
                } else {
                    this.trackInfoItem = trackItem;
                    final TrackInfoCallback5 callback =
                            new TrackInfoCallback5(this, trackItem);
                    if (trackItem.isAsset()) {
                        final AssetInfoTask assetTask =
                                new AssetInfoTask(callback);
                        pendingTask = assetTask;
                        try {
                            final String trackName = trackItem
                                    .getUri();
                            if (playlist == null) {
                                throw new IOException("Playlist not loaded");
                            }
                            final String folder =
                                    playlist.getFolder();
                            // Assets live under the playlist folder when one is set. Folder audio
                            // and uri ep1.mp3 give audio/ep1.mp3, while a null or empty folder
                            // uses the uri alone.
                            final String trackPath =
                                    ((folder != null)
                                            && !folder.equals(""))
                                    ? folder + "/" + trackName
                                    : trackName;
                            final AssetFileDescriptor assetFd =
                                        getAssets().openFd(trackPath);
                            assetTask.execute(assetFd);
                        } catch (IOException e) {
                            // A missing playlist or an asset that cannot be opened clears the
                            // pending task and item and posts an error runnable, so no task runs.
                            e.printStackTrace();
                            pendingTask = null;
                            trackInfoItem = null;
                            if (handler != null) {
                                handler.post(new TrackInfoErrorPoster(this, trackItem));
                            }
                        }
                    } else {
                        final FileTrackInfoTask fileTask =
                                new FileTrackInfoTask(callback);
                        pendingTask = fileTask;
                        fileTask.execute(trackItem.getUri());
                    }
                }
            } else {
                // A null item posts an error runnable and logs an analytics event instead of
                // starting a task.
                if (handler != null) handler.post(new NullItemPoster(this));
                Analytics.logEvent("Podcast", "Show Track Info", "Error (AudioItem null)");
            }
        } else if (id == DIALOG_ABOUT) {
            DialogFactory.prepareAboutDialog(dialog);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Go to current track is visible only when the service plays this playlist and it has a
        // current index, the same test its handler applies.
        MenuItem gotoItem = menu.findItem(R.id.goto_current_track);
        if (gotoItem != null) {
            if ((playlist != null)
                    && (audioService != null)) {
                boolean trackSelected =
                            playlist.matches(
                                    audioService.getPlaylist());
                int currentTrackIndex = playlist.getCurrentIndex();
                gotoItem.setVisible(
                        trackSelected && (currentTrackIndex != -1));
            } else {
                gotoItem.setVisible(false);
            }
        }
        boolean result = super.onPrepareOptionsMenu(menu);
        return result;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // For expandable playlists, acts on the manager's last recorded status on return. EXPANDED
        // re-expands from resources, SAVED loads the file with a 24 hour max age, and other states
        // do nothing.
        if (playlistExpandable) {
            AppLifecycle.restart();
            final CacheEntryState playlistState =
                    Podcast7633_PlaylistManager.readStatus(this);
            if (playlistState == CacheEntryState.EXPANDED) {
                expandPlaylist();
            } else if (playlistState == CacheEntryState.SAVED) {
                loadPlaylist(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Kept in a field and applied in onResume.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            // Applied once and then cleared, so later resumes keep the list where the user left
            // it.
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        AppLifecycle.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves list state, track info text, status and refresh flags for onCreate. The scroll offset
     * is read from the dialog only while it shows; otherwise the key is left out and onCreate
     * reads 0.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (trackInfoItem != null) {
            outState.putParcelable(GETTING_TRACK_INFO_TAG, trackInfoItem);
        }
        outState.putBoolean(SHOWING_TRACK_INFO_TAG, showingTrackInfo);
        if (showingTrackInfo
                && (trackInfoView != null)) {
            final View view = trackInfoView.findViewById(R.id.scrollview);
            if (view != null) {
                trackInfoScrollY = view.getScrollY();
                outState.putInt(TRACK_INFO_SCROLL_Y_TAG, trackInfoScrollY);
            }
        }
        outState.putString(TRACK_INFO_TITLE_TAG, trackInfoTitle);
        outState.putString(TRACK_INFO_ALBUM_TAG, trackInfoAlbum);
        outState.putString(TRACK_INFO_ARTIST_TAG, trackInfoArtist);
        outState.putString(TRACK_INFO_YEAR_TAG, trackInfoYear);
        outState.putString(TRACK_INFO_SHOUTCAST_TAG, trackInfoShoutcast);
        outState.putString(TRACK_INFO_DESCRIPTION_TAG, trackInfoDescription);
        outState.putBoolean(REFRESH_IN_PROGRESS_TAG, refreshInProgress);
        outState.putBoolean(NEED_REFRESH_ACTION_TAG, needRefreshAction);
        outState.putBoolean(PLAYLIST_IS_EXPANDABLE_TAG, playlistExpandable);
        outState.putString(STATUS_TEXT_TAG, statusText);
    }

    @Override
    protected void onStart() {
        // Binds both services and registers the four receivers, each guarded so a second start
        // without a stop neither binds nor registers twice.
        super.onStart();

        AppLifecycle.onStart(this);

        MenuHelper.updateActionBar(getSupportActionBar(),
                themeId);
        playbackSource = PodcastPreferences.getPlayMode(this);
        startAudioService();
        if (!audioCacheBound
                && !audioCacheConnecting) {
            audioCacheConnecting = true;
            final Intent cacheService = new Intent(
                    AUDIO_CACHE_SERVICE_START_ACTION,
                    null, this, AudioCacheService.class);
            bindService(cacheService,
                    audioCacheConnection,
                    Context.BIND_AUTO_CREATE);
        }
        // Each filter lists every action its receiver compares, with the DEFAULT category added.
        if ((audioCacheReceiver == null)) {
            IntentFilter filter = new IntentFilter(AUDIO_CACHE_SERVICE_DOWNLOADED_BROADCAST);
            filter.addAction(AUDIO_CACHE_SERVICE_STATUS_CHANGE_BROADCAST);
            filter.addAction(AUDIO_CACHE_SERVICE_ALREADY_IN_CACHE_BROADCAST);
            filter.addAction(AUDIO_CACHE_SERVICE_DELETED_BROADCAST);
            filter.addAction(AUDIO_CACHE_SERVICE_LOADED_BROADCAST);
            filter.addAction(AUDIO_CACHE_SERVICE_CANCELLED_BROADCAST);
            filter.addAction(AUDIO_CACHE_SERVICE_ERROR_BROADCAST);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioCacheReceiver = new Podcast7633$AudioCacheServiceReceiver(this);
            if (audioCacheReceiver != null) {
                registerReceiver(audioCacheReceiver, filter);
            }
        }
        if ((audioServiceReceiver == null)) {
            IntentFilter filter = new IntentFilter(AUDIO_SERVICE_STATE_CHANGED_BROADCAST);
            filter.addAction(AUDIO_SERVICE_NOW_PLAYING_TEXT_CHANGED_BROADCAST);
            filter.addAction(AUDIO_SERVICE_POSITION_CHANGED_BROADCAST);
            filter.addAction(AUDIO_SERVICE_TRACK_CHANGED_BROADCAST);
            filter.addAction(AUDIO_SERVICE_ERROR_BROADCAST);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Podcast7633$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        if ((ringtoneReceiver == null)) {
            IntentFilter filter = new IntentFilter(SET_RINGTONE_SERVICE_RINGTONE_SET);
            filter.addAction(SET_RINGTONE_SERVICE_ERROR);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Podcast7633$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        if ((playlistReceiver == null)) {
            IntentFilter filter = new IntentFilter(
                    PLAYLIST_LOADED_BROADCAST);
            filter.addAction(PLAYLIST_NOT_LOADED_BROADCAST);
            filter.addAction(PLAYLIST_SAVED_BROADCAST);
            filter.addAction(PLAYLIST_EXPANDED_BROADCAST);
            filter.addAction(PLAYLIST_ERROR_BROADCAST);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Podcast7633$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }

        Analytics.startSession(this, "Podcast");
    }

    @Override
    protected void onStop() {
        // Undoes onStart: saves an expandable playlist unless the manager is already saving,
        // cancels the cache loader, unbinds both services, unregisters the receivers and drops
        // cached views. The bound flags are reset with each unbind so the next onStart binds
        // again.
        super.onStop();

        if (playlistExpandable
                && !Podcast7633_PlaylistManager.isSaving(this)) {
            savePlaylist();
        }

        if (cacheLoader != null) {
            cacheLoader.cancel(true);
            cacheLoader = null;
        }

        if (serviceBound) {
            unbindService(audioConnection);
            serviceBound = false;
            serviceStarting = false;
        }
        // The adapter drops the cache service before it is unbound.
        final PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
        if (adapter != null) {
            adapter.setAudioCache(null);
        }
        if (audioCacheBound) {
            unbindService(audioCacheConnection);
            audioCacheBound = false;
            audioCacheConnecting = false;
        }
        if (audioCacheReceiver != null) {
            unregisterReceiver(audioCacheReceiver);
            audioCacheReceiver = null;
        }
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
        trackTitleView = null;
        seekBar = null;
        // Hiding the spinner also clears refreshInProgress.
        hideRefreshProgress();
        AppLifecycle.stop();
        Analytics.endSession(this);
    }

    @Override
    protected void onUserLeaveHint() {
        final AudioService audioService = this.audioService;
    }

}
