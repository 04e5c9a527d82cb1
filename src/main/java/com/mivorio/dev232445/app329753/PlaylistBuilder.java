package com.mivorio.dev232445.app329753;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/** Builds a screen's playlist from its four track arrays and its settings. */
public class PlaylistBuilder {

	private String name = "";
	private final List<AudioItem> tracks = new ArrayList<AudioItem>();
	private UpdateMode updateMode = UpdateMode.MANUAL;
	private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private String entryActivity;

	/**
	 * The context is not kept; each method that needs resources takes its own.
	 */
	public PlaylistBuilder(Context context) {
	}

	/** The tracks of four index-aligned arrays: file, title, description and track type token. */
	static List<AudioItem> tracks(String[] files, String[] titles, String[] descriptions, String[] trackTypes) {
		List<AudioItem> tracks = new ArrayList<AudioItem>();
		// The files array sets the count, so the other three arrays must be at least as long as
		// it.
		for (int i = 0; i < files.length; i++)
			tracks.add(new AudioItem(files[i], titles[i], descriptions[i], TrackType.fromToken(trackTypes[i])));
		return tracks;
	}

	/** The playlist's id and name, "PodcastNNNN/..." with the folder of its asset tracks first. */
	PlaylistBuilder setName(String name) {
		this.name = name;
		return this;
	}

	PlaylistBuilder setTracks(Context context, int filesResId, int titlesResId, int descriptionsResId, int trackTypesResId) {
		Resources resources = context.getResources();
		// This appends, so calling setTracks twice concatenates both sets of tracks.
		tracks.addAll(tracks(resources.getStringArray(filesResId), resources.getStringArray(titlesResId),
				resources.getStringArray(descriptionsResId), resources.getStringArray(trackTypesResId)));
		return this;
	}

	PlaylistBuilder setUpdateMode(UpdateMode mode) {
		updateMode = mode;
		return this;
	}

	PlaylistBuilder setPlayOrder(PlayOrder order) {
		playOrder = order;
		return this;
	}

	PlaylistBuilder setRepeatMode(RepeatMode mode) {
		repeatMode = mode;
		return this;
	}

	/** The class name of the episode screen that shows a track. */
	PlaylistBuilder setEntryActivity(String className) {
		entryActivity = className;
		return this;
	}

	Playlist build() {
		// The name serves as id, title and name alike, so builders given the same name produce
		// matching playlists. The builder's own list is passed in, so tracks added after build
		// appear in that playlist.
		Playlist playlist = new Playlist(name, name, tracks, new PlaylistInfo(name, name, FeedSource.RESOURCES));
		playlist.updateMode = updateMode;
		playlist.playOrder = playOrder;
		playlist.repeatMode = repeatMode;
		playlist.ownerClassName = entryActivity;
		return playlist;
	}
}
