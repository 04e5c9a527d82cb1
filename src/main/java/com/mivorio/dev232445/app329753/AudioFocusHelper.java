/*
 * Requests lasting audio focus for a stream and records the outcome on AudioService's focusState.
 * The same object is the focus listener, and it also identifies the request when focus is
 * abandoned. Any focus change other than a gain sets NoFocus and pauses playing audio.
 */
package com.mivorio.dev232445.app329753;

import android.content.Context;
import android.media.AudioManager;

/** Holds the audio focus for AudioService, and pauses it when another app takes the focus. */
class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

	private final AudioManager audioManager;
	private final AudioService service;

	AudioFocusHelper(Context context, AudioService service) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.service = service;
	}

	@SuppressWarnings("deprecation")
	boolean requestFocus(int streamType) {
		// True only for AUDIOFOCUS_REQUEST_GRANTED; any other result counts as not granted.
		return audioManager.requestAudioFocus(this, streamType, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	@SuppressWarnings("deprecation")
	void abandonFocus() {
		audioManager.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
			service.focusState = FocusState.Focused;
		} else {
			service.focusState = FocusState.NoFocus;
			if (service.isPlaying())
				service.pause(false);
		}
	}
}
