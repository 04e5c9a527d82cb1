/*
 * An AudioService subclass that handles the soundboard's own play, pause, skip, stop, rewind and
 * URL actions. It restarts a clip that is already playing when play arrives again. It turns the
 * progress, title and internal pause, stop, skip and rewind hooks into no-ops, and only sets
 * focusState to Focused once a focus request succeeds.
 */
package com.mivorio.dev232445.app329753;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService {

	@Override
	final int getPlaybackMode() {
		return 1;
	}

	@Override
	final void playFromStart(Intent intent) {
		// When play arrives during playback, the player is first moved back to position 0 (if it
		// supports seeking) before the base start runs, so a repeated tap restarts the clip.
		if (playerState == PlayerState.Playing) {
			if (player != null) {
				if (player.supports(MediaFeature.SEEK_TO)) {
					player.seekTo(0);
				}
			}
		}

		super.playFromStart(intent);
	}

	@Override
	protected final void onProgressChanged(String podCastUrl, long progressInMs) {
		// do nothing
	}

	@Override
	protected final void onTitleChanged(String newTitle) {
		// do nothing
	}

	@Override
	final void requestAudioFocus() {
		// A failed request leaves focusState unchanged, so the next call asks for focus again.
		if (focusState != FocusState.Focused) {
			if (audioFocusHelper != null) {
				if (audioFocusHelper.requestFocus(AudioManager.STREAM_MUSIC)) {
					focusState = FocusState.Focused;
				}
			}
		}
	}

	@Override
	final int getNotificationType() {
		return 2;
	}

	@Override
	public final String getPlayAction() {
		return "com.mivorio.dev232445.app329753.soundboard.action.PLAY";
	}

	@Override
	public final String getPauseAction() {
		return "com.mivorio.dev232445.app329753.soundboard.action.PAUSE";
	}

	@Override
	public final String getStopAction() {
		return "com.mivorio.dev232445.app329753.soundboard.action.STOP";
	}

	@Override
	public final String getSkipAction() {
		return "com.mivorio.dev232445.app329753.soundboard.action.SKIP";
	}

	@Override
	public final String getRewindAction() {
		return "com.mivorio.dev232445.app329753.soundboard.action.REWIND";
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The state is set and the notification updated before playback starts, so the
		// notification shows the playing label from the start.
		setPlayerState(PlayerState.Playing);
		updateNotification(this.getSongTitle() + " (" + getString(R.string.audio_notification_playing) + ")");
		startPlayback();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent and any unknown action are ignored.
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.mivorio.dev232445.app329753.soundboard.action.PLAY".equals(action)) {
				playFromStart(intent);
			} else if ("com.mivorio.dev232445.app329753.soundboard.action.PAUSE".equals(action)) {
				pause(true);
			} else if ("com.mivorio.dev232445.app329753.soundboard.action.SKIP".equals(action)) {
				skip();
			} else if ("com.mivorio.dev232445.app329753.soundboard.action.STOP".equals(action)) {
				stop();
			} else if ("com.mivorio.dev232445.app329753.soundboard.action.REWIND".equals(action)) {
				rewind();
			} else if ("com.mivorio.dev232445.app329753.soundboard.action.URL".equals(action)) {
				playUrl(intent);
			}
		}

		// The system does not recreate the service after killing it unless start intents are still
		// pending.
		return Service.START_NOT_STICKY;
	}

	@Override
	protected final void onPauseInternal() {
		// do nothing
	}

	@Override
	protected final void onStopInternal() {
		// do nothing
	}

	@Override
	protected final void onSkipInternal() {
		// do nothing
	}

	@Override
	protected final void onRewindInternal() {
		// do nothing
	}
}
