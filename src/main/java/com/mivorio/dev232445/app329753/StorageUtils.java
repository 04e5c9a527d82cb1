package com.mivorio.dev232445.app329753;

import android.os.Environment;

/** The state of external storage, where the audio cache and ringtones are kept. */
final class StorageUtils {

	static boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		// A read-only mount still counts as readable.
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	/**
	 * Only a plain MOUNTED state allows writing; read-only gives false.
	 */
	static boolean isExternalStorageWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
