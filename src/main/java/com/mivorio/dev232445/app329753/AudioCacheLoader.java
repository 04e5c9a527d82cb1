package com.mivorio.dev232445.app329753;

import android.app.IntentService;
import android.content.Intent;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/** Reads an audio cache from its file in the app's private files; with no file yet, the cache is empty. */
public class AudioCacheLoader extends IntentService {

	private static final String PREFIX = "com.mivorio.dev232445.app329753.";

	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String fileName = intent.getStringExtra(PREFIX + "extra.FILENAME");
		Intent result = new Intent(PREFIX + "AudioCacheLoader.broadcast.LOADED");
		// Stays empty when the file is missing or a read fails, so the broadcast always carries a
		// cache.
		AudioCacheMap cache = new AudioCacheMap();
		try {
			DataInputStream in = new DataInputStream(openFileInput(fileName));
			try {
				cache = AudioCacheMap.readFrom(in);
			} finally {
				// The stream is closed even when reading fails.
				in.close();
			}
		} catch (FileNotFoundException e) {
			// the first run: nothing cached yet
		} catch (IOException e) {
			// A read error is sent as ERROR with the empty cache. A missing file is sent as
			// LOADED.
			result.setAction(PREFIX + "AudioCacheLoader.broadcast.ERROR");
		}
		// The file name is sent back so that receivers can tell which cache was loaded.
		sendBroadcast(result.addCategory(Intent.CATEGORY_DEFAULT).putExtra(PREFIX + "extra.FILENAME", fileName)
				.putExtra(PREFIX + "extra.AUDIO_CACHE", cache));
	}
}
