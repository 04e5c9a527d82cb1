package com.mivorio.dev232445.app329753;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/** The settings screen: the play mode, whether a track not downloaded yet streams or downloads first. */
public class PodcastPreferences extends SherlockPreferenceActivity {

	/**
	 * Read back by getPlayMode as a PlayMode constant name, so a stored value must match a
	 * constant exactly.
	 */
	static final String KEY_PLAY_MODE = "play_mode";

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	/**
	 * STREAM when nothing is stored yet; a stored value naming no PlayMode constant makes valueOf
	 * throw.
	 */
	static PlayMode getPlayMode(Context context) {
		String mode = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PLAY_MODE, PlayMode.STREAM.name());
		return PlayMode.valueOf(mode);
	}
}
