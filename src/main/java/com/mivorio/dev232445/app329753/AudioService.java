package com.mivorio.dev232445.app329753;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * Plays the current playlist with MediaPlayer: asset tracks from the app's assets, local files, and
 * remote files and live streams over HTTP. Screens bind it to hand it their playlist and start it
 * with the PLAY, PAUSE, STOP, next and previous actions; it reports through the STATE_CHANGED,
 * POSITION_CHANGED, TRACK_CHANGED, NOW_PLAYING_TEXT_CHANGED and ERROR broadcasts.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	static final String PREFIX = "com.mivorio.dev232445.app329753.";
	static final String EXTRA_TRACK_INDEX = PREFIX + "extra.TRACK_INDEX";
	static final String EXTRA_SEEK_TO = PREFIX + "extra.SEEK_TO";
	private static final String CHANNEL = "playback";
	/**
	 * While playing, the position is broadcast once a second.
	 */
	private static final int PROGRESS_MILLIS = 1000;

	PlayerState playerState = PlayerState.Stopped;
	AudioPlayer player;
	FocusState focusState = FocusState.NoFocus;
	AudioFocusHelper audioFocusHelper;
	private Playlist playlist;
	private RepeatMode repeatMode;
	private boolean manualControl;
	/**
	 * Null until the binding connects; until then remote tracks stream.
	 */
	private AudioCacheService cache;
	private final ServiceConnection cacheConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			cache = (AudioCacheService) ((ServiceBinder) binder).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			cache = null;
		}
	};
	private boolean cacheBound;
	private String nowPlayingText;
	/**
	 * A seek that came before the track was prepared; onPrepared applies it and resets it.
	 */
	private int pendingSeek;
	private final Handler handler = new Handler();
	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			// The loop stops by itself when playback stops; pause and release also remove it.
			if (isPlaying()) {
				onProgressChanged(player.item.getUri(), getPosition());
				handler.postDelayed(this, PROGRESS_MILLIS);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		audioFocusHelper = new AudioFocusHelper(this, this);
		nowPlayingText = getString(R.string.no_track);
		// The repeat mode saved by SoundBoardActivity applies to every playlist. With none saved,
		// each playlist keeps its own.
		String saved = getSharedPreferences(PREFIX + "SoundBoardActivity", Context.MODE_PRIVATE).getString("REPEAT_MODE", null);
		if (saved != null)
			repeatMode = RepeatMode.valueOf(saved);
		// Binds the cache at once, so that the first track can play from a downloaded copy.
		setCacheAvailable(true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or an unknown action does nothing.
		String action = intent == null ? null : intent.getAction();
		if (getPlayAction().equals(action))
			playFromStart(intent);
		else if (getPauseAction().equals(action))
			pause(true);
		else if (getStopAction().equals(action))
			stop();
		else if (getSkipAction().equals(action))
			skip();
		else if (getPreviousAction().equals(action))
			previous();
		else if (getRewindAction().equals(action))
			rewind();
		// The service is not restarted after the system kills it.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		release();
		// Unbinds only when the bind succeeded.
		if (cacheBound)
			unbindService(cacheConnection);
		super.onDestroy();
	}

	public String getPlayAction() {
		return PREFIX + "audio.action.PLAY";
	}

	public String getPauseAction() {
		return PREFIX + "audio.action.PAUSE";
	}

	public String getStopAction() {
		return PREFIX + "audio.action.STOP";
	}

	/** Skips to the next track. */
	public String getSkipAction() {
		return PREFIX + "audio.action.SKIP";
	}

	/** Goes back to the start of the track. */
	public String getRewindAction() {
		return PREFIX + "audio.action.REWIND";
	}

	public String getNextAction() {
		return getSkipAction();
	}

	public String getPreviousAction() {
		return PREFIX + "audio.action.PREVIOUS";
	}

	/** 2 for the podcast player, which the screens' receivers and connections check for. */
	int getPlaybackMode() {
		return 2;
	}

	/** The id of the service's notification. */
	int getNotificationType() {
		return 1;
	}

	Playlist getPlaylist() {
		return playlist;
	}

	void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
		// A saved repeat mode overrides the mode the playlist came with.
		if (playlist != null && repeatMode != null)
			playlist.setRepeatMode(repeatMode);
	}

	/** Takes the playlist's current state; a track that is no longer its current one stops. */
	void refreshPlaylist() {
		AudioItem current = playlist == null ? null : playlist.getCurrentItem();
		// Stops the player when the playlist's current track is no longer the one loaded;
		// otherwise only the state is passed to the playlist.
		if (player != null && (current == null || !current.getUri().equals(player.item.getUri())))
			stop();
		else if (playlist != null)
			playlist.setPlayerState(playerState);
	}

	/** A screen drives playback: the user chose what plays. */
	void setManualControl(boolean manual) {
		manualControl = manual;
	}

	/** Whether AudioCacheService runs, so that downloaded copies play instead of streams. */
	void setCacheAvailable(boolean available) {
		// bindService returns false when it fails, so a later call tries again.
		if (available && !cacheBound)
			cacheBound = bindService(new Intent(PREFIX + "AudioCache.action.START", null, this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
	}

	void setRepeatMode(RepeatMode mode) {
		repeatMode = mode;
		if (playlist != null)
			playlist.setRepeatMode(mode);
	}

	PlayOrder getPlayOrder() {
		return playlist == null ? PlayOrder.SEQUENTIAL : playlist.getPlayOrder();
	}

	PlayerState getPlayerState() {
		return playerState;
	}

	boolean isPlaying() {
		return playerState == PlayerState.Playing;
	}

	boolean isPaused() {
		return playerState == PlayerState.Paused;
	}

	boolean isStopped() {
		return playerState == PlayerState.Stopped;
	}

	boolean isPrepared() {
		return player != null && player.prepared;
	}

	/** A track the user chose is playing or paused. */
	boolean isActive() {
		return manualControl && (isPlaying() || isPaused());
	}

	String getNowPlayingText() {
		return nowPlayingText;
	}

	/** The track being played; AudioItem.empty() when there is none. */
	AudioItem getCurrentItem() {
		AudioItem item = playlist == null ? null : playlist.getCurrentItem();
		return item == null ? AudioItem.empty() : item;
	}

	int getCurrentIndex() {
		return playlist == null ? -1 : playlist.getCurrentIndex();
	}

	String getSongTitle() {
		return getCurrentItem().getTitle();
	}

	/** Milliseconds into the track, 0 before it is prepared. */
	int getPosition() {
		return isPrepared() ? player.mediaPlayer.getCurrentPosition() : 0;
	}

	/** The track's length in milliseconds, 0 before it is prepared. */
	int getDuration() {
		return isPrepared() ? player.mediaPlayer.getDuration() : 0;
	}

	void seekTo(int millis) {
		// Seeks at once only on a prepared track that is not a live stream; otherwise onPrepared
		// applies the seek, if it can.
		if (player != null && player.supports(MediaFeature.SEEK_TO)) {
			player.seekTo(millis);
			onProgressChanged(player.item.getUri(), millis);
		} else {
			pendingSeek = millis;
		}
	}

	/** The current track plays over the network. */
	boolean isStreaming() {
		return player != null && !player.local && player.item.isRemote();
	}

	/** The current track plays from a file on this device: a download in the cache, or a local file. */
	boolean isPlayingLocalFile() {
		return player != null && player.local && !player.item.isAsset();
	}

	/**
	 * Plays the track at TRACK_INDEX (the current one by default) from SEEK_TO; the current track,
	 * when playing or paused, goes on from where it is.
	 */
	void playFromStart(Intent intent) {
		// Without TRACK_INDEX, the current track plays.
		int index = intent.getIntExtra(EXTRA_TRACK_INDEX, getCurrentIndex());
		int seek = intent.getIntExtra(EXTRA_SEEK_TO, 0);
		if (playlist == null || !playlist.isValidIndex(index)) {
			error(getString(R.string.error_no_playlist));
		} else if (player != null && index == getCurrentIndex() && (isPlaying() || isPaused())) {
			// The current track is not reloaded; it only seeks when SEEK_TO was given, and resumes
			// if paused.
			if (intent.hasExtra(EXTRA_SEEK_TO))
				seekTo(seek);
			if (isPaused())
				startPlayback();
		} else {
			playTrack(index, seek);
		}
	}

	/** Plays the track at the URL of the intent's data, as a playlist of its own. */
	void playUrl(Intent intent) {
		String url = intent.getDataString();
		java.util.List<AudioItem> tracks = new java.util.ArrayList<AudioItem>();
		tracks.add(new AudioItem(url, url, "", TrackType.REMOTE));
		setPlaylist(new Playlist(url, url, tracks, new PlaylistInfo(url, url, FeedSource.RESOURCES)));
		playTrack(0, 0);
	}

	private void playTrack(int index, int seek) {
		// Only one MediaPlayer is held at a time, so the previous one is released first.
		release();
		playlist.setCurrentIndex(index);
		AudioItem item = playlist.getItem(index);
		// Sent before loading, so screens learn of the change even when loading fails.
		broadcast(new Intent(PREFIX + "broadcast.TRACK_CHANGED").putExtra(EXTRA_TRACK_INDEX, index));
		onTitleChanged(item.getTitle());
		pendingSeek = seek;
		try {
			if (item.isAsset()) {
				player = new AudioPlayer(item, true);
				// Asset tracks are read from "folder/uri" in the app's assets.
				AssetFileDescriptor asset = getAssets().openFd(playlist.getFolder() + "/" + item.getUri());
				player.mediaPlayer.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
				// The descriptor can be closed as soon as setDataSource returns.
				asset.close();
			} else if (item.isUnplayable()) {
				throw new IOException(item.getTitle() + ": nothing to play");
			} else if (cache != null && cache.isStored(item.getUri()) && new File(cache.getFilePath(item.getUri())).exists()) {
				// The downloaded copy plays only while its file still exists; otherwise the track
				// streams.
				player = new AudioPlayer(item, true);
				player.mediaPlayer.setDataSource(cache.getFilePath(item.getUri()));
			} else {
				// Only FILE tracks count as local here.
				player = new AudioPlayer(item, item.isLocalFile());
				player.mediaPlayer.setDataSource(item.getUri());
			}
		} catch (IOException e) {
			error(e.getMessage());
			return;
		}
		player.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.mediaPlayer.setOnPreparedListener(this);
		player.mediaPlayer.setOnCompletionListener(this);
		player.mediaPlayer.setOnErrorListener(this);
		// Preparing is broadcast before prepareAsync, whose result arrives in onPrepared or
		// onError.
		setPlayerState(PlayerState.Preparing);
		player.mediaPlayer.prepareAsync();
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		player.prepared = true;
		// A seek to 0 is skipped, since a prepared track starts there.
		if (pendingSeek > 0 && player.supports(MediaFeature.SEEK_TO))
			player.seekTo(pendingSeek);
		pendingSeek = 0;
		updateNotification(getSongTitle() + " (" + getString(R.string.audio_notification_playing) + ")");
		startPlayback();
	}

	/** Starts or resumes the prepared track. */
	void startPlayback() {
		player.prepared = true;
		requestAudioFocus();
		// Playback starts whether or not the focus was granted; focusState records the answer.
		player.mediaPlayer.start();
		setPlayerState(PlayerState.Playing);
		// Removing first keeps a single progress loop on resume.
		handler.removeCallbacks(progress);
		handler.post(progress);
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		playlist.moveToNext(AdvanceReason.COMPLETION);
		// A negative index means the playlist has no next track.
		if (playlist.getCurrentIndex() < 0)
			stop();
		else
			playTrack(playlist.getCurrentIndex(), 0);
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		error(getSongTitle() + ": error " + what + " (" + extra + ")");
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	void requestAudioFocus() {
		if (audioFocusHelper != null && audioFocusHelper.requestFocus(AudioManager.STREAM_MUSIC))
			focusState = FocusState.Focused;
	}

	/** Pauses the playing track; a pause the user asked for also gives up the audio focus. */
	void pause(boolean byUser) {
		// Does nothing unless playing.
		if (!isPlaying())
			return;
		player.mediaPlayer.pause();
		handler.removeCallbacks(progress);
		// A pause caused by lost focus keeps the focus state as the helper set it.
		if (byUser && audioFocusHelper != null) {
			audioFocusHelper.abandonFocus();
			focusState = FocusState.NoFocus;
		}
		setPlayerState(PlayerState.Paused);
		onPauseInternal();
	}

	void stop() {
		// Releases first, so the Stopped broadcast never describes a live player.
		release();
		setPlayerState(PlayerState.Stopped);
		onTitleChanged(getString(R.string.no_track));
		onStopInternal();
	}

	/** The next track in the play order; past the end of the playlist, playback stops. */
	void skip() {
		if (playlist == null)
			return;
		playlist.moveToNext(AdvanceReason.MANUAL);
		// Past the end, playback stops. onSkipInternal runs in both cases.
		if (playlist.getCurrentIndex() < 0)
			stop();
		else
			playTrack(playlist.getCurrentIndex(), 0);
		onSkipInternal();
	}

	void previous() {
		if (playlist == null)
			return;
		playlist.moveToPrevious();
		// Only a valid index starts a track.
		if (playlist.isValidIndex(playlist.getCurrentIndex()))
			playTrack(playlist.getCurrentIndex(), 0);
	}

	void rewind() {
		seekTo(0);
		onRewindInternal();
	}

	void setPlayerState(PlayerState state) {
		playerState = state;
		if (playlist != null)
			playlist.setPlayerState(state);
		// Carries player type 2 and the current item, which the screens check before acting.
		broadcast(new Intent(PREFIX + "broadcast.STATE_CHANGED").putExtra(PREFIX + "extra.STATE", state.name())
				.putExtra(PREFIX + "extra.PLAYER_TYPE", getPlaybackMode()).putExtra(PREFIX + "extra.CURRENT_ITEM", getCurrentItem()));
	}

	/** Reports where playback stands in the track. */
	protected void onProgressChanged(String podCastUrl, long progressInMs) {
		broadcast(new Intent(PREFIX + "broadcast.POSITION_CHANGED").putExtra(PREFIX + "extra.SEEK_POSITION", (int) progressInMs)
				.putExtra(PREFIX + "extra.FILE", podCastUrl));
	}

	/** Reports the text of what plays now: the track's title, or "No track". */
	protected void onTitleChanged(String newTitle) {
		nowPlayingText = newTitle;
		broadcast(new Intent(PREFIX + "broadcast.NOW_PLAYING_TEXT_CHANGED"));
	}

	protected void onPauseInternal() {
		updateNotification(getSongTitle());
	}

	protected void onStopInternal() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(getNotificationType());
	}

	/** A hook for services that report skips; the track change is already broadcast. */
	protected void onSkipInternal() {
	}

	protected void onRewindInternal() {
		if (player != null)
			onProgressChanged(player.item.getUri(), 0);
	}

	/** Shows the text in the service's notification, which opens the screen of the playlist's tracks. */
	@SuppressWarnings("deprecation")
	void updateNotification(String text) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// A channel is required from API 26; creating an existing one again keeps it.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(android.R.drawable.ic_media_play).setContentTitle(getString(R.string.app_name)).setContentText(text);
		// Tapping the notification opens the playlist's screen at the current track.
		if (playlist != null && playlist.getOwnerClassName() != null) {
			Intent open = new Intent().setClassName(this, playlist.getOwnerClassName())
					.putExtra(EXTRA_TRACK_INDEX, playlist.getCurrentIndex()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// UPDATE_CURRENT refreshes the track index in the pending intent shared by request
			// code 0. IMMUTABLE is required on newer platforms.
			builder.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		}
		manager.notify(getNotificationType(), builder.build());
	}

	private void error(String message) {
		// Releases and stops before broadcasting, so the ERROR receivers see a stopped service.
		release();
		setPlayerState(PlayerState.Stopped);
		broadcast(new Intent(PREFIX + "broadcast.ERROR").putExtra(PREFIX + "extra.ERROR_MESSAGE", message));
	}

	private void release() {
		// The progress loop is stopped before the player goes away.
		handler.removeCallbacks(progress);
		if (player != null) {
			player.mediaPlayer.release();
			player = null;
		}
	}

	private void broadcast(Intent intent) {
		// Every broadcast carries CATEGORY_DEFAULT, which the receivers' filters rely on.
		sendBroadcast(intent.addCategory(Intent.CATEGORY_DEFAULT));
	}
}
