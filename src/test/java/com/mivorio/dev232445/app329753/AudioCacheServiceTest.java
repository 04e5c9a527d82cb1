/*
 * Binds AudioCacheService and selects the Podcast7628 cache file before each test. Each test then
 * starts the service with an action intent, lets Host run the queued work, and checks the cache's
 * status, files and the broadcasts that the Broadcasts recorder caught. A local WebServer answers
 * for the episode URL only while its try block is open.
 */
package com.mivorio.dev232445.app329753;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import static org.robolectric.Shadows.shadowOf;

/** The download cache and the ringtone service, driven through the intents the screens send. */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {

	/**
	 * Actions and extras are this prefix plus a suffix such as AudioCache.action.DOWNLOAD or
	 * extra.FROM_URI.
	 */
	private static final String PREFIX = "com.mivorio.dev232445.app329753.";
	private static final String EPISODE = "http://podcasts.example.org/podcast7628/episode1.mp3";

	private final Application app = RuntimeEnvironment.getApplication();
	private final Host host = new Host();
	private AudioCacheService cache;

	@Before
	public void bindTheCache() {
		// cache stays null until host.run() delivers the connection callback, so it must not be
		// used before that run.
		app.bindService(new Intent(PREFIX + "AudioCache.action.START", null, app, AudioCacheService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				cache = (AudioCacheService) ((ServiceBinder) binder).getService();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		host.run();
		// Every test starts from the Podcast7628 file, and the second run lets the work queued by
		// the selection finish first.
		cache.selectFile("Podcast7628_cache.dat");
		host.run();
	}

	private void send(String action, String uri) {
		app.startService(new Intent(PREFIX + "AudioCache.action." + action, null, app, AudioCacheService.class).putExtra(PREFIX + "extra.FROM_URI", uri));
	}

	@Test
	public void aDownloadIsCachedAndADeleteRemovesIt() throws Exception {
		byte[] audio = new byte[100000];
		Arrays.fill(audio, (byte) 7);
		// The recorder is made before the download so it catches every broadcast. PROGRESS uses
		// the FileDownloader prefix, not the AudioCache one.
		Broadcasts broadcasts = new Broadcasts(app, "AudioCache.broadcast.DOWNLOADED", "AudioCache.broadcast.DELETED", "FileDownloader.broadcast.PROGRESS");
		// The server closes only after host.run() returns, so the download has it for its whole
		// length. The 100000 bytes of 7 let the cached file be compared byte for byte.
		try (WebServer web = new WebServer().serve(EPISODE, audio, null)) {
			send("DOWNLOAD", EPISODE);
			host.run();
		}
		assertEquals(CacheStatus.DOWNLOADED, cache.getStatus(EPISODE));
		assertTrue(cache.isStored(EPISODE));
		File file = new File(cache.getFilePath(EPISODE));
		assertArrayEquals(audio, Files.readAllBytes(file.toPath()));
		assertEquals(Arrays.asList(EPISODE), broadcasts.extras("DOWNLOADED", "FROM_URI"));
		// At least one progress broadcast reports the full 100000 bytes.
		assertTrue(broadcasts.extras("PROGRESS", "PROGRESS_BYTES").contains("100000"));

		send("DELETE", EPISODE);
		host.run();
		assertFalse(file.exists());
		assertFalse(cache.isStored(EPISODE));
		assertEquals(Arrays.asList(EPISODE), broadcasts.extras("DELETED", "FROM_URI"));
	}

	@Test
	public void aCancelledDownloadLeavesNoFile() throws Exception {
		// hold is handed to the server with a 1 MiB body and released only after cancelDownload.
		CountDownLatch hold = new CountDownLatch(1);
		Broadcasts broadcasts = new Broadcasts(app, "AudioCache.broadcast.CANCELLED");
		try (WebServer web = new WebServer().serve(EPISODE, new byte[1 << 20], hold)) {
			send("DOWNLOAD", EPISODE);
			host.deliver();
			// Polls at most 500 times, 10 ms apart (about 5 s), idling the main looper each time
			// so the status change to DOWNLOADING can arrive.
			for (int i = 0; i < 500 && cache.getStatus(EPISODE) != CacheStatus.DOWNLOADING; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Cancel is called straight on the bound service, not through an intent.
			cache.cancelDownload(EPISODE);
			host.deliver();
			hold.countDown();
			host.run();
		}
		assertEquals(CacheStatus.CANCELLED, cache.getStatus(EPISODE));
		assertFalse(new File(cache.getFilePath(EPISODE)).exists());
		assertEquals(Arrays.asList(EPISODE), broadcasts.extras("CANCELLED", "FROM_URI"));
	}

	@Test
	public void aFailedDownloadReportsItsError() throws Exception {
		Broadcasts broadcasts = new Broadcasts(app, "AudioCache.broadcast.ERROR");
		// Nothing is served here, so the request for EPISODE fails and its error message is
		// expected to contain 404.
		try (WebServer web = new WebServer()) {
			send("DOWNLOAD", EPISODE);
			host.run();
		}
		assertEquals(CacheStatus.ERROR, cache.getStatus(EPISODE));
		assertEquals(Arrays.asList(EPISODE), broadcasts.extras("ERROR", "FROM_URI"));
		assertTrue(broadcasts.extras("ERROR", "ERROR_MESSAGE").get(0).contains("404"));
	}

	@Test
	public void eachScreensCacheIsSavedAndLoadedBack() {
		// Progress 1234 is saved with the Podcast7628 file and reads as -1 after the switch to
		// Podcast7629. It comes back once the first file is selected again, so each file keeps its
		// own progress.
		cache.setProgress(EPISODE, 1234);
		app.startService(new Intent(PREFIX + "AudioCache.action.SAVE_CACHE", null, app, AudioCacheService.class).putExtra(PREFIX + "extra.FILENAME", "Podcast7628_cache.dat"));
		host.run();
		assertTrue(new File(app.getFilesDir(), "Podcast7628_cache.dat").isFile());

		cache.selectFile("Podcast7629_cache.dat");
		host.run();
		assertEquals(-1, cache.getProgress(EPISODE));
		cache.selectFile("Podcast7628_cache.dat");
		host.run();
		assertEquals(1234, cache.getProgress(EPISODE));
	}

	@Test
	public void aTrackBecomesTheDefaultRingtone() throws Exception {
		// The playlist is built from the Podcast7628 resource arrays, and item 0 is expected to be
		// the asset Podcast7628/intro_7628.wav.
		Playlist playlist = new PlaylistBuilder(app).setName("Podcast7628/podcast_playlist_329753_232445_7628")
				.setTracks(app, R.array.Podcast7628_track_files, R.array.Podcast7628_track_titles, R.array.Podcast7628_track_descriptions, R.array.Podcast7628_track_types)
				.build();
		Broadcasts broadcasts = new Broadcasts(app, "SetRingtoneService.RINGTONE_SET");
		app.startService(new Intent(app, SetRingtoneService.class).putExtra(PREFIX + "SetRingtoneService.AUDIO_ITEM", playlist.getItem(0))
				.putExtra(PREFIX + "SetRingtoneService.AUDIO_FOLDER", playlist.getFolder())
				.putExtra(PREFIX + "SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE));
		host.run();
		// One RINGTONE_SET broadcast is expected, and the new default ringtone URI must open to
		// the asset's exact bytes.
		assertEquals(1, broadcasts.received.size());
		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
		try (InputStream copy = app.getContentResolver().openInputStream(ringtone); InputStream asset = app.getAssets().open("Podcast7628/intro_7628.wav")) {
			assertArrayEquals(asset.readAllBytes(), copy.readAllBytes());
		}
	}
}
