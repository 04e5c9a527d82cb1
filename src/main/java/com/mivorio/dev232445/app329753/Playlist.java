package com.mivorio.dev232445.app329753;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The tracks of one podcast screen and where playback stands in them. The screen, its episode screen,
 * AudioService and the playlist manager share one instance; equals is that same instance, while
 * matches is the same logical playlist (the same id).
 */
public class Playlist {

	private final String id;
	private final String name;
	final List<AudioItem> tracks;
	String ownerClassName;
	/**
	 * -1 means no current track, and getCurrentItem then returns null.
	 */
	int currentIndex = -1;
	PlayerState playerState = PlayerState.Stopped;
	PlayOrder playOrder = PlayOrder.SEQUENTIAL;
	RepeatMode repeatMode = RepeatMode.OFF;
	UpdateMode updateMode = UpdateMode.MANUAL;
	int position;
	PlaylistInfo info;
	/**
	 * One generator per playlist, used for the shuffle picks in moveToNext.
	 */
	private final Random random = new Random();

	Playlist(String id, String name, List<AudioItem> tracks, PlaylistInfo info) {
		this.id = id;
		this.name = name;
		this.tracks = tracks;
		this.info = info;
	}

	/** Whether the track arrays hold a feed, whose episodes the playlist manager fetches. */
	static boolean isExpandable(Context context, int trackTypesResId, int filesResId) {
		Resources resources = context.getResources();
		String[] types = resources.getStringArray(trackTypesResId);
		// Only indexes present in both arrays are checked. For example, 5 types and 3 files means
		// only the first 3 types are looked at.
		int count = Math.min(types.length, resources.getStringArray(filesResId).length);
		for (int i = 0; i < count; i++)
			if (TrackType.fromToken(types[i]) == TrackType.FEED)
				return true;
		return false;
	}

	/** Called before a playlist is compared with the service's; nothing needs preparing. */
	static void prepare() {
	}

	String getId() {
		return id;
	}

	String getName() {
		return name;
	}

	/** The part of the name before its "/", such as "Podcast7628": the folder of its asset tracks. */
	String getFolder() {
		int slash = name.indexOf('/');
		// "Podcast7628/Feed" gives "Podcast7628"; a name without a slash is its own folder.
		return slash < 0 ? name : name.substring(0, slash);
	}

	/** The class name of the episode screen that shows the tracks; null when not known. */
	String getOwnerClassName() {
		return ownerClassName;
	}

	/** The screen prefix of the name, which the owner's class name contains. */
	String getOwnerName() {
		return getFolder();
	}

	boolean matches(Playlist other) {
		// Compares ids only, so a rebuilt, expanded or reloaded playlist matches the one it
		// replaces.
		return other != null && id.equals(other.id);
	}

	List<AudioItem> getTracks() {
		return tracks;
	}

	int size() {
		return tracks.size();
	}

	boolean isValidIndex(int index) {
		return index >= 0 && index < tracks.size();
	}

	AudioItem getItem(int index) {
		return isValidIndex(index) ? tracks.get(index) : null;
	}

	String getItemUri(int index) {
		AudioItem item = getItem(index);
		return item == null ? null : item.getUri();
	}

	int indexOf(AudioItem item) {
		for (int i = 0; i < tracks.size(); i++)
			if (tracks.get(i).isSameItem(item))
				return i;
		return -1;
	}

	int indexOfUri(String uri) {
		for (int i = 0; i < tracks.size(); i++)
			if (tracks.get(i).getUri().equals(uri))
				return i;
		return -1;
	}

	int getCurrentIndex() {
		return currentIndex;
	}

	void setCurrentIndex(int index) {
		// Not checked against the tracks; an index out of range makes getCurrentItem return null.
		currentIndex = index;
	}

	boolean isCurrentIndex(int index) {
		return index == currentIndex;
	}

	AudioItem getCurrentItem() {
		return getItem(currentIndex);
	}

	/**
	 * The next track in the play order. A completed track repeats under ONE_TRACK; past the last
	 * track the playlist starts again under ALL_TRACKS and ends (index -1) otherwise.
	 */
	void moveToNext(AdvanceReason reason) {
		if (tracks.isEmpty()) {
			currentIndex = -1;
		} else if (reason == AdvanceReason.COMPLETION && repeatMode == RepeatMode.ONE_TRACK) {
			// The index stays where it is so the completed track plays again; other reasons still
			// advance.
			return;
		} else if (playOrder != PlayOrder.SEQUENTIAL) {
			// Shuffle can pick the current track again and never ends on its own, because repeat
			// mode only matters in sequential order.
			currentIndex = random.nextInt(tracks.size());
		} else if (currentIndex + 1 < tracks.size()) {
			currentIndex++;
		} else {
			// For example, with 3 tracks at index 2 the next index is 0 under ALL_TRACKS and -1
			// otherwise. From -1, the branch above moves to index 0.
			currentIndex = repeatMode == RepeatMode.ALL_TRACKS ? 0 : -1;
		}
	}

	/** The track before the current one; before the first it is the last under ALL_TRACKS, else the first. */
	void moveToPrevious() {
		// From -1 (no current track), this goes to the last track under ALL_TRACKS and to the
		// first otherwise.
		if (tracks.isEmpty())
			currentIndex = -1;
		else if (currentIndex > 0)
			currentIndex--;
		else
			currentIndex = repeatMode == RepeatMode.ALL_TRACKS ? tracks.size() - 1 : 0;
	}

	PlayerState getPlayerState() {
		return playerState;
	}

	void setPlayerState(PlayerState state) {
		playerState = state;
	}

	PlayOrder getPlayOrder() {
		return playOrder;
	}

	void setPlayOrder(PlayOrder order) {
		playOrder = order;
	}

	RepeatMode getRepeatMode() {
		return repeatMode;
	}

	void setRepeatMode(RepeatMode mode) {
		repeatMode = mode;
	}

	/** Where playback of the current track stood, in milliseconds. */
	int getPosition() {
		return position;
	}

	PlaylistInfo getInfo() {
		return info;
	}

	String getDescription() {
		// info is read without a null check here and in the getters below.
		return info.description;
	}

	String getAuthor() {
		return info.author;
	}

	String getImageUrl() {
		return info.imageUrl;
	}

	String getLink() {
		return info.link;
	}

	String getTrackType() {
		return info.trackType;
	}
}
