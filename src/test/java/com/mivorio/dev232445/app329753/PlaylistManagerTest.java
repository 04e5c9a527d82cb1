/*
 * Tests that start playlist manager services with an action intent and extras. Host.run then
 * creates each service and calls its onStartCommand. The tests read the result from the manager's
 * static playlist and from readStatus.
 */
package com.mivorio.dev232445.app329753;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The playlist managers' jobs, run through the host as the list screens start them. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {

	/**
	 * The extra prefix is the same for every variant, while the action name carries the variant.
	 */
	private static final String EXTRA = "com.mivorio.dev232445.app329753.PlaylistManager.extra.";

	private final Application app = RuntimeEnvironment.getApplication();
	private final Host host = new Host();

	private Intent request(String action, Class<?> manager) {
		// For example, Podcast7628_PlaylistManager gives the variant Podcast7628 and the action
		// com.mivorio.dev232445.app329753.Podcast7628.PlaylistManager.action.EXPAND.
		String variant = manager.getSimpleName().replace("_PlaylistManager", "");
		return new Intent("com.mivorio.dev232445.app329753." + variant + ".PlaylistManager.action." + action, null, app, manager);
	}

	private static List<String> titles(Playlist playlist) {
		List<String> titles = new ArrayList<>();
		for (AudioItem item : playlist.getTracks())
			titles.add(item.getTitle());
		return titles;
	}

	@Test
	public void expandTurnsTheArraysIntoTracksAndTheFeedIntoItsEpisodes() throws Exception {
		// The key is the full URL because WebServer sets itself as the HTTP proxy, and a proxied
		// request carries the absolute URL as its request URI.
		try (WebServer web = new WebServer().serve("http://podcasts.example.org/podcast7628/feed.xml", "/feeds/podcast.xml")) {
			// A playlist that has only a name is set as loaded before the expand request.
			Podcast7628_PlaylistManager.setLoadedPlaylist(new PlaylistBuilder(app).setName("Podcast7628/podcast_playlist_329753_232445_7628").build());
			app.startService(request("EXPAND", Podcast7628_PlaylistManager.class)
					.putExtra(EXTRA + "FILES_RES_ID", R.array.Podcast7628_track_files)
					.putExtra(EXTRA + "TITLES_RES_ID", R.array.Podcast7628_track_titles)
					.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Podcast7628_track_descriptions)
					.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Podcast7628_track_types));
			// The host runs inside the try so the server and the proxy properties are still in
			// place while the service fetches the feed.
			host.run();
		}
		Playlist expanded = Podcast7628_PlaylistManager.getLoadedPlaylist();
		assertEquals(CacheEntryState.EXPANDED, Podcast7628_PlaylistManager.readStatus(app));
		// The two titles after "Live" come from the feed's episodes, so the feed entry is replaced
		// by its episodes in place.
		assertEquals(Arrays.asList("Introduction", "Episode 1", "Live", "Episode 2", "Episode 1"), titles(expanded));
		AudioItem episode = expanded.getItem(3);
		assertEquals("http://podcasts.example.org/episode2.mp3", episode.getUri());
		assertTrue(episode.isDownloadable());
		assertEquals(3723, episode.getDuration());
		assertEquals("Test Author", expanded.getAuthor());
		assertTrue(expanded.getItem(0).isAsset());
		assertTrue(expanded.getItem(2).isLiveStream());
	}

	@Test
	public void aFeedThatCannotBeHadStaysAnEntryBesideTheOtherTracks() throws Exception {
		// Nothing is served, so every proxied request gets a 404 and the feed cannot be fetched.
		try (WebServer web = new WebServer()) {
			Podcast8641_PlaylistManager.setCurrentPlaylist(new PlaylistBuilder(app).setName("Podcast8641/podcast_playlist_329753_232445_8641").build());
			app.startService(request("EXPAND", Podcast8641_PlaylistManager.class)
					.putExtra(EXTRA + "FILES_RES_ID", R.array.Podcast8641_track_files)
					.putExtra(EXTRA + "TITLES_RES_ID", R.array.Podcast8641_track_titles)
					.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Podcast8641_track_descriptions)
					.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Podcast8641_track_types));
			host.run();
		}
		assertEquals(CacheEntryState.EXPANDED, Podcast8641_PlaylistManager.readStatus(app));
		Playlist expanded = Podcast8641_PlaylistManager.getCurrentPlaylist();
		// The unreachable feed stays as the single entry "Podcast feed", marked unplayable, and
		// the expansion still ends as EXPANDED.
		assertEquals(Arrays.asList("Introduction", "Episode 1", "Live", "Podcast feed"), titles(expanded));
		assertTrue(expanded.getItem(3).isUnplayable());
	}

	@Test
	public void saveWritesThePlaylistFileAndLoadReadsItBack() {
		Playlist playlist = new PlaylistBuilder(app).setName("Podcast8634/podcast_playlist_329753_232445_8634")
				.setTracks(app, R.array.Podcast8634_track_files, R.array.Podcast8634_track_titles, R.array.Podcast8634_track_descriptions, R.array.Podcast8634_track_types)
				.setRepeatMode(RepeatMode.ALL_TRACKS).setEntryActivity("com.mivorio.dev232445.app329753.Podcast8634_Episode").build();
		// A non-default index shows whether the current position survives the save and load round
		// trip.
		playlist.setCurrentIndex(2);
		Podcast8634_PlaylistManager.setCurrentPlaylist(playlist);
		app.startService(request("SAVE", Podcast8634_PlaylistManager.class).putExtra(EXTRA + "FILENAME", "Podcast8634_playlist.json"));
		host.run();
		// The file lands in the app's files directory under the given name.
		assertTrue(new File(app.getFilesDir(), "Podcast8634_playlist.json").isFile());

		// Clearing the playlist first means the assertions below can only pass if LOAD set it
		// again.
		Podcast8634_PlaylistManager.setCurrentPlaylist(null);
		app.startService(request("LOAD", Podcast8634_PlaylistManager.class).putExtra(EXTRA + "FILENAME", "Podcast8634_playlist.json"));
		host.run();
		Playlist loaded = Podcast8634_PlaylistManager.getCurrentPlaylist();
		assertEquals(CacheEntryState.FRESH, Podcast8634_PlaylistManager.readStatus(app));
		// The loaded playlist must match the saved one and keep its tracks, position, repeat mode
		// and owner class.
		assertTrue(loaded.matches(playlist));
		assertEquals(titles(playlist), titles(loaded));
		assertEquals(2, loaded.getCurrentIndex());
		assertEquals(RepeatMode.ALL_TRACKS, loaded.getRepeatMode());
		assertEquals("com.mivorio.dev232445.app329753.Podcast8634_Episode", loaded.getOwnerClassName());
	}

	@Test
	public void loadOfAMissingOrStaleFileLoadsNothing() {
		// No SAVE precedes this load in the test.
		app.startService(request("LOAD", Podcast7632_PlaylistManager.class).putExtra(EXTRA + "FILENAME", "Podcast7632_playlist.json"));
		host.run();
		// The status becomes NOT_FOUND and the current playlist stays null.
		assertEquals(CacheEntryState.NOT_FOUND, Podcast7632_PlaylistManager.readStatus(app));
		assertNull(Podcast7632_PlaylistManager.getCurrentPlaylist());
	}
}
