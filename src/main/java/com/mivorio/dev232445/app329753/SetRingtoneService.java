/*
 * Handles one intent at a time on the IntentService worker thread. It reads the item, folder and
 * type extras, picks the public folder for the type, writes the audio there through open and copy,
 * and registers it with the media store before making it the default. From API 29 the bytes go
 * through the inserted content URI. Below that they go to a file path first, and the entry is
 * inserted afterwards with its DATA column. An IOException or RuntimeException anywhere in these
 * steps sends the ERROR broadcast instead.
 */
package com.mivorio.dev232445.app329753;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Makes a track the default ringtone, notification or alarm sound: copies it into that folder of
 * external storage, adds it to the media store and sets it as the default of its type. Broadcasts
 * RINGTONE_SET, or ERROR.
 */
public class SetRingtoneService extends IntentService {

	private static final String PREFIX = "com.mivorio.dev232445.app329753.SetRingtoneService.";

	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AudioItem item = intent.getParcelableExtra(PREFIX + "AUDIO_ITEM");
		String folder = intent.getStringExtra(PREFIX + "AUDIO_FOLDER");
		// A missing type counts as a ringtone, and any type other than alarm or notification is
		// also written to the Ringtones folder.
		int type = intent.getIntExtra(PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
		String result = "RINGTONE_SET";
		try {
			String directory = type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS
					: type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS : Environment.DIRECTORY_RINGTONES;
			String name = new File(item.getUri().replaceAll("[?#].*", "")).getName();
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
			// Each flag is true only when the type is its own, so an unknown type sets none of the
			// three.
			values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
			values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
			Uri uri;
			if (Build.VERSION.SDK_INT >= 29) {
				// The media store keeps the file: it is written through the new entry.
				values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
				values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
				uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
				// A null URI skips the copy, and the check below then reports it.
				if (uri != null)
					copy(open(item, folder), getContentResolver().openOutputStream(uri));
			} else {
				File target = new File(Environment.getExternalStoragePublicDirectory(directory), name);
				// The result of mkdirs is not checked; if the folder can't be made, opening the
				// FileOutputStream throws and ends in ERROR.
				target.getParentFile().mkdirs();
				copy(open(item, folder), new FileOutputStream(target));
				values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
				uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(target.getAbsolutePath()), values);
			}
			// A null insert on either branch becomes an IOException, so it leads to the ERROR
			// broadcast.
			if (uri == null)
				throw new IOException("the media store did not take " + name);
			RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
		} catch (IOException | RuntimeException e) {
			Log.w("SetRingtoneService", "cannot set " + item.getUri(), e);
			result = "ERROR";
		}
		// The action is PREFIX plus RINGTONE_SET or ERROR, with the default category added.
		sendBroadcast(new Intent(PREFIX + result).addCategory(Intent.CATEGORY_DEFAULT));
	}

	/** The track's audio: an asset in the playlist's folder, a local file, or a remote file. */
	private InputStream open(AudioItem item, String folder) throws IOException {
		// An asset is looked up under the playlist folder, e.g. folder "Podcast7628" and URI
		// "intro_7628.wav" open "Podcast7628/intro_7628.wav". A URI that is neither an asset nor a
		// local file is opened as a URL.
		if (item.isAsset())
			return getAssets().open(folder + "/" + item.getUri());
		if (item.isLocalFile())
			return new FileInputStream(item.getUri());
		return new URL(item.getUri()).openStream();
	}

	/**
	 * Copies in 16 KiB chunks until read returns 0 or -1, then closes the output and the input in
	 * finally, even when the copy fails.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[16384];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		} finally {
			out.close();
			in.close();
		}
	}
}
