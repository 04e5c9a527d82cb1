/*
 * A list screen for one podcast's episodes: it gets a playlist, shows it through a
 * PlaylistAdapter, and drives playback and downloads through a bound AudioService and
 * AudioCacheService. Loading and expanding the playlist is delegated to the playlist manager
 * service; onCreate, onRestart or the refresh item send LOAD or EXPAND, and
 * PlaylistManagerReceiver installs the result and redraws the list. onStart binds both services
 * and registers the four broadcast receivers, which read and write this class's package-private
 * fields, and onStop undoes all of that and saves the playlist, so those two must stay paired. The
 * playlist reaches other screens and the manager through Podcast7628_PlaylistManager's static
 * loaded-playlist holder rather than inside intents. Track info uses dialog 3, whose preparation
 * starts a fetch task, and dialog 2, which shows the info fields kept in the instance state
 * bundle.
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

public class Podcast7628 extends SherlockListActivity implements View.OnClickListener {
	
	/**
	 * Static, so it is shared by every instance; when false, the download entries are left out of
	 * the context menu.
	 */
	private static boolean showDownloadOption = true;
	private static ResourceHelper idLookup = new ResourceHelper();
	
	/**
	 * Stays -1 until onCreate looks up this screen's index with MenuHelper; the index picks the
	 * action bar title and the fallback share text.
	 */
	int accentIndex = -1;
	/**
	 * Guards the cache binding together with cacheBound: onStart binds only while both are false
	 * and then sets cacheBound, and onStop unbinds only when this flag is set, then clears both so
	 * the next onStart binds again.
	 */
	boolean audioBound;
	private boolean cacheBound;
	private PlayMode playSource = PlayMode.STREAM;
	/**
	 * Null until the playback connection supplies it and again after onDestroy, so callers check
	 * it before use.
	 */
	AudioService audioService;
	AudioCacheService audioCacheService;
	private Podcast7628$AudioServiceReceiver audioServiceReceiver;
	private Podcast7628$AudioCacheServiceReceiver cacheServiceReceiver;
	private Podcast7628$SetRingtoneReceiver ringtoneReceiver;
    private Podcast7628$PlaylistManagerReceiver playlistReceiver;
    private Toast toast = null;
	/**
	 * serviceBound and startPending keep bindService from being called twice: startPending is set
	 * when a bind is issued, and onStop clears both after unbinding.
	 */
	boolean serviceBound = false;
	private boolean startPending = false;
	/**
	 * These start false, so groups 1 to 3 in onContextItemSelected do nothing and the share action
	 * provider is removed from the options menu unless they are set.
	 */
	private boolean ringtoneMenuEnabled = false;
	private boolean notificationMenuEnabled = false;
	private boolean alarmMenuEnabled = false;
	private boolean shareMenuEnabled = true;
	private boolean shareActionEnabled = false;
	/**
	 * Built directly in onCreate for a fixed list, or replaced by PlaylistManagerReceiver when a
	 * load or expansion finishes; the receivers and the episode screen use it too.
	 */
	Playlist playlist;
	/**
	 * The options menu's refresh item; null before the menu is built or when the menu has no
	 * refresh item.
	 */
	private MenuItem refreshItem;
    /**
     * Set when a spinner was requested before refreshItem existed; onCreateOptionsMenu shows the
     * spinner once the item is there, and the flag is kept in the bundle.
     */
    private boolean refreshInProgress;
    /**
     * Set for expandable playlists; decides whether the refresh item stays in the options menu.
     */
    private boolean needRefreshAction;
    /**
     * Taken from Playlist.isExpandable over the track resource arrays; onRestart reloads and
     * onStop saves only when it is set.
     */
    private boolean playlistExpandable;
    private boolean retainingInstance;
    /**
     * Added to a list row position to get a playlist index, so with offset 0, row 2 is playlist
     * item 2. Context menu items carry the row, so the offset is added back when one is chosen.
     */
    private int listOffset;
    /**
     * List scroll state from the saved bundle, applied once in onResume and then cleared.
     */
    private Parcelable savedListState;
    /**
     * True only when onCreate had no saved state; refreshList plays track 0 once on such a launch
     * and then clears it.
     */
    boolean firstLaunch;
	/**
	 * Kept in the bundle; onPrepareDialog fills dialog 2 only while it is set, and
	 * onSaveInstanceState saves the info scroll offset only then.
	 */
	boolean showingTrackInfo;
	/**
	 * The last text put on the title view, saved in the bundle so onCreate can put it back after
	 * recreation.
	 */
	private String statusText;
	private TextView titleView;
	private ImageView albumArtView;
    /**
     * Fetched track info shown by dialog 2, kept in the bundle so the dialog can be refilled after
     * recreation.
     */
    String infoTitle;
	String infoAlbum;
	String infoArtist;
	String infoYear;
	String infoShoutcast;
	String infoDescription;
	/**
	 * The item whose info dialog 3 fetches; when a saved bundle holds one, onCreate loads the
	 * playlist with a max age of 0.
	 */
	AudioItem trackInfoItem;
	private View infoView;
	int infoScrollY;
	/**
	 * The running info fetch, cancelled and dropped in onDestroy.
	 */
	Cancelable pendingTask;
	CacheItemCollection playlistAdapterListener;
	SeekBar seekBar;
	TextView timeCurrentView;
    boolean blinkVisible = false;
    PodcastCacheUpdateTask cacheTask;
	/**
	 * Created while the activity is constructed, so it posts to the main thread; onPrepareDialog
	 * uses it to report failed info fetches.
	 */
	private final Handler handler = new Handler();
    private ServiceConnection audioConnection = new PodcastPlaybackConnection(this);
    private ServiceConnection cacheConnection = new PodcastCacheConnection(this);
    private RepeatingTask actionDispatcher = new RepeatingTask(new PodcastBlinkTask(this));
    Runnable refreshRunnable = new PodcastProgressUpdater(this); 
	
	/**
	 * Builds the share text for one item: the title, then in brackets whichever of artist, album
	 * and date exist joined by commas, then a space and the URI, all passed through the
	 * listening_to string. Example: title "Intro", artist "Sam", no album or date, gives "Intro
	 * (Sam) " plus the URI. An empty title gives the URI alone with no brackets, and a null item
	 * passes an empty string.
	 */
	private String describeItem(AudioItem item) {
		String s = "";
		if(item != null) {
			s = item.getTitle();
			if(s == null || s.length() <= 0) {
				s = item.getUri();
				if(s == null || s.length() <= 0)
					s = "";
			} else {
				boolean hasArtist, hasAlbum, hasYear;
				String artist = item.getArtist();
				hasArtist = artist != null && artist.length() > 0;
				
				String album = item.getAlbum();
				hasAlbum = album != null && album.length() > 0;
				
				String year = item.getDate();
				hasYear = year != null && year.length() > 0;
				
				if(hasArtist || hasAlbum || hasYear) {
					StringBuilder sb = new StringBuilder();
					sb.append(s).append(" (");
					if(hasArtist) {
						sb.append(artist);
					    if(hasAlbum) {
						    sb.append(", ").append(album);
					    }
						if(hasYear) {
							// The stored date text is parsed by DateParser and shown as a short
							// date with abbreviated month and weekday in the device locale.
							sb.append(", ").append(DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
						}
					} else if(hasAlbum) {
						    sb.append(album);
						if(hasYear) {
						    sb.append(", ").append(DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
					    }
					} else if(hasYear) {
						sb.append(DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
					}
					sb.append(')');
					s = sb.toString();
				}
				if(s.length() > 0)
					s += ' '+item.getUri();
				else
					s = item.getUri();
			}
		}
		return getString(R.string.listening_to, s);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Checks run in order: external storage mounted, playlist present, valid index, not a live
	 * stream, then the telephony test; the first failure shows its own toast and stops. The work
	 * itself is done by SetRingtoneService, whose result broadcasts go to SetRingtoneReceiver.
	 */
	private void setAsRingtone(int index, int type) {
		// "mounted" is the Environment.MEDIA_MOUNTED state, in which external storage can be read
		// and written.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			if(playlist != null) {
		        AudioItem item = null;
		        if(playlist.isValidIndex(index))
		        	item = playlist.getItem(index);
		        if(item != null) {
		        	TrackType streamInfo = item.getTrackType();
		        	if(streamInfo.isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
		        	} else {
		        		boolean mayUseMobile = true;
		        		// A phone type of PHONE_TYPE_NONE means the device has no telephony; there
		        		// only TYPE_RINGTONE is refused, while notification and alarm sounds still
		        		// go ahead. Without a TelephonyManager, mayUseMobile stays true.
		        		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		        		if(tm != null)
		        			mayUseMobile = tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
		        		
		        		if(mayUseMobile || type != RingtoneManager.TYPE_RINGTONE) {
							Intent intent = new Intent(this, SetRingtoneService.class);
							intent.putExtra("com.mivorio.dev232445.app329753.SetRingtoneService.AUDIO_ITEM", item);
							intent.putExtra("com.mivorio.dev232445.app329753.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							intent.putExtra("com.mivorio.dev232445.app329753.SetRingtoneService.RINGTONE_TYPE", type);
							startService(intent);
		        		} else {
		        			Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
		        		}
		        	}
		        } else {
		        	Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
		        }
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}
	
    /**
     * The answer comes back to PlaylistManagerReceiver as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED,
     * and the second makes it call expandPlaylist. onCreate passes 0 or one day, and onRestart
     * passes one day, where one day is 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private void loadPlaylist(long maxAgeInMillis) {
        Intent intent = new Intent("com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.action.LOAD", null, this, Podcast7628_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", "Podcast7628_playlist.json");
        intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeInMillis);
        startService(intent);
    }
    
    /**
     * Nothing happens when theList is null. The first call creates the adapter with the current
     * playlist and cache service; later calls put the current playlist into the existing adapter,
     * plus the cache service when it is bound.
     */
    void refreshList(ListView theList) {
    	if(theList != null) {
			if(this.getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, audioCacheService, R.layout.podcast_list_row_podcast7628));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter)this.getListAdapter();
				if(adapter != null) {
    		        adapter.setPlaylist(playlist);
    		        if(audioCacheService != null)
    		        	adapter.setAudioCache(audioCacheService);
				}
			}
			// Restores the scroll position written by saveListPosition; with nothing saved, this
			// is row 0 at offset 0.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
	        if(prefs != null) {
	        	int x = prefs.getInt("listIndex", 0);
	        	int y = prefs.getInt("listTop", 0);
	            getListView().setSelectionFromTop(x, y);
	        }
            // Auto-play for a fresh launch: track 0 plays when the service is stopped, or paused
            // on another playlist, so a paused episode of this list or anything playing is left
            // alone. firstLaunch is cleared only when playlist and service are both present, so a
            // later call can still auto-play.
            if(firstLaunch && playlist != null && audioService != null) {
                boolean isCurrentPlaylist = playlist.matches(audioService.getPlaylist());
                if(audioService.isStopped() || (audioService.isPaused() && !isCurrentPlaylist))
                    playTrack(0);
                firstLaunch = false;
            }
    	}
    }
    
    /**
     * Applies the mode to the service and the playlist, then saves it under REPEAT_MODE in the
     * preferences file the repeat box reads, so the next tap continues the cycle from here. A null
     * or empty message shows no toast; the options menu items pass null.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
		if(audioService != null)
			audioService.setRepeatMode(mode);
		if(playlist != null)
		    playlist.setRepeatMode(mode);
	    SharedPreferences scoreSharedPref = getSharedPreferences("com.mivorio.dev232445.app329753.SoundBoardActivity", Context.MODE_PRIVATE);
		if(scoreSharedPref != null) {
			SharedPreferences.Editor scoreSharedPrefEdit = scoreSharedPref.edit();
			if (scoreSharedPrefEdit != null) {
				scoreSharedPrefEdit.putString("REPEAT_MODE", mode.name());
				scoreSharedPrefEdit.commit();
			}
		}
		if(message != null && message.length() > 0) {
			if(message != null && message.length() > 0) {
				// One Toast is created and reused, so quick taps replace its text instead of
				// queueing several toasts.
				if(toast == null) {
					toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
				}
				if(toast != null) {
					toast.setText(message);
					toast.show();
				}
			}
		}
    }

    void setCurrentTimeText(String text) {
    	// Looked up on the first call and cached; AudioServiceReceiver fills the same field.
    	if(timeCurrentView == null)
    		timeCurrentView = (TextView)findViewById(R.id.time_current);
    	if(timeCurrentView != null)
    		timeCurrentView.setText(text);
    }

    /** Track info: the task that fetched it is done. */
    void clearTrackInfoTask() {
    	pendingTask = null;
    }

    /** Track info: a new dialog starts at its top. */
    void resetTrackInfoScroll() {
    	infoScrollY = 0;
    }

    /** Track info: the dialog has what it shows of the item. */
    void clearTrackInfoItem() {
    	trackInfoItem = null;
    }

    /** The rows show what plays now. */
    void updateNowPlaying() {
    	BaseAdapter adapter = (BaseAdapter)getListAdapter();
    	if(adapter != null)
    		adapter.notifyDataSetChanged();
    }

    /** On a first launch, plays the first track unless this playlist is already playing or paused. */
    void playFirstTrack() {
        // Needs a list adapter as well as playlist and service, because playTrack reads the item
        // through the adapter.
        if(playlist != null && audioService != null && getListAdapter() != null) {
            boolean isCurrentPlaylist = playlist.matches(audioService.getPlaylist());
            if(audioService.isStopped() || (audioService.isPaused() && !isCurrentPlaylist))
                playTrack(0);
        }
    }

    void clearServiceSync() {
    	// Once cleared, refreshList no longer auto-plays track 0.
    	firstLaunch = false;
    }

    void releaseCacheService() {
    	// After this, isCachedFileOnDisk returns false and refreshList stops handing the cache to
    	// the adapter.
    	audioCacheService = null;
    }

    boolean isCachedFileOnDisk(String uri) {
    	// False without a cache service; otherwise checks for a file at the path the cache service
    	// gives for this URI.
    	return audioCacheService != null && new File(audioCacheService.getFilePath(uri)).exists();
    }

    void setStatusText(String status) {
    	// Kept in statusText for the bundle. The view is looked up again after playTrack or onStop
    	// sets titleView to null.
    	statusText = status;
    	if(titleView == null) {
    		titleView = (TextView)findViewById(R.id.track_title);
    	}
    	if(titleView != null)
    		titleView.setText(status);
    }
    
    /**
     * Plays the track at the specified position.
     */
    final void playTrack(int position) {
        // The playlist's current index is moved even when no item or service turns up below.
        if (playlist != null)
        	playlist.setCurrentIndex(position);

        // Read through the adapter, so a list adapter must already be set; the item decides
        // whether to play and whose saved progress to send.
        AudioItem item = (AudioItem)getListAdapter().getItem(position);
        if(item != null && audioService != null) {
			// The service gets this playlist and refreshes it before the PLAY intent, so
			// TRACK_INDEX is read against this list.
			audioService.setPlaylist(playlist);
        	audioService.refreshPlaylist();
        	audioService.setManualControl(true);
            Intent intent;
            intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
        	intent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", position);
    		if(audioCacheService != null) {
    			// A saved position of 0 or more is sent as SEEK_TO so playback resumes there; a
    			// negative value sends nothing.
    			int lastPos = audioCacheService.getProgress(item.getUri());
    			if(lastPos >= 0)
    				intent.putExtra("com.mivorio.dev232445.app329753.extra.SEEK_TO", lastPos);
    		}
            startService(intent);
    		// Cleared so setStatusText looks the title view up again.
    		titleView = null;
            // startService alone starts playback; when not yet bound, the same intent is also
            // bound, and startPending stops startAudioService from binding a second time.
            if(!serviceBound) {
    			startPending = true;
    			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }
    
    /**
     * Returns the human readable name of the specified ringtone type.
     * @param type one of the <code>RingtoneManager</code> type constants.
     * @return the name of a ringtone type
     */
    private String ringtoneTypeName(int type) {
    	String typeName = "";
    	// Any other type throws IllegalArgumentException; setAsRingtone is reached here only with
    	// the three constants passed from onContextItemSelected.
    	switch(type) {
    	case RingtoneManager.TYPE_RINGTONE:
	    	typeName = getString(R.string.ringtone);
	    	break;
    	case RingtoneManager.TYPE_NOTIFICATION:
	    	typeName = getString(R.string.notification_sound);
	    	break;
    	case RingtoneManager.TYPE_ALARM:
	    	typeName = getString(R.string.alarm_sound);
	    	break;
    	default: throw new IllegalArgumentException("Invalid type: "+type);
    	}
		return typeName;
    }
	
	/**
	 * Builds a playlist with the screen's settings and no setTracks call, puts it in the manager's
	 * static holder, and sends EXPAND with the four track resource array ids so the manager can
	 * fill it, asking for a save afterwards. The spinner shown here is hidden by PLAYLIST_EXPANDED
	 * or an ERROR_EXPANDING status in PlaylistManagerReceiver.
	 */
	final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.action.EXPAND", null, getApplicationContext(), Podcast7628_PlaylistManager.class);
		Playlist thePlaylist = new PlaylistBuilder(this)
			.setName("Podcast7628/podcast_playlist_329753_232445_7628")
		    .setUpdateMode(UpdateMode.MANUAL)
		    .setPlayOrder(getPlayOrder())
		    .setRepeatMode(RepeatMode.OFF)
		    .setEntryActivity("com.mivorio.dev232445.app329753.Podcast7628_Episode")
		    .build();

		if(thePlaylist != null) {
			Podcast7628_PlaylistManager.setLoadedPlaylist(thePlaylist);
	        intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast7628_track_files);
	        intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast7628_track_titles);
	        intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast7628_track_descriptions);
	        intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast7628_track_types);
            intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", "Podcast7628_playlist.json");
            intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
	        startService(intent);
	        showRefreshProgress();
		} else {
			// When the builder returns null, the list is redrawn with whatever playlist is already
			// set.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			refreshList(getListView());
		}
	}
	
	final PlayOrder getPlayOrder() {
		PlayOrder order = PlayOrder.SEQUENTIAL;
		if(order == null) {
			if(playlist != null) {
				order = playlist.getPlayOrder();
			} else {
			    if (audioService != null)
			    	order = audioService.getPlayOrder();
			    else
			    	order = PlayOrder.SEQUENTIAL;
			}
		}
		return order;
	}
	
	/**
	 * Stores the first visible row and its top offset in pixels, which is negative when the row is
	 * partly scrolled off, for example row 12 at -30; refreshList reads both back. The offset is 0
	 * when the list has no children. The player state and current track are saved too when a
	 * playlist exists.
	 */
	private void saveListPosition() {
        int x = getListView().getFirstVisiblePosition(), y;

        View v = getListView().getChildAt(0);
        y = (v == null) ? 0 : v.getTop();

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if(prefs != null) {
            SharedPreferences.Editor e = prefs.edit();
            if (e != null)
            {
            	e.putInt("listIndex",x);
            	e.putInt("listTop",y);
                if(playlist != null) {
                	e.putString("playerState", playlist.getPlayerState().name());
                	e.putInt("currentTrack", playlist.getCurrentIndex());
                }
                e.commit();
            }
        }
	}
	
    /**
     * Returns true if the playlist of the currently playing track is this
     * component's playlist.
     * 
     * @return true if the track currently playing is one from this playlist
     */
    final boolean isCurrentPlaylistPlaying() {
    	// False while the service or the playlist is null. AudioServiceReceiver drops broadcasts
    	// while this is false, and prev and next then move only the playlist's index.
    	return audioService != null && playlist != null && playlist.matches(audioService.getPlaylist());
    }
    
    /**
     * The message comes from the first source that applies. An active service gives listening_to
     * with its now-playing text, unless that text is empty or equals no_track, then a space and
     * the current item's URI. Otherwise a playlist with a current index gives describeItem of that
     * item. If the message is still empty, it is listening_to with the activity title.
     */
    private Intent buildShareIntent() {
    	String message = "";
    	if(audioService != null && audioService.isActive()) {
    		String trackTitle = audioService.getNowPlayingText();
    		if(trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track)))
    			message = getString(R.string.listening_to, trackTitle);
			AudioItem item = audioService.getCurrentItem();
			if(item != null) {
				if(message.length() > 0)
					message += ' ';
				message += item.getUri();
			}
    	} else if(playlist != null && playlist.getCurrentIndex() != -1) {
    		message = describeItem(playlist.getCurrentItem());
    	}
    	if(message.length() == 0)
    		message = getString(R.string.listening_to, MenuHelper.getActivityTitle(this, accentIndex));
    	Intent shareIntent = new Intent(Intent.ACTION_SEND);
    	shareIntent.setType("text/plain");
    	shareIntent.putExtra(Intent.EXTRA_TEXT, message);
    	return shareIntent;
    }
	
	private void showRefreshProgress() {
		// With the refresh item present, the spinner replaces its view at once and the flag is
		// cleared; without it, the flag is set so onCreateOptionsMenu shows the spinner later.
		if(refreshItem != null) {
    		refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
    		refreshInProgress = false;
		} else {
			refreshInProgress = true;
		}
	}
	
	final void hideRefreshProgress() {
		// onStop calls this too, so a spinner does not outlive the visible screen.
		if(refreshItem != null)
			refreshItem.setActionView(null);
		refreshInProgress = false;
	}
	
    /**
     * Saves the playlist
     */
    final void savePlaylist() {
        // The SAVE intent names only the file, so the playlist is put in the manager's static
        // holder before the service is started.
        Intent intent = new Intent("com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.action.SAVE", null, this, Podcast7628_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev232445.app329753.PlaylistManager.extra.FILENAME", "Podcast7628_playlist.json");
        Podcast7628_PlaylistManager.setLoadedPlaylist(playlist);
        startService(intent);
    }
    
    final void startAudioService() {
        // Called from onStart and after an auto-play download; it does nothing while bound or
        // while a bind is pending. The bind uses the START action with the player type extra.
        if (!serviceBound && !startPending)  {
            startPending = true;
            Intent intent = new Intent("com.mivorio.dev232445.app329753.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }
    }
	
	@Override
	public void onBackPressed() {
		AppLifecycle.onBackPressed(this);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		// Play hands the service this playlist and plays its current index, or 0 without a
		// playlist. Pause and stop act only when a service is present.
		if(v != null) {
			final int id = v.getId();
			Intent intent;
			if(id == R.id.play) {
	            if (audioService != null) {
					audioService.setPlaylist(playlist);
	            	audioService.refreshPlaylist();
		            intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
	            	int pos = 0;
			    	if(playlist != null)
			    		pos = playlist.getCurrentIndex();
	            	intent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", pos);
	            	intent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
	            	startService(intent);
	        		Analytics.trackEvent("Podcast", "Play", "Podcast7628");
	            }
			} else if(id == R.id.pause) {
	            if (audioService != null) {
	            	startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
	            }
			} else if(id == R.id.stop) {
	            if (audioService != null) {
	            	startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
	            }
			} else if(id == R.id.prev) {
	            // When this playlist is not the one playing, prev and next only move its current
	            // index and redraw the rows, without touching the service.
	            if (isCurrentPlaylistPlaying()) {
	            	startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
	            } else {
	            	if(playlist != null) {
	            		playlist.moveToPrevious();
		            	BaseAdapter adapter = (BaseAdapter)getListAdapter();
		            	if(adapter != null)
		            		adapter.notifyDataSetChanged();
	            	} else
	    				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
	            }
			} else if(id == R.id.next) {
	            if (isCurrentPlaylistPlaying()) {
	            	startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
	            } else {
	            	if(playlist != null) {
	            		playlist.moveToNext(AdvanceReason.MANUAL);
		            	BaseAdapter adapter = (BaseAdapter)getListAdapter();
		            	if(adapter != null)
		            		adapter.notifyDataSetChanged();
	            	} else
	    				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
	            }
			} else if(id == R.id.indicator_shuffle_box) {
				if(getPlayOrder() == PlayOrder.SEQUENTIAL) {
					PlayOrder order = PlayOrder.SHUFFLE;
				} else {
					PlayOrder order = PlayOrder.SEQUENTIAL;
				}
			} else if(id == R.id.indicator_repeat_box) {
				// The switch is on the last saved mode, so each tap moves to the next one.
				RepeatMode currentMode = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev232445.app329753.SoundBoardActivity", Context.MODE_PRIVATE).getString("REPEAT_MODE", RepeatMode.OFF.name()));
				// The cycle is OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast for
				// each step. A stored name that is not a RepeatMode constant makes valueOf throw.
				switch(currentMode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					break;
				    
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
				    break;
				    
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// The item id is the list row set by onCreateContextMenu, and the group is the action; the
		// row plus listOffset gives the playlist index. Example: "Stream" on row 3 is group 14
		// with index 3, which calls playTrack(3). Unknown groups return the superclass result
		// directly, and an id of -1 goes to the superclass too.
		boolean result = false;

		final int id = item.getItemId();
		if(id != -1) {
			int index = item.getItemId() + listOffset;
			final int groupId = item.getGroupId();
		
			Intent shareIntent = null;
			switch (groupId) {
			// Groups 1 to 3 do nothing unless the matching enable flag is set, yet the selection
			// still counts as handled.
			case 1:
				if(ringtoneMenuEnabled)
		    		setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
				break;
			case 2:
				if(notificationMenuEnabled)
					setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
				break;
			case 3:
				if(alarmMenuEnabled)
					setAsRingtone(index, RingtoneManager.TYPE_ALARM);
				break;
			case 6:
				// Shows dialog 3, whose onPrepareDialog starts the info fetch for trackInfoItem.
				if(playlist != null) {
			        AudioItem itemPlaying = playlist.getItem(index);
	                if(itemPlaying != null) {
	        	        TrackType streamInfo = itemPlaying.getTrackType();
	                	boolean isRemote = streamInfo.isLiveStream();

	            		trackInfoItem = itemPlaying;
	                    showDialog(3);
	                }
				}
				break;
			case 4:
				if(shareMenuEnabled) {
			        if(playlist != null) {
			            AudioItem theItem = playlist.getItem(index);
		                if(theItem != null) {
		                	String message = describeItem(theItem);
		                	if(message.length() == 0)
		                		message = getString(R.string.listening_to, MenuHelper.getActivityTitle(this, accentIndex));
		                	shareIntent = new Intent(Intent.ACTION_SEND);
		                	shareIntent.setType("text/plain");
		                	shareIntent.putExtra(Intent.EXTRA_TEXT, message);
		                } else {
		    				Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
		                }
			        } else {
	    				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			        }
			        if(shareIntent != null)
		               	startActivity(shareIntent);
		        }
				break;
			// Download and play: with a bound cache service, startDownload is called directly;
			// otherwise a DOWNLOAD intent with AUTOPLAY true is sent. AudioCacheServiceReceiver
			// starts playback when a DOWNLOADED or ALREADY_IN_CACHE broadcast carries AUTOPLAY
			// true. Items that are not downloadable or are live streams are ignored.
			case 11:
		        if(playlist != null) {
		            AudioItem theItem = playlist.getItem(index);
	                if(theItem != null && theItem.isDownloadable() && !theItem.getTrackType().isLiveStream()) {
	        	        if(audioCacheService != null)
	        	        	audioCacheService.startDownload(theItem.getUri(), false, true);
	        	        else {
	                        Intent cacheIntent;
	                		cacheIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
	                		cacheIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", theItem.getUri());
	                		cacheIntent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", true);
	        	        	startService(cacheIntent);
	        	        }
	        		Analytics.trackEvent("Podcast", "Play", "Podcast7628");
	                }
		        }
				break;
			// The same as group 11, but without auto-play.
			case 12:
		        if(playlist != null) {
		            AudioItem theItem = playlist.getItem(index);
	                if(theItem != null && theItem.isDownloadable() && !theItem.getTrackType().isLiveStream()) {
	        	        if(audioCacheService != null)
	        	        	audioCacheService.startDownload(theItem.getUri(), false, false);
	        	        else {
	                        Intent cacheIntent;
	                		cacheIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
	                		cacheIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", theItem.getUri());
	                		cacheIntent.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
	        	        	startService(cacheIntent);
	        	        }
	                }
		        }
		        break;
			case 13:
		        // Cancelling needs a bound cache service; without one, nothing happens.
		        if(playlist != null && audioCacheService != null) {
		            AudioItem theItem = playlist.getItem(index);
	                if(theItem != null) {
	        	        audioCacheService.cancelDownload(theItem.getUri());
	                }
		        }
		        break;
			// Groups 14 (stream) and 15 (play) both start the track with playTrack.
			case 14:
				playTrack(index);
				
        		Analytics.trackEvent("Podcast", "Play", "Podcast7628");
				break;
			case 15:
				playTrack(index);
				
        		Analytics.trackEvent("Podcast", "Play", "Podcast7628");
				break;
			case 16:
	            // Pause acts only on the row that is the current track of the playlist the service
	            // holds; for any other row nothing happens, though the item still counts as
	            // handled.
	            if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist())) {
	            	if(playlist.isCurrentIndex(index)) {
	    				audioService.refreshPlaylist();
	    				audioService.setManualControl(true);
	    				Intent newIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
	    				startService(newIntent);
	            	}
	            }
				break;
			case 17:
	            // Stop uses the same condition as pause.
	            if (audioService != null) {
	        		boolean handled = false;
	        		if(playlist != null) {
		            	if(playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
		            		handled = true;
	        		}
	        		if(handled) {
	    				audioService.refreshPlaylist();
	    				audioService.setManualControl(true);
	    				Intent newIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
	    				startService(newIntent);
	            	}
	            }
				break;
			case 18:
	            // For the current track of the service's playlist, rewinding seeks the service to
	            // 0 and clears the saved progress. For any other row, only the saved progress is
	            // cleared, which needs a cache service. The rows are redrawn only when something
	            // changed.
	            if (audioService != null && playlist != null) {
	        		boolean handled = false;
	        		if(playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
	    				audioService.refreshPlaylist();
	    				audioService.setManualControl(true);
	    				audioService.seekTo(0);
	    				if(audioCacheService != null)
	    					audioCacheService.setProgress(playlist.getItemUri(index), 0);
	        			handled = true;
	            	} else {
        				if(audioCacheService != null) {
        					audioCacheService.setProgress(playlist.getItemUri(index), 0);
        					handled = true;
        				}
	            	}
	        		if(handled) {
		            	BaseAdapter adapter = (BaseAdapter)getListAdapter();
		            	if(adapter != null)
		            		adapter.notifyDataSetChanged();
	        		}
	            }
				break;
			case 19:
				// Deletes directly through a bound cache service, or else by sending a DELETE
				// intent; the DELETED broadcast then shows a toast if the file is in this
				// playlist.
				if(playlist != null) {
		            AudioItem theItem = playlist.getItem(index);
	                if(theItem != null) {
	        	        if(audioCacheService != null)
	        	        	audioCacheService.deleteCachedFile(theItem.getUri());
	        	        else {
	                        Intent cacheIntent;
	                		cacheIntent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
	                		cacheIntent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", theItem.getUri());
	        	        	startService(cacheIntent);
	        	        }
	                }
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
			result = true;
		} else
			result = super.onContextItemSelected(item);

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);
	    Analytics.init((Context)this);

        // Looked up once per instance.
        if(accentIndex == -1)
        	accentIndex = MenuHelper.getActivityIndex(this);
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			MenuHelper.setupHomeButton(actionBar, false, idLookup.getDrawableId(this, "button_grid"));
			MenuHelper.setActionBarTitle(actionBar, accentIndex);
		}

        final ListView theList = getListView();
        registerForContextMenu(theList);

        final View colorFrosting = findViewById(R.id.background_frosting);
        if (colorFrosting != null) {
            colorFrosting.setBackgroundColor(0x7f333333);
        }

        // When the restored state shows the info dialog, or holds an item whose info was being
        // fetched, the playlist is loaded with a max age of 0 instead of one day.
        boolean isLoadingOrExpanding = false;
        if(savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            isLoadingOrExpanding = showingTrackInfo;
            trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
            if(trackInfoItem != null)
            	isLoadingOrExpanding = true;
            infoTitle = savedInstanceState.getString("TrackInfoTitle");
            infoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            infoArtist = savedInstanceState.getString("TrackInfoArtist");
            infoYear = savedInstanceState.getString("TrackInfoYear");
            infoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            infoDescription = savedInstanceState.getString("TrackInfoDescription");
            infoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
		    statusText = savedInstanceState.getString("StatusText");
		    // Puts the saved status text back on the title view.
		    if(statusText != null)
		    	setStatusText(statusText);
            refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // An instance recreated from saved state never auto-plays.
        firstLaunch = savedInstanceState == null;
            
        // While the manager is already loading or expanding, no new request is sent; the result
        // arrives through the receiver registered in onStart. On a fresh start the flags are
        // recomputed, and the spinner is shown if an expansion is running.
        if(!Podcast7628_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Podcast7628_track_types, R.array.Podcast7628_track_files);

            // An expandable list is loaded from the saved file, and a failed load falls back to
            // expansion in the receiver. Otherwise the list is built from the resource arrays
            // right here and shown at once.
            if(playlistExpandable) {
                needRefreshAction = true;
            	long maxAge = (showingTrackInfo || isLoadingOrExpanding) ? 0 : 86400000L;
            	loadPlaylist(maxAge);
            } else {
                playlist = new PlaylistBuilder(this)
                    .setName("Podcast7628/podcast_playlist_329753_232445_7628")
                    .setTracks(this, 
                            R.array.Podcast7628_track_files, R.array.Podcast7628_track_titles,
                            R.array.Podcast7628_track_descriptions, R.array.Podcast7628_track_types)
                    .setUpdateMode(UpdateMode.MANUAL)
                    .setPlayOrder(getPlayOrder())
                    .setRepeatMode(RepeatMode.OFF)
                    .setEntryActivity("com.mivorio.dev232445.app329753.Podcast7628_Episode")
                    .build();

                refreshList(theList);
            }
        } else {
            if(savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Podcast7628_track_types, R.array.Podcast7628_track_files);
                needRefreshAction = playlistExpandable;
            }
            
            if(Podcast7628_PlaylistManager.isExpanding(this))
                showRefreshProgress();
        }
        
		// Volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AppLifecycle.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
        AdManager.init(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// Menu items are added only for a valid playlist index. Their item id is the row
		// (info.position), not the playlist index; onContextItemSelected adds listOffset back.
		int index = info.position + listOffset;
		if(playlist != null && playlist.isValidIndex(index)) {
	        AudioItem item = playlist.getItem(index);
	        
	        if(item != null)
	        	menu.setHeaderTitle(item.getTitle());
	        else
	        	menu.setHeaderTitle(R.string.audio_context_menu_title);

            // Download, stream, play, pause, stop, rewind and delete entries all need a bound
            // cache service; share does not.
            if(audioCacheService != null) {
	        	// This branch is for a downloadable remote item that is not stored yet, so it
	        	// offers download and stream choices.
	        	if(item != null && item.isDownloadable() && !item.isLocalFile() && !audioCacheService.isStored(item.getUri())) {
    			    if(showDownloadOption) {
                        boolean isEnqueued = false;
                        String itemUri = item.getUri();
        			    if(audioCacheService != null) {
        				    CacheStatus state = audioCacheService.getStatus(itemUri);
        				    // The download entries appear only when the status is none of QUEUED,
        				    // DOWNLOADING, DOWNLOADED and PLAYING; "download and play" is also
        				    // hidden while STREAMING.
        				    isEnqueued = state != CacheStatus.QUEUED && state != CacheStatus.DOWNLOADING;
        				    if(isEnqueued)
        					    isEnqueued = state != CacheStatus.DOWNLOADED && state != CacheStatus.PLAYING;
        			    }
        			    if(isEnqueued) {
                	        if(audioCacheService.getStatus(item.getUri()) != CacheStatus.STREAMING) {
                                menu.add(11, info.position, 0,
                                        R.string.audio_context_menu_download_and_play);
                	        }
                            menu.add(12, info.position, 0,
                                    R.string.audio_context_menu_download);
                        }
                    }
                    boolean isDownloading = false;
        	        if(audioCacheService != null)
        		        isDownloading = audioCacheService.getStatus(item.getUri()) == CacheStatus.DOWNLOADING;
        	        if(isDownloading) {
                        menu.add(13, info.position, 0,
                                R.string.audio_context_menu_cancel_download);
        	        }
                    boolean isEnqueued = false;
                    String itemUri = item.getUri();
    			    if(audioCacheService != null) {
    				    CacheStatus state = audioCacheService.getStatus(itemUri);
    				    // Stream appears only when the status is none of STREAMING, DOWNLOADING,
    				    // DOWNLOADED and PLAYING.
    				    isEnqueued = state != CacheStatus.STREAMING && state != CacheStatus.DOWNLOADING;
    				    if(isEnqueued)
    					    isEnqueued = state != CacheStatus.DOWNLOADED && state != CacheStatus.PLAYING;
    			    }
    			    if(isEnqueued) {
			            menu.add(14, info.position, 0, R.string.audio_context_menu_stream);
				    }

                    boolean isPlaying = false;

				    // isPlaying means this row is the current track of the service's playlist,
				    // whether or not audio runs; the service state is checked below.
				    if(audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()))
		            	isPlaying = playlist.isCurrentIndex(index);
				    
				    // Pause is offered while the service plays; stop while it plays or is paused,
				    // and rewind then when the service position is above 0. For another row,
				    // rewind is offered when the cache holds saved progress above 0.
				    if(isPlaying && audioService.isPlaying()) {
			            menu.add(16, info.position, 0, R.string.audio_context_menu_pause);
				    }
				    if(isPlaying && (audioService.isPlaying() || audioService.isPaused())) {
			            menu.add(17, info.position, 0, R.string.audio_context_menu_stop);
					    if(audioService != null && audioService.getPosition() > 0)
				            menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
				    } else {
					    if(audioCacheService.getProgress(item.getUri()) > 0)
				            menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
				    }
	        	} else {
                    // For local, stored or non-downloadable items, the playlist's player state
                    // decides. Play is offered unless this row is current and Playing, pause while
                    // Playing or Preparing, stop unless Stopped, and delete when the file is
                    // stored.
                    boolean isPlaying = false;

				    if(audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()))
		            	isPlaying = playlist.isCurrentIndex(index);
				    PlayerState playState = playlist.getPlayerState();
				    if(!isPlaying || playState != PlayerState.Playing) {
			            menu.add(15, info.position, 0, R.string.audio_context_menu_play);
				    }
				    if(isPlaying) {
					    if(playState == PlayerState.Playing || playState == PlayerState.Preparing)
				            menu.add(16, info.position, 0, R.string.audio_context_menu_pause);
					    if(playState != PlayerState.Stopped)
				            menu.add(17, info.position, 0, R.string.audio_context_menu_stop);
					    if(audioService != null && audioService.getPosition() > 0)
				            menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
				    } else {
					    if(audioCacheService.getProgress(item.getUri()) > 0)
				            menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
				    }
				    if(item != null && audioCacheService.isStored(item.getUri())) {
				        menu.add(19, info.position, 0, R.string.audio_context_menu_delete);
				    }
		        }
            }

	        if(shareMenuEnabled)
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
        // Each id is created once and then reused, and onPrepareDialog fills it before each
        // showing. Id 0 is the about box, 3 the progress dialog that starts the info fetch, and 2
        // the info view.
        switch (id) {
            case 0:
                dialog = DialogFactory.createAboutDialog(this);
                break;

            case 3:
        	    ProgressDialog progressDialog = new ProgressDialog(this);
               	progressDialog.setMessage(getString(R.string.getting_track_info));
             	progressDialog.setIndeterminate(true);
             	progressDialog.setOnCancelListener(new PodcastCancelTaskListener(this));
        	    dialog = progressDialog;

                break;
                
            case 2:
             	LayoutInflater inflater = LayoutInflater.from(this);

                // Kept on the activity so onPrepareDialog can fill it and onSaveInstanceState can
                // read its scroll offset.
                infoView = inflater.inflate(R.layout.audio_track_info, null);
                        
                dialog = new AlertDialog.Builder(this)
                  .setTitle(R.string.track_info_dialog_title)
                  .setView(infoView)
                  .setPositiveButton(android.R.string.ok, new PodcastDialogClickListener(this))
                  .setOnCancelListener(new PodcastCancelDialogListener(this))
                  .create();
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
        inflater.inflate(R.menu.podcast_list_options_menu, menu);

        // The share action provider gets an intent built now, so it shares what is current when
        // the menu is created.
        if(shareActionEnabled) {
		    MenuItem shareItem = (MenuItem)menu.findItem(R.id.share);
		    if(shareItem != null) {
			    ShareActionProvider shareProvider = (ShareActionProvider)shareItem.getActionProvider();
			    shareProvider.setShareHistoryFileName("share_history.xml");
			    shareProvider.setShareIntent(buildShareIntent());
		    }
        } else
        	menu.removeItem(R.id.share);
        
        MenuHelper.addCommonItems(inflater, menu);
        
        // The refresh item is kept only for expandable lists. A spinner requested before the menu
        // existed is shown here, and without the item, refreshItem is null so showRefreshProgress
        // falls back to its flag.
        if(needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if(refreshInProgress)
        		showRefreshProgress();
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		AppLifecycle.onDestroy(this);
		super.onDestroy();
        
		AudioService servicePendingShutdown = audioService;
        
        // Cancels the running info fetch and drops the references to the info item, the service
        // and the album art images.
        if(pendingTask != null) {
        	pendingTask.cancel(true);
        	pendingTask = null;
        }
        
	    trackInfoItem = null;
        audioService = null;
        if(albumArtView != null) {
        	albumArtView.setImageDrawable(null);
        	albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
	}

	/**
     * Opens the episode screen for the selected track.
     */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int index =	position + listOffset;
        
        if(index >= 0) {
            // The episode screen receives only the index, so the playlist goes into the manager's
            // static holder just before. With FLAG_ACTIVITY_CLEAR_TOP, an episode screen already
            // in the task has the screens above it closed and receives this intent.
            Intent intent = new Intent(this, Podcast7628_Episode.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TRACK_INDEX", index);
            Podcast7628_PlaylistManager.setLoadedPlaylist(playlist);
            startActivity(intent);
        }

		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
        switch (item.getItemId()) {
            case R.id.refresh:
                // The position is saved first, so the refreshList that follows a finished
                // expansion returns to it.
                saveListPosition();
                expandPlaylist();
        		Analytics.trackEvent("Podcast", "Refresh", "Podcast7628");
        		Analytics.logEvent("Podcast", "Refresh", null);
                result = true;
                break;
            case R.id.share: {
            	Intent shareIntent = buildShareIntent();
            	startActivity(shareIntent);
    	        result = true;
            	break;
            }

            case R.id.preferences: {
            	Intent preferencesActivity = new Intent(this, PodcastPreferences.class);
            	startActivity(preferencesActivity);

    	        result = true;
            	break;
            }

            case R.id.stop: {
                if (audioService != null) {
                	startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }

    	        result = true;
            	break;
            }
            
            case R.id.shuffle_mode_on: {
                PlayOrder order = PlayOrder.SHUFFLE;
            	break;
            }
            
            case R.id.shuffle_mode_off: {
                PlayOrder order = PlayOrder.SEQUENTIAL;
            	break;
            }
            
            // The repeat items need a playlist; without one, the result stays false and the item
            // goes on to the common menu handler.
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
            	// Opens the episode screen for the service's current track only when it belongs to
            	// this playlist; the same test decides in onPrepareOptionsMenu whether the item is
            	// visible.
            	Playlist currentPlaylist = playlist;
            	if(currentPlaylist != null && audioService != null) {
                    boolean isCurrentPlaylist = currentPlaylist.matches(audioService.getPlaylist());
                    int index = currentPlaylist.getCurrentIndex();
		        	if(isCurrentPlaylist && index != -1) {
		                Intent intent = new Intent(this, Podcast7628_Episode.class);
		                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                intent.putExtra("TRACK_INDEX", index);
		                Podcast7628_PlaylistManager.setLoadedPlaylist(playlist);
		                startActivity(intent);
		        	} else {
		        		Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
		        	}
		        } else {
	        		Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
		        }
            	result = true;
            	break;
            }
        }

        // Items not handled above, including the shuffle entries, go to MenuHelper and then to the
        // superclass.
        if(!result) {
        	if(MenuHelper.handleCommonItem(this, item))
        		result = true;
        	else
        		result = super.onOptionsItemSelected(item);
        }
        
        return result;
	}

	@Override
	protected void onPause() {
		AppLifecycle.pause();
		AppLifecycle.onPause(this);
		super.onPause();
		// Saved on each pause so refreshList can restore the scroll position later.
		saveListPosition();
		retainingInstance = false;
	}

    @Override
	protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Dialog 2 is filled only while showingTrackInfo is set and its view exists. The title
        // falls back to track_has_no_title when empty, and each of the other five sections shows
        // its heading, line and text only when its string is non-empty, otherwise all three are
        // GONE.
        if (id == 2) {
        	if(showingTrackInfo) {
            	if(infoView != null) {
            		TextView titleText = (TextView)infoView.findViewById(R.id.title_text);
            		if(titleText != null) {
            			if(infoTitle != null && infoTitle.length() > 0)
                    		titleText.setText(infoTitle);
            			else
                    		titleText.setText(getString(R.string.track_has_no_title));
            		}
	        		View artistHeading = (View)infoView.findViewById(R.id.artist_heading);
	            	View artistHeadingLine = (View)infoView.findViewById(R.id.artist_line);
	        		TextView artistText = (TextView)infoView.findViewById(R.id.artist_text);
	            	if(infoArtist != null && infoArtist.length() > 0) {
	            		if(artistHeading != null)
	            			artistHeading.setVisibility(View.VISIBLE);
	            		if(artistHeadingLine != null)
	            			artistHeadingLine.setVisibility(View.VISIBLE);
	            		if(artistText != null) {
	                		artistText.setText(infoArtist);
	                		artistText.setVisibility(View.VISIBLE);
	            		}
	            	} else {
	            		if(artistHeading != null)
	            			artistHeading.setVisibility(View.GONE);
	            		if(artistHeadingLine != null)
	            			artistHeadingLine.setVisibility(View.GONE);
	            		if(artistText != null)
	                		artistText.setVisibility(View.GONE);
	            	}
	        		View albumHeading = (View)infoView.findViewById(R.id.album_heading);
	        		View albumHeadingLine = (View)infoView.findViewById(R.id.album_line);
	        		TextView albumText = (TextView)infoView.findViewById(R.id.album_text);
	            	if(infoAlbum != null && infoAlbum.length() > 0) {
	            		if(albumHeading != null)
	            			albumHeading.setVisibility(View.VISIBLE);
	            		if(albumHeadingLine != null)
	            			albumHeadingLine.setVisibility(View.VISIBLE);
	            		if(albumText != null) {
	                		albumText.setText(infoAlbum);
	                		albumText.setVisibility(View.VISIBLE);
	            		}
	            	} else {
	            		if(albumHeading != null)
	            			albumHeading.setVisibility(View.GONE);
	            		if(albumHeadingLine != null)
	            			albumHeadingLine.setVisibility(View.GONE);
	            		if(albumText != null)
	                		albumText.setVisibility(View.GONE);
	            	}
	        		View yearHeading = (View)infoView.findViewById(R.id.year_heading);
	        		View yearHeadingLine = (View)infoView.findViewById(R.id.year_line);
	        		TextView yearText = (TextView)infoView.findViewById(R.id.year_text);
	            	if(infoYear != null && infoYear.length() > 0) {
	            		if(yearHeading != null)
	            			yearHeading.setVisibility(View.VISIBLE);
	            		if(yearHeadingLine != null)
	            			yearHeadingLine.setVisibility(View.VISIBLE);
	            		if(yearText != null) {
	                		yearText.setText(infoYear);
	                		yearText.setVisibility(View.VISIBLE);
	            		}
	            	} else {
	            		if(yearHeading != null)
	            			yearHeading.setVisibility(View.GONE);
	            		if(yearHeadingLine != null)
	            			yearHeadingLine.setVisibility(View.GONE);
	            		if(yearText != null)
	                		yearText.setVisibility(View.GONE);
	            	}
	        		View shoutcastHeading = (View)infoView.findViewById(R.id.shoutcast_heading);
	        		View shoutcastHeadingLine = (View)infoView.findViewById(R.id.shoutcast_line);
	        		TextView shoutcastText = (TextView)infoView.findViewById(R.id.shoutcast_text);
	        		if(infoShoutcast != null && infoShoutcast.length() > 0) {
	            		if(shoutcastHeading != null)
	            			shoutcastHeading.setVisibility(View.VISIBLE);
	            		if(shoutcastHeadingLine != null)
	            			shoutcastHeadingLine.setVisibility(View.VISIBLE);
	            		if(shoutcastText != null) {
	            			shoutcastText.setText(infoShoutcast);
	            			shoutcastText.setVisibility(View.VISIBLE);
	            		}
	            	} else {
	            		if(shoutcastHeading != null)
	            			shoutcastHeading.setVisibility(View.GONE);
	            		if(shoutcastHeadingLine != null)
	            			shoutcastHeadingLine.setVisibility(View.GONE);
	            		if(shoutcastText != null)
	            			shoutcastText.setVisibility(View.GONE);
	            	}
	        		View descriptionHeading = (View)infoView.findViewById(R.id.description_heading);
	        		View descriptionHeadingLine = (View)infoView.findViewById(R.id.description_line);
	        		TextView descriptionText = (TextView)infoView.findViewById(R.id.description_text);
	        		if(infoDescription != null && infoDescription.length() > 0) {
	            		if(descriptionHeading != null)
	            			descriptionHeading.setVisibility(View.VISIBLE);
	            		if(descriptionHeadingLine != null)
	            			descriptionHeadingLine.setVisibility(View.VISIBLE);
	            		if(descriptionText != null) {
	            			descriptionText.setText(infoDescription);
	            			descriptionText.setVisibility(View.VISIBLE);
				    		final ScrollView scrollView = (ScrollView)infoView.findViewById(R.id.scrollview);
				    		if(scrollView != null) {
				    			// Posted to the scroll view instead of run at once, so it runs
				    			// after this preparation returns.
				    			scrollView.post(new PodcastScrollTask(this, scrollView));
					    	}
	            		}
	            	} else {
	            		if(descriptionHeading != null)
	            			descriptionHeading.setVisibility(View.GONE);
	            		if(descriptionHeadingLine != null)
	            			descriptionHeadingLine.setVisibility(View.GONE);
	            		if(descriptionText != null)
	            			descriptionText.setVisibility(View.GONE);
	            	}
    	    	}
        	}
        } else if (id == 3) {
        	// Dialog 3 starts the fetch that suits the item: a remote info task for live streams,
        	// an asset task for bundled files and a file task for the rest. Each task is kept in
        	// pendingTask so onDestroy can cancel it.
        	AudioItem theTrack = trackInfoItem;
	    	if(theTrack != null) {
		        TrackType streamInfo = theTrack.getTrackType();
	        	boolean isRemote = streamInfo.isLiveStream();
	            		
	    		trackInfoItem = theTrack;
		        if(isRemote) {
		            TrackInfoCallback callback = new TrackInfoCallback(this, theTrack);
		        	RemoteTrackInfoTask remoteTrackInfoTask = new RemoteTrackInfoTask(callback);
		        	pendingTask = remoteTrackInfoTask;
		    		remoteTrackInfoTask.execute(theTrack.getUri());
		        } else {
		        	PodcastTrackInfoCallback callback = new PodcastTrackInfoCallback(this, theTrack);

		        	if(theTrack.isAsset()) {
		                AssetInfoTask assetInfoTask = new AssetInfoTask(callback);
		                pendingTask = assetInfoTask;
	                    try {
	                		// The asset path is the playlist folder, a slash and the URI, for
	                		// example "audio" and "ep1.mp3" give "audio/ep1.mp3"; a null or empty
	                		// folder leaves the URI as it is.
	                		String path = theTrack.getUri();
		                	if(playlist == null)
		                		throw new IOException("Playlist not loaded");
		                	String folder = playlist.getFolder();
		                	if(folder != null && !"".equals(folder))
		                		path = folder+"/"+path;
	                			
	                        assetInfoTask.execute(getAssets().openFd(path));
	                    } catch(IOException e) {
	                        e.printStackTrace();
	                        pendingTask = null;
	                        trackInfoItem = null;
		                	if(handler != null)
		                		handler.post(new PodcastTrackInfoTask(this, theTrack));
	                    }
		        	} else {
		                FileTrackInfoTask fileTrackInfoTask = new FileTrackInfoTask(callback);
		                pendingTask = fileTrackInfoTask;
		        		fileTrackInfoTask.execute(theTrack.getUri());
		        	}
		        }
	    	} else {
	        	// With no item to describe, PodcastUnableInfoTask is posted and the failure is
	        	// logged.
	        	if(handler != null)
	        		handler.post(new PodcastUnableInfoTask(this));
	    		Analytics.logEvent("Podcast", "Show Track Info", "Error (AudioItem null)");
	    	}
        } else {
	        switch (id) {
	            case 0:
	            	DialogFactory.prepareAboutDialog(dialog);
	                break;
	        }
        }
    }
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		final Playlist currentPlaylist = playlist;
		boolean trackActive = false;
		MenuItem gotoItem = menu.findItem(R.id.goto_current_track);
		if(gotoItem != null) {
    		// The goto item is visible only when this playlist is the service's and has a current
    		// index.
    		if(currentPlaylist != null && audioService != null) {
                boolean isCurrentPlaylist = currentPlaylist.matches(audioService.getPlaylist());
                int index = currentPlaylist.getCurrentIndex();
	        	if(isCurrentPlaylist && index != -1) {
	                trackActive = true;
	        	}
	        }
    		gotoItem.setVisible(trackActive);
    	}
    	
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
        // Only expandable lists reload on restart: an EXPANDED status expands again, a SAVED
        // status loads with a one-day max age, and any other status does nothing.
        if(playlistExpandable) {
		    AppLifecycle.restart();
		    CacheEntryState state = Podcast7628_PlaylistManager.readStatus(this);
            if(state == CacheEntryState.EXPANDED) {
                expandPlaylist();
            } else if(state == CacheEntryState.SAVED) {
            	loadPlaylist(86400000L);
            }
        }
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

        savedListState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
	
        if(savedListState != null) {
        	// Applied once and then cleared, so later resumes keep the current scroll.
        	getListView().onRestoreInstanceState(savedListState);
        	savedListState = null;
        }

		AppLifecycle.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

        // The keys written here must match the ones onCreate reads back. The info scroll offset is
        // saved only while the info dialog is showing, and onCreate defaults it to 0.
        savedListState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", savedListState);
        if(trackInfoItem != null)
        	outState.putParcelable("GettingTrackInfo", trackInfoItem);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

        if(showingTrackInfo) {
            if(infoView != null) {
                View scrollView = infoView.findViewById(R.id.scrollview);
                if(scrollView != null) {
					infoScrollY = scrollView.getScrollY();
			        outState.putInt("TrackInfoScrollY", infoScrollY);
				}
            }
        }
        
        outState.putString("TrackInfoTitle", infoTitle);
        outState.putString("TrackInfoAlbum", infoAlbum);
        outState.putString("TrackInfoArtist", infoArtist);
        outState.putString("TrackInfoYear", infoYear);
        outState.putString("TrackInfoShoutcast", infoShoutcast);
        outState.putString("TrackInfoDescription", infoDescription);
        outState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();

		AppLifecycle.onStart(this);
		MenuHelper.updateActionBar(getSupportActionBar(), accentIndex);

		playSource = PodcastPreferences.getPlayMode(this);
        
        // Bound on every start because onStop unbinds; startAudioService skips the bind while one
        // is pending.
        startAudioService();

        if(!audioBound && !cacheBound) {
        	cacheBound = true;
			Intent intent = new Intent("com.mivorio.dev232445.app329753.AudioCache.action.START", null, this, AudioCacheService.class);
			bindService(intent, cacheConnection, Context.BIND_AUTO_CREATE);
        }
		
        // Each receiver is registered only when its field is null, and onStop unregisters it and
        // sets the field back to null, so each start and stop pair registers and unregisters once.
        if(cacheServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            cacheServiceReceiver = new Podcast7628$AudioCacheServiceReceiver(this);
            if(cacheServiceReceiver != null)
                registerReceiver(cacheServiceReceiver, filter);
        }
		
        if(audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app329753.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev232445.app329753.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev232445.app329753.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev232445.app329753.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev232445.app329753.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Podcast7628$AudioServiceReceiver(this);
            if(audioServiceReceiver != null)
                registerReceiver(audioServiceReceiver, filter);
        }
		
        if(ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app329753.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev232445.app329753.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Podcast7628$SetRingtoneReceiver(this);
            if(ringtoneReceiver != null)
                registerReceiver(ringtoneReceiver, filter);
        }
        
        if(playlistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Podcast7628$PlaylistManagerReceiver(this);
            if(playlistReceiver != null)
                registerReceiver(playlistReceiver, filter);
        }
		Analytics.startSession(this, "Podcast");
	}

	@Override
	protected void onStop() {
		super.onStop();

        // The playlist is saved unless the manager is already saving or expanding.
        if(playlistExpandable && !Podcast7628_PlaylistManager.isSavingOrExpanding(this))
            savePlaylist();
        
        // Cancels the cache update task started by AudioCacheServiceReceiver.
        if(cacheTask != null) {
        	cacheTask.cancel(true);
        	cacheTask = null;
        }
        if(serviceBound) {
			unbindService(audioConnection);
			serviceBound = false;
			startPending = false;
        }
        // The adapter lets go of the cache service before the cache connection is unbound.
        final PlaylistAdapter adapter = ((PlaylistAdapter)getListAdapter());
        if(adapter != null)
        	adapter.setAudioCache((CacheItemCollection)null);
        if(audioBound) {
			unbindService(cacheConnection);
        	audioBound = false;
        	cacheBound = false;
        }
        if(cacheServiceReceiver != null) {
            unregisterReceiver(cacheServiceReceiver);
            cacheServiceReceiver = null;
        }
        if(audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if(ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if(playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
	    // Cleared so the title view is looked up again after the next start, and so position
	    // broadcasts skip the seek bar until it is set again.
	    titleView = null;
	    seekBar = null;
	    hideRefreshProgress();
		AppLifecycle.stop();
		Analytics.endSession(this);
	}

	@Override
	protected void onUserLeaveHint() {
	    AudioService servicePendingShutdown = audioService;
	}
}
