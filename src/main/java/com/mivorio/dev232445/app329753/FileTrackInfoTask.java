/*
 * Reads artist, album, year and genre from a local file path on a background thread. It hands them
 * to the listener on the main thread, or null when the file can't be read. read and release are
 * static and work on any retriever.
 */
package com.mivorio.dev232445.app329753;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

/** Reads the tags of an audio file on this device. */
class FileTrackInfoTask extends AsyncTask<String, Void, TrackMetadata> implements Cancelable {

	private final MetadataListener listener;

	FileTrackInfoTask(MetadataListener listener) {
		this.listener = listener;
	}

	static TrackMetadata read(MediaMetadataRetriever retriever) {
		return new TrackMetadata(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
				retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM),
				retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR),
				retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE));
	}

	static void release(MediaMetadataRetriever retriever) {
		try {
			// release may throw, and once the tags are read nothing depends on it, so any failure
			// is ignored.
			retriever.release();
		} catch (IOException | RuntimeException e) {
			// nothing more to free
		}
	}

	@Override
	protected TrackMetadata doInBackground(String... paths) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(paths[0]);
			return read(retriever);
		} catch (RuntimeException e) {
			return null;
		} finally {
			release(retriever);
		}
	}

	@Override
	protected void onPostExecute(TrackMetadata metadata) {
		listener.onMetadata(metadata);
	}
}
