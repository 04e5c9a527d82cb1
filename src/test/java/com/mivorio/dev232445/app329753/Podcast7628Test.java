package com.mivorio.dev232445.app329753;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/** Variant 7628 from its launcher entry: the list screen's jobs, then its episode screen's. */
@RunWith(RobolectricTestRunner.class)
public class Podcast7628Test {

	private static final String EPISODE = "http://podcasts.example.org/podcast7628/episode1.mp3";

	private final Host host = new Host();

	private void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		host.run();
	}

	private void menu(Activity screen, int id) {
		shadowOf(screen).clickMenuItem(id);
		host.run();
	}

	private void contextItem(Podcast7628 screen, int group, int track) {
		RoboMenuItem item = new RoboMenuItem(track);
		item.setGroupId(group);
		screen.onContextItemSelected(item);
		host.run();
	}

	@Test
	public void theListScreenPlaysRefreshesAndCachesItsTracks() throws Exception {
		try (WebServer web = new WebServer().serve(EPISODE, new byte[50000], null)) {
			Podcast7628 screen = (Podcast7628) host.launch("Podcast7628");
			assertTrue(Host.describe(screen).contains("row 1: Introduction|Playing\nrow 2: Episode 1\nrow 3: Live\nrow 4: Podcast feed\n"));
			assertTrue(Host.describe(screen).contains("text: Advertisement (AdMob)"));
			AudioService player = screen.audioService;

			click(screen, R.id.next);
			assertEquals(1, player.getCurrentIndex());
			click(screen, R.id.prev);
			assertEquals(0, player.getCurrentIndex());
			click(screen, R.id.pause);
			assertTrue(Host.describe(screen).contains("row 1: Introduction|Paused"));
			click(screen, R.id.play);
			assertTrue(player.isPlaying());
			player.seekTo(30000);
			host.advance(Duration.ofSeconds(2));
			assertTrue(player.getPosition() >= 32000);
			click(screen, R.id.stop);
			assertTrue(player.isStopped());

			menu(screen, R.id.repeat_mode_all);
			assertEquals(RepeatMode.ALL_TRACKS, player.getPlaylist().getRepeatMode());

			contextItem(screen, 6, 1);
			assertTrue(Host.describe(screen).contains("dialog:\n  text: Track info\n  text: Episode 1\n  text: Description\n  text: The first episode.\n"));
			screen.removeDialog(2);

			contextItem(screen, 12, 1);
			File download = new File(screen.audioCacheService.getFilePath(EPISODE));
			assertTrue(download.isFile());
			assertTrue(Host.describe(screen).contains("row 2: Episode 1|Downloaded"));
			contextItem(screen, 19, 1);
			assertFalse(download.exists());

			web.serve("http://podcasts.example.org/podcast7628/feed.xml", "/feeds/podcast.xml");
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
		CountDownLatch hold = new CountDownLatch(1);
		try (WebServer web = new WebServer().serve(EPISODE, new byte[1 << 20], hold)) {
			Podcast7628 screen = (Podcast7628) host.launch("Podcast7628");
			ListView list = screen.getListView();
			list.performItemClick(null, 1, 1);
			host.run();
			Podcast7628_Episode episode = (Podcast7628_Episode) host.current();
			assertTrue(Host.describe(episode).contains("text: Episode 1\ntext: 2 of 4\ntext: The first episode.\n"));

			click(episode, R.id.play);
			assertEquals(1, episode.audioService.getCurrentIndex());
			assertTrue(Host.describe(episode).contains("text: Playing\n"));
			SeekBar seekBar = (SeekBar) episode.findViewById(R.id.seekbar);
			shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60000, true);
			host.run();
			assertTrue(episode.audioService.getPosition() >= 60000);
			menu(episode, R.id.rewind);
			assertTrue(episode.audioService.getPosition() < 1000);

			shadowOf(episode).clickMenuItem(R.id.download);
			host.deliver();
			for (int i = 0; i < 500 && episode.audioCache.getStatus(EPISODE) != CacheStatus.DOWNLOADING; i++) {
				Thread.sleep(10);
				host.deliver();
			}
			shadowOf(episode).clickMenuItem(R.id.cancel_download);
			host.deliver();
			hold.countDown();
			host.run();
			assertEquals(CacheStatus.CANCELLED, episode.audioCache.getStatus(EPISODE));

			menu(episode, R.id.download);
			assertTrue(episode.audioCache.isStored(EPISODE));
			menu(episode, R.id.delete);
			assertTrue(Host.describe(episode).contains("text: Deleted\n"));
			assertFalse(episode.audioCache.isStored(EPISODE));

			menu(episode, R.id.stop);
			assertTrue(episode.audioService.isStopped());
		}
	}
}
