/*
 * Saves a playlist, with its tracks, settings and header, as one JSON object in the app's private
 * files, stamped with the time of writing, and reads it back. Both load and save go through start,
 * which does nothing once state is CANCELLED, and finish, which marks DONE only if no cancel
 * arrived meanwhile. write and read mirror each other key for key. A JSON failure in either, and
 * any I/O or runtime failure in load, sets ERROR before the exception leaves. getPlaylist returns
 * the playlist given to the constructor or the one the last load read.
 */
package com.mivorio.dev232445.app329753;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A playlist kept as JSON in the app's private files, with the time it was written. A load or save
 * can be cancelled from another thread through state.
 */
public class PlaylistFile {

	/**
	 * Milliseconds since the epoch at which the file was written: save takes it from the clock,
	 * and load takes it from the file's "timestamp" key.
	 */
	long timestamp;
	/**
	 * Volatile so that a cancel set on another thread is seen by the read loop in load and by
	 * finish.
	 */
	volatile DownloadState state = DownloadState.PENDING;
	private Playlist playlist;

	PlaylistFile() {
	}

	PlaylistFile(Playlist playlist) {
		this.playlist = playlist;
	}

	boolean isCancelled() {
		return state == DownloadState.CANCELLED;
	}

	boolean isFailed() {
		return state == DownloadState.ERROR;
	}

	boolean isRunning() {
		return state == DownloadState.RUNNING;
	}

	boolean isPending() {
		return state == DownloadState.PENDING;
	}

	/** The playlist the last load read. */
	Playlist getPlaylist(Context context) {
		return playlist;
	}

	void load(Context context, String filename) throws IOException {
		if (!start())
			return;
		FileInputStream in = null;
		try {
			in = context.openFileInput(filename);
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Reads in 8192-byte chunks. The loop also stops as soon as state turns CANCELLED, and
			// the check after it then drops the partial text unparsed, with state left at
			// CANCELLED.
			for (int n; (n = in.read(buffer)) > 0 && !isCancelled();)
				text.write(buffer, 0, n);
			if (isCancelled())
				return;
			// The bytes are decoded as UTF-8 only after all of them are read, so a multibyte
			// character split across two chunks is still decoded whole.
			JSONObject json = new JSONObject(text.toString("UTF-8"));
			timestamp = json.getLong("timestamp");
			playlist = read(json);
			finish();
		} catch (JSONException e) {
			// ERROR is set before the exception is rethrown, so a caller that only polls the state
			// still sees isFailed as true.
			state = DownloadState.ERROR;
			throw new IOException(filename + " is not a playlist", e);
		} catch (IOException | RuntimeException e) {
			state = DownloadState.ERROR;
			throw e;
		} finally {
			if (in != null)
				in.close();
		}
	}

	void save(Context context, String filename) throws IOException {
		if (!start())
			return;
		try {
			timestamp = System.currentTimeMillis();
			// The timestamp is added to the object that write builds, so it sits at the top level
			// beside the playlist keys, which is where load reads it.
			byte[] text = write(playlist).put("timestamp", timestamp).toString().getBytes("UTF-8");
			FileOutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
			// The inner finally closes the output whether or not the write succeeds.
			try {
				out.write(text);
			} finally {
				out.close();
			}
			finish();
		} catch (JSONException e) {
			state = DownloadState.ERROR;
			throw new IOException("cannot write " + filename, e);
		}
	}

	/**
	 * Returns false without touching state when a cancel came first, so load or save then returns
	 * at once. Otherwise it marks RUNNING, which also replaces an earlier DONE or ERROR.
	 */
	private boolean start() {
		if (isCancelled())
			return false;
		state = DownloadState.RUNNING;
		return true;
	}

	/**
	 * A cancel that arrived while the work ran keeps CANCELLED in place of DONE.
	 */
	private void finish() {
		if (!isCancelled())
			state = DownloadState.DONE;
	}

	/**
	 * org.json drops a key whose value is put as null, so a track without artist, album or date
	 * has no such key in the file, and read's optString with a null fallback brings the field back
	 * as null.
	 */
	private static JSONObject write(Playlist playlist) throws JSONException {
		JSONArray tracks = new JSONArray();
		for (AudioItem item : playlist.getTracks())
			tracks.put(new JSONObject().put("uri", item.getUri()).put("title", item.getTitle())
					.put("description", item.getDescription()).put("type", item.getTrackType().name())
					.put("artist", item.artist).put("album", item.album).put("date", item.date)
					.put("duration", item.duration));
		// Enum values are stored by name(); read turns them back with valueOf, so a stored name
		// that is not a constant throws IllegalArgumentException, which load turns into ERROR.
		PlaylistInfo info = playlist.getInfo();
		return new JSONObject().put("id", playlist.getId()).put("name", playlist.getName())
				.put("owner", playlist.ownerClassName).put("currentIndex", playlist.currentIndex)
				.put("playOrder", playlist.playOrder.name()).put("repeatMode", playlist.repeatMode.name())
				.put("updateMode", playlist.updateMode.name()).put("position", playlist.position)
				.put("title", info.title).put("description", info.description).put("author", info.author)
				.put("imageUrl", info.imageUrl).put("link", info.link).put("trackType", info.trackType)
				.put("source", info.source.name()).put("tracks", tracks);
	}

	/**
	 * The keys read with getString, getInt or getJSONArray are required and throw JSONException
	 * when missing, which load reports as "is not a playlist". Optional keys fall back to null,
	 * and duration to 0.
	 */
	private static Playlist read(JSONObject json) throws JSONException {
		JSONArray array = json.getJSONArray("tracks");
		List<AudioItem> tracks = new ArrayList<AudioItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject track = array.getJSONObject(i);
			AudioItem item = new AudioItem(track.getString("uri"), track.optString("title", null),
					track.optString("description", null), TrackType.valueOf(track.getString("type")));
			item.artist = track.optString("artist", null);
			item.album = track.optString("album", null);
			item.date = track.optString("date", null);
			item.duration = track.optInt("duration");
			tracks.add(item);
		}
		// The header takes its id from the playlist's "id" key and its title from "title", which
		// is stored apart from the playlist's "name".
		PlaylistInfo info = new PlaylistInfo(json.getString("id"), json.optString("title", null), FeedSource.valueOf(json.getString("source")));
		info.description = json.optString("description", null);
		info.author = json.optString("author", null);
		info.imageUrl = json.optString("imageUrl", null);
		info.link = json.optString("link", null);
		info.trackType = json.optString("trackType", null);
		Playlist playlist = new Playlist(json.getString("id"), json.getString("name"), tracks, info);
		playlist.ownerClassName = json.optString("owner", null);
		// The current index comes back as stored; it is not checked against the number of tracks
		// read.
		playlist.currentIndex = json.getInt("currentIndex");
		playlist.playOrder = PlayOrder.valueOf(json.getString("playOrder"));
		playlist.repeatMode = RepeatMode.valueOf(json.getString("repeatMode"));
		playlist.updateMode = UpdateMode.valueOf(json.getString("updateMode"));
		playlist.position = json.getInt("position");
		return playlist;
	}
}
