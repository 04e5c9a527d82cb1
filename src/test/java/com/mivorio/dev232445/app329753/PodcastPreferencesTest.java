/*
 * Opens the settings screen through Host and checks that choosing a new "play_mode" list value
 * changes what PodcastPreferences.getPlayMode returns. Before the choice it returns STREAM, and
 * after the second entry "Download first" is chosen it returns DOWNLOAD.
 */
package com.mivorio.dev232445.app329753;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PodcastPreferencesTest {

	@Test
	@SuppressWarnings("deprecation")
	public void thePlayModeChosenInTheSettingsIsTheOneThePlayersRead() {
		PodcastPreferences settings = (PodcastPreferences) new Host().start(new Intent(RuntimeEnvironment.getApplication(), PodcastPreferences.class));
		assertEquals(PlayMode.STREAM, PodcastPreferences.getPlayMode(settings));

		ListPreference playMode = (ListPreference) settings.findPreference("play_mode");
		// Index 1 selects the second entry of the list.
		playMode.setValueIndex(1);

		assertEquals("Download first", playMode.getEntry());
		assertEquals(PlayMode.DOWNLOAD, PodcastPreferences.getPlayMode(settings));
	}
}
