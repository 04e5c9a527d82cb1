package com.mivorio.dev232445.app329753;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlist manager's expansion of a playlist: it carries the old playlist's tracks and settings
 * over, then appends the tracks of the arrays, each feed replaced by its episodes, which it fetches;
 * a feed that cannot be fetched stays as its entry.
 * It runs on the manager's worker thread and can be cancelled from another.
 */
public class PlaylistExpander {

	private final String id;
	private final String name;
	private final List<AudioItem> tracks = new ArrayList<AudioItem>();
	private final List<AudioItem> added = new ArrayList<AudioItem>();
	private final PlaylistInfo info;
	private int currentIndex = -1;
	private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private int position;
	/**
	 * Volatile so that a cancel from another thread is seen by the loop in build.
	 */
	private volatile TaskState state = TaskState.PENDING;

	public PlaylistExpander(String id, String name) {
		this.id = id;
		this.name = name;
		// The source starts as RESOURCES and switches to FEED once any feed loads.
		info = new PlaylistInfo(id, name, FeedSource.RESOURCES);
	}

	PlaylistExpander setTracks(List<AudioItem> tracks) {
		// The tracks are copied now, so later changes to the given list do not reach the
		// expansion.
		this.tracks.addAll(tracks);
		return this;
	}

	PlaylistExpander setCurrentIndex(int index) {
		currentIndex = index;
		return this;
	}

	PlaylistExpander setPlayOrder(PlayOrder order) {
		playOrder = order;
		return this;
	}

	PlaylistExpander setRepeatMode(RepeatMode mode) {
		repeatMode = mode;
		return this;
	}

	PlaylistExpander setPosition(int position) {
		this.position = position;
		return this;
	}

	PlaylistExpander setDescription(String description) {
		info.description = description;
		return this;
	}

	PlaylistExpander setAuthor(String author) {
		info.author = author;
		return this;
	}

	PlaylistExpander setImageUrl(String imageUrl) {
		info.imageUrl = imageUrl;
		return this;
	}

	PlaylistExpander setLink(String link) {
		info.link = link;
		return this;
	}

	PlaylistExpander setTrackType(String trackType) {
		info.trackType = trackType;
		return this;
	}

	PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] trackTypes) {
		added.addAll(PlaylistBuilder.tracks(files, titles, descriptions, trackTypes));
		return this;
	}

	/** The expanded playlist, or null when it was cancelled. */
	Playlist build() {
		state = TaskState.RUNNING;
		for (AudioItem track : added) {
			// Checked before each track, so a cancel takes effect between fetches, not during one.
			if (isCancelled())
				return null;
			if (track.getTrackType() != TrackType.FEED) {
				tracks.add(track);
				continue;
			}
			FeedPlaylistLoader loader = new FeedPlaylistLoader(track.getUri(), name, id);
			loader.refresh();
			if (!loader.isLoaded()) {
				// The other tracks still show; a later expansion fetches the feed again.
				tracks.add(track);
				continue;
			}
			for (Object episode : loader.getTracks())
				tracks.add((AudioItem) episode);
			PlaylistInfo feed = loader.getInfo();
			// A feed's values replace the set ones only where they are non-null. With several
			// feeds, the last loaded feed's values win.
			info.source = FeedSource.FEED;
			info.description = feed.description != null ? feed.description : info.description;
			info.author = feed.author != null ? feed.author : info.author;
			info.imageUrl = feed.imageUrl != null ? feed.imageUrl : info.imageUrl;
			info.link = feed.link != null ? feed.link : info.link;
		}
		if (isCancelled())
			return null;
		Playlist playlist = new Playlist(id, name, tracks, info);
		// The old index is kept only if it still falls inside the expanded list. For example, an
		// old index of 5 with 3 tracks becomes -1.
		playlist.currentIndex = playlist.isValidIndex(currentIndex) ? currentIndex : -1;
		playlist.playOrder = playOrder;
		playlist.repeatMode = repeatMode;
		playlist.position = position;
		state = TaskState.DONE;
		return playlist;
	}

	void cancel() {
		state = TaskState.CANCELLED;
	}

	boolean isCancelled() {
		return state == TaskState.CANCELLED;
	}

	boolean isPending() {
		return state == TaskState.PENDING;
	}

	boolean isRunning() {
		return state == TaskState.RUNNING;
	}
}
