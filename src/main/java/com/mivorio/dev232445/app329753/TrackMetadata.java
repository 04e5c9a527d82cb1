package com.mivorio.dev232445.app329753;

/** The tags of an audio file. Each is null when the file has none. */
final class TrackMetadata {

	private final String artist;
	private final String album;
	private final String year;
	private final String genre;

	/**
	 * Any tag may be null; nothing here turns a missing tag into an empty string.
	 */
	TrackMetadata(String artist, String album, String year, String genre) {
		this.artist = artist;
		this.album = album;
		this.year = year;
		this.genre = genre;
	}

	String getArtist() {
		return artist;
	}

	String getAlbum() {
		return album;
	}

	String getYear() {
		return year;
	}

	String getGenre() {
		return genre;
	}
}
