/*
 * Reads track tags on a background thread. The retriever opens the first descriptor's byte range,
 * the tags are read through FileTrackInfoTask.read, and the retriever is released. The result, or
 * null when the source cannot be read, goes to the listener on the UI thread.
 */
package com.mivorio.dev232445.app329753;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

/** Reads the tags of an asset audio file. */
class AssetInfoTask extends AsyncTask<AssetFileDescriptor, Void, TrackMetadata> implements Cancelable {

	private final MetadataListener listener;

	AssetInfoTask(MetadataListener listener) {
		this.listener = listener;
	}

	@Override
	protected TrackMetadata doInBackground(AssetFileDescriptor... assets) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Offset and length select the asset's bytes inside the package file; only the first
			// descriptor is used.
			retriever.setDataSource(assets[0].getFileDescriptor(), assets[0].getStartOffset(), assets[0].getLength());
			return FileTrackInfoTask.read(retriever);
		} catch (RuntimeException e) {
			return null;
		} finally {
			FileTrackInfoTask.release(retriever);
		}
	}

	@Override
	protected void onPostExecute(TrackMetadata metadata) {
		listener.onMetadata(metadata);
	}
}
