/*
 * Holds a playlist's header: its id, title, feed description, author, image, link and track type,
 * and the source its tracks came from. It travels between components as a Parcel, through CREATOR
 * and writeToParcel.
 */
package com.mivorio.dev232445.app329753;

import android.os.Parcel;
import android.os.Parcelable;

/** The header of a playlist: what its feed says of the podcast as a whole. */
public class PlaylistInfo implements Parcelable {

	public static final Parcelable.Creator CREATOR = new PlaylistInfoCreator();

	String id;
	String title;
	String description;
	String author;
	String imageUrl;
	String link;
	String trackType;
	FeedSource source;

	PlaylistInfo(String id, String title, FeedSource source) {
		this.id = id;
		this.title = title;
		this.source = source;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; the source comes back from
	 * its enum name with valueOf.
	 */
	PlaylistInfo(Parcel in, byte unused) {
		id = in.readString();
		title = in.readString();
		description = in.readString();
		author = in.readString();
		imageUrl = in.readString();
		link = in.readString();
		trackType = in.readString();
		source = FeedSource.valueOf(in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(title);
		out.writeString(description);
		out.writeString(author);
		out.writeString(imageUrl);
		out.writeString(link);
		out.writeString(trackType);
		// The source is written by name so that the Parcel constructor can turn it back with
		// valueOf.
		out.writeString(source.name());
	}
}
