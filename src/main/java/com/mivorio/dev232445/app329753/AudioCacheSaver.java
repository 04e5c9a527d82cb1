/*
 * Works on the IntentService worker thread. It takes the file name and the cache from the intent
 * and writes the cache with AudioCacheMap.writeTo into a private app file of that name. It then
 * broadcasts SAVED or ERROR, carrying the file name so the requester can match the reply.
 */
package com.mivorio.dev232445.app329753;

import android.app.IntentService;
import android.content.Intent;

import java.io.DataOutputStream;
import java.io.IOException;

/** Writes an audio cache to its file in the app's private files. */
public class AudioCacheSaver extends IntentService {

	private static final String PREFIX = "com.mivorio.dev232445.app329753.";

	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String fileName = intent.getStringExtra(PREFIX + "extra.FILENAME");
		AudioCacheMap cache = intent.getParcelableExtra(PREFIX + "extra.AUDIO_CACHE");
		String result = "SAVED";
		try {
			// MODE_PRIVATE without MODE_APPEND replaces the file's earlier contents on each save.
			DataOutputStream out = new DataOutputStream(openFileOutput(fileName, MODE_PRIVATE));
			try {
				cache.writeTo(out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			result = "ERROR";
		}
		// The result string picks which of the two broadcast actions is sent.
		sendBroadcast(new Intent(PREFIX + "AudioCacheSaver.broadcast." + result).addCategory(Intent.CATEGORY_DEFAULT)
				.putExtra(PREFIX + "extra.FILENAME", fileName));
	}
}
