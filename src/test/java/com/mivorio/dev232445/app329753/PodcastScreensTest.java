/*
 * Drives every listed podcast variant through its list and episode screens under Robolectric, with
 * a local WebServer answering the episode URL and, later, the feed. Each helper performs one UI
 * action and then calls host.run, so the work it triggers has run before the next assertion. The
 * first test covers playback controls, repeat mode, track info, download, local playback,
 * deletion, feed refresh and the about and preferences menus. The second opens an episode screen
 * and covers seeking, rewinding, cancelling and completing a download, deletion, and that a
 * download takes no position from another track.
 */
package com.mivorio.dev232445.app329753;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.media.MediaMetadataRetriever;
import android.view.Window;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;

/** Each podcast variant from its launcher entry: the list screen's jobs, then its episode screen's. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PodcastScreensTest {

	/**
	 * The name pattern puts the variant number into each run's name, giving names such as
	 * Podcast8626.
	 */
	@Parameters(name = "Podcast{0}")
	public static Collection<Object[]> variants() {
		// Ten variants; each one runs both tests.
		return Arrays.asList(new Object[][] { { "7628" }, { "7629" }, { "7632" }, { "7633" }, { "8618" }, { "8634" }, { "8641" }, { "8633" }, { "8644" }, { "8626" } });
	}

	private final String variant;
	private final String episodeUri;
	/**
	 * JUnit builds a new instance for each test, so each test gets its own Host.
	 */
	private final Host host = new Host();

	public PodcastScreensTest(String variant) {
		this.variant = variant;
		// The variant number sits in the path, so each variant downloads its own episode file.
		episodeUri = "http://podcasts.example.org/podcast" + variant + "/episode1.mp3";
	}

	private void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		host.run();
	}

	private void menu(Activity screen, int id) {
		shadowOf(screen).clickMenuItem(id);
		host.run();
	}

	/**
	 * Builds a bare menu item whose id is the track index and whose group id chooses the action,
	 * and passes it straight to onContextItemSelected without opening a context menu.
	 */
	private void contextItem(Activity screen, int group, int track) {
		RoboMenuItem item = new RoboMenuItem(track);
		item.setGroupId(group);
		screen.onContextItemSelected(item);
		host.run();
	}

	@Test
	public void theListScreenPlaysRefreshesAndCachesItsTracks() throws Exception {
		try (WebServer web = new WebServer().serve(episodeUri, new byte[50000], null)) {
			Activity screen = host.launch("Podcast" + variant);
			// Removing the Playing suffix lets the row listing match whether or not a row already
			// carries it.
			assertTrue(Host.describe(screen), Host.describe(screen).replace("|Playing", "").contains("row 1: Introduction\nrow 2: Episode 1\nrow 3: Live\nrow 4: Podcast feed\n"));
			assertTrue(Host.describe(screen).contains("text: Advertisement (AdMob)"));
			AudioService player = host.service(AudioService.class);
			AudioCacheService cache = host.service(AudioCacheService.class);

			// Group 15 on track 0 starts playback, as the Playing label on row 1 confirms.
			contextItem(screen, 15, 0);
			assertTrue(Host.describe(screen).contains("row 1: Introduction|Playing"));

			click(screen, R.id.next);
			assertEquals(1, player.getCurrentIndex());
			click(screen, R.id.prev);
			assertEquals(0, player.getCurrentIndex());
			click(screen, R.id.pause);
			assertTrue(Host.describe(screen).contains("row 1: Introduction|Paused"));
			click(screen, R.id.play);
			assertTrue(player.isPlaying());
			// Seeking to 30000 ms and then advancing the clock by 2 s should leave the position at
			// 32000 ms or more.
			player.seekTo(30000);
			host.advance(Duration.ofSeconds(2));
			assertTrue(player.getPosition() >= 32000);
			click(screen, R.id.stop);
			assertTrue(player.isStopped());

			menu(screen, R.id.repeat_mode_all);
			assertEquals(RepeatMode.ALL_TRACKS, player.getPlaylist().getRepeatMode());
			click(screen, R.id.indicator_repeat_box);
			assertEquals(RepeatMode.OFF, player.getPlaylist().getRepeatMode());

			// Registers year and genre for the episode's data source so the track info dialog has
			// metadata to show; only the year is asserted.
			ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(episodeUri), MediaMetadataRetriever.METADATA_KEY_YEAR, "2013");
			ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(episodeUri), MediaMetadataRetriever.METADATA_KEY_GENRE, "Talk");
			contextItem(screen, 6, 1);
			assertTrue(Host.describe(screen), Host.describe(screen).contains("dialog:\n  text: Track info\n  text: Episode 1\n  text: Year\n  text: 2013\n  text: Description\n  text: The first episode.\n"));
			screen.removeDialog(2);

			contextItem(screen, 12, 1);
			// The path comes from the cache service, so the check looks at the file the service
			// itself wrote.
			File download = new File(cache.getFilePath(episodeUri));
			assertTrue(download.isFile());
			assertTrue(Host.describe(screen).contains("row 2: Episode 1|Downloaded"));
			contextItem(screen, 15, 1);
			assertTrue(player.isPlayingLocalFile());
			contextItem(screen, 19, 1);
			assertFalse(download.exists());

			// The feed is only served from here on, so the refresh below is what brings in Episode
			// 2.
			web.serve("http://podcasts.example.org/podcast" + variant + "/feed.xml", "/feeds/podcast.xml");
			menu(screen, R.id.refresh);
			assertTrue(Host.describe(screen).contains("row 4: Episode 2\nrow 5: Episode 1\n"));

			menu(screen, R.id.about);
			assertTrue(Host.describe(screen).contains("text: Podcasts, version 1.0"));
			menu(screen, R.id.preferences);
			assertTrue(host.current() instanceof PodcastPreferences);
		}
	}

	@Test
	public void theEpisodeScreenPlaysSeeksAndDownloadsItsTrack() throws Exception {
		// Counted down only after the download has been cancelled below.
		CountDownLatch hold = new CountDownLatch(1);
		try (WebServer web = new WebServer().serve(episodeUri, new byte[1 << 20], hold)) {
			ListActivity screen = (ListActivity) host.launch("Podcast" + variant);
			// Position 1 opens the second row, Episode 1, which is why the episode screen shows 2
			// of 4.
			screen.getListView().performItemClick(null, 1, 1);
			host.run();
			Activity episode = host.current();
			assertEquals("Podcast" + variant + "_Episode", episode.getClass().getSimpleName());
			assertTrue(Host.describe(episode).contains("text: Episode 1\ntext: 2 of 4\ntext: The first episode.\n"));
			AudioService player = host.service(AudioService.class);
			AudioCacheService cache = host.service(AudioCacheService.class);

			click(episode, R.id.play);
			assertEquals(1, player.getCurrentIndex());
			assertTrue(Host.describe(episode).contains("text: Playing\n"));
			SeekBar seekBar = (SeekBar) episode.findViewById(R.id.seekbar);
			// Calls the seek bar's listener directly as a user change to 60000 ms.
			shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60000, true);
			host.run();
			assertTrue(player.getPosition() >= 60000);
			menu(episode, R.id.rewind);
			assertTrue(player.getPosition() < 1000);

			// Unlike the menu helper this skips host.run, and host.deliver is used while polling
			// instead.
			shadowOf(episode).clickMenuItem(R.id.download);
			host.deliver();
			// Polls up to 500 times, 10 ms apart (about 5 s in all), until the cache reports
			// DOWNLOADING, so the cancel reaches a running download.
			for (int i = 0; i < 500 && cache.getStatus(episodeUri) != CacheStatus.DOWNLOADING; i++) {
				Thread.sleep(10);
				host.deliver();
			}
			shadowOf(episode).clickMenuItem(R.id.cancel_download);
			host.deliver();
			hold.countDown();
			host.run();
			assertEquals(CacheStatus.CANCELLED, cache.getStatus(episodeUri));

			menu(episode, R.id.download);
			assertTrue(cache.isStored(episodeUri));
			// A fresh options menu is created and prepared by hand so that item visibility
			// reflects the stored download.
			RoboMenu options = new RoboMenu(episode);
			episode.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, options);
			episode.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, options);
			assertTrue(options.findItem(R.id.delete).isVisible());
			menu(episode, R.id.delete);
			assertTrue(Host.describe(episode).contains("text: Deleted\n"));
			assertFalse(cache.isStored(episodeUri));

			menu(episode, R.id.stop);
			assertTrue(player.isStopped());

			// Another track is played from the list and moved to 30000 ms before this episode is
			// downloaded again, and this URI's recorded progress must stay below 30000.
			episode.finish();
			contextItem(screen, 15, 0);
			player.seekTo(30000);
			screen.getListView().performItemClick(null, 1, 1);
			host.run();
			menu(host.current(), R.id.download);
			assertTrue("another track's position is not this one's", cache.getProgress(episodeUri) < 30000);
		}
	}
}
