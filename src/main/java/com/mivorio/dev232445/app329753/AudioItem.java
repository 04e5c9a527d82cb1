package com.mivorio.dev232445.app329753;

import android.os.Parcel;
import android.os.Parcelable;

/** One track of a playlist: where it plays from, what kind it is, and what is known about it. */
public class AudioItem implements Parcelable {

	/**
	 * The one shared "no track" item. Comparisons are by identity, so it matches only itself.
	 */
	private static final AudioItem EMPTY = new AudioItem("", "", "", TrackType.REMOTE);

	private final String uri;
	private final String title;
	private final String description;
	private final TrackType type;
	/**
	 * Filled in after construction, once the tags are read.
	 */
	String artist;
	String album;
	String date;
	int duration;

	AudioItem(String uri, String title, String description, TrackType type) {
		this.uri = uri;
		this.title = title;
		this.description = description;
		this.type = type;
	}

	/** The placeholder for "no track". */
	static AudioItem empty() {
		return EMPTY;
	}

	/** The asset file name, file path or URL; the key of the track in the cache. */
	String getUri() {
		return uri;
	}

	String getTitle() {
		return title;
	}

	String getDescription() {
		return description;
	}

	String getArtist() {
		return artist;
	}

	String getAlbum() {
		return album;
	}

	String getDate() {
		return date;
	}

	/** The length in seconds, 0 when unknown. */
	int getDuration() {
		return duration;
	}

	TrackType getTrackType() {
		return type;
	}

	boolean isAsset() {
		return type == TrackType.ASSET;
	}

	boolean isLocalFile() {
		return type == TrackType.FILE;
	}

	/** Played over HTTP: a remote file or a live stream. */
	boolean isRemote() {
		return type == TrackType.REMOTE || type == TrackType.STREAM;
	}

	boolean isLiveStream() {
		return type == TrackType.STREAM;
	}

	/** A remote file, which can be downloaded into the cache. */
	boolean isDownloadable() {
		return type == TrackType.REMOTE;
	}

	/**
	 * Live streams are remote but are never cached.
	 */
	boolean isCacheable() {
		return isDownloadable();
	}

	/** A feed entry that was not expanded into its episodes: there is nothing to play. */
	boolean isUnplayable() {
		return type == TrackType.FEED;
	}

	/**
	 * Compares by identity, not by URI, so a parcelled copy is a different item.
	 */
	boolean isSameItem(AudioItem other) {
		return this == other;
	}

	static boolean isSameItem(AudioItem a, AudioItem b) {
		// Two nulls count as the same item.
		return a == null ? b == null : a.isSameItem(b);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(uri);
		out.writeString(title);
		out.writeString(description);
		out.writeString(type.name());
		out.writeString(artist);
		out.writeString(album);
		out.writeString(date);
		out.writeInt(duration);
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			// Reads back in the order writeToParcel writes: the three strings, the type by name,
			// then the tags. Renaming a TrackType breaks parcels.
			AudioItem item = new AudioItem(in.readString(), in.readString(), in.readString(), TrackType.valueOf(in.readString()));
			item.artist = in.readString();
			item.album = in.readString();
			item.date = in.readString();
			item.duration = in.readInt();
			return item;
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};
}
