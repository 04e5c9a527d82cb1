/*
 * Binds AudioService or SoundboardService, loads the Podcast7628 playlist and turns manual control
 * on. It then sends the service's own play, pause, next, previous and stop actions as started
 * intents with a track index extra. Host runs or advances the main looper after each intent.
 * ShadowMediaPlayer reports every source as 60 seconds long, so positions and track completion
 * follow host.advance.
 */
package com.mivorio.dev232445.app329753;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

/** Playback through AudioService, bound and started through the host as the screens do it. */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

	private static final String PREFIX = "com.mivorio.dev232445.app329753.";

	private final Application app = RuntimeEnvironment.getApplication();
	private final Host host = new Host();
	private AudioService service;

	@Before
	public void tracksTakeAMinute() {
		// MediaInfo(60000, 0) makes every source 60000 ms long with no preparation delay, so
		// advancing 61 s completes a track.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/**
	 * service is set only after host.run() delivers the connection. The playlist is refreshed
	 * after it is set, and manual control is on before any action is sent.
	 */
	private AudioService bind(Class<? extends AudioService> type) {
		app.bindService(new Intent(PREFIX + "audio.action.START", null, app, type), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = (AudioService) ((ServiceBinder) binder).getService();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		host.run();
		service.setPlaylist(new PlaylistBuilder(app).setName("Podcast7628/podcast_playlist_329753_232445_7628")
				.setTracks(app, R.array.Podcast7628_track_files, R.array.Podcast7628_track_titles, R.array.Podcast7628_track_descriptions, R.array.Podcast7628_track_types)
				.build());
		service.refreshPlaylist();
		service.setManualControl(true);
		return service;
	}

	private void send(String action, int trackIndex) {
		// The intent goes to the bound service's own class, so the soundboard test reaches
		// SoundboardService. -1 is the index sent for actions that take no track.
		app.startService(new Intent(action, null, app, service.getClass()).putExtra(PREFIX + "extra.TRACK_INDEX", trackIndex));
		host.run();
	}

	@Test
	public void playsPausesSkipsAndRepeatsThePlaylist() {
		Broadcasts broadcasts = new Broadcasts(app, "broadcast.STATE_CHANGED", "broadcast.POSITION_CHANGED", "broadcast.TRACK_CHANGED");
		bind(AudioService.class);
		send(service.getPlayAction(), 1);
		assertEquals(Arrays.asList("Preparing", "Playing"), broadcasts.extras("STATE_CHANGED", "STATE"));
		assertEquals("Episode 1", service.getNowPlayingText());
		assertTrue(service.isActive());

		host.advance(Duration.ofSeconds(5));
		assertTrue(service.getPosition() >= 5000);
		assertTrue(broadcasts.extras("POSITION_CHANGED", "FILE").contains("http://podcasts.example.org/podcast7628/episode1.mp3"));

		send(service.getPauseAction(), 1);
		assertTrue(service.isPaused());
		send(service.getPlayAction(), 1);
		assertTrue(service.isPlaying());
		// Play after pause resumes from the 5 s position instead of starting over.
		assertTrue("the paused track goes on", service.getPosition() >= 5000);

		send(service.getNextAction(), -1);
		send(service.getNextAction(), -1);
		// Two nexts from track 1 give 1, 2 and 3, so the list ends at index 3. A third next runs
		// past the end and stops under the repeat mode in force before setRepeatMode is called.
		assertEquals(Arrays.asList("1", "2", "3"), broadcasts.extras("TRACK_CHANGED", "TRACK_INDEX"));
		send(service.getNextAction(), -1);
		assertTrue("past the last track playback stops", service.isStopped());

		service.setRepeatMode(RepeatMode.ALL_TRACKS);
		// With ALL_TRACKS the ends wrap: previous lands on index 3, and next from 3 gives 0.
		send(service.getPreviousAction(), -1);
		assertEquals(3, service.getCurrentIndex());
		send(service.getNextAction(), -1);
		assertEquals(0, service.getCurrentIndex());

		service.setRepeatMode(RepeatMode.ONE_TRACK);
		// 61 s passes the 60 s length, so the track completes, and ONE_TRACK keeps it at index 0.
		host.advance(Duration.ofSeconds(61));
		assertEquals("a completed track repeats", 0, service.getCurrentIndex());
		send(service.getStopAction(), -1);
		assertEquals(app.getString(R.string.no_track), service.getNowPlayingText());
	}

	@Test
	public void aTrackThatCannotBePreparedGivesAnError() {
		// Track 2's source is this stream URL, so preparing it throws the given IOException, and
		// its message becomes the ERROR extra.
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://stream.example.org:8000/podcast7628"), new IOException("Connection refused"));
		Broadcasts broadcasts = new Broadcasts(app, "broadcast.ERROR");
		bind(AudioService.class);
		send(service.getPlayAction(), 2);
		assertEquals(Arrays.asList("Connection refused"), broadcasts.extras("ERROR", "ERROR_MESSAGE"));
		assertTrue(service.isStopped());
	}

	@Test
	public void theSoundboardRestartsAPlayingClipFromTheStart() {
		bind(SoundboardService.class);
		send(service.getPlayAction(), 0);
		host.advance(Duration.ofSeconds(5));
		assertTrue(service.getPosition() >= 5000);
		// Playing the same clip again on the soundboard restarts it (position below 1 s) instead
		// of carrying on from 5 s.
		send(service.getPlayAction(), 0);
		assertTrue(service.isPlaying());
		assertTrue(service.getPosition() < 1000);
	}
}
