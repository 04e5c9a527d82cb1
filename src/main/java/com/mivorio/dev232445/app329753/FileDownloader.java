/*
 * Runs each download request on one HandlerThread, so requests queue and run in order. CANCEL
 * requests are handled on the main thread and only add the URI to a shared set that the download
 * loop polls between reads. pending counts queued and running downloads, and the service stops
 * itself when it drops to zero. Each download checks the HTTP code, the content type and the
 * target file before writing, then streams to disk and reports through broadcasts in the default
 * category.
 */
package com.mivorio.dev232445.app329753;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads a URI to a file over HTTP, one download at a time on its own thread, and reports
 * DOWNLOADING, PROGRESS, DOWNLOADED, CANCELLED or ERROR. A CANCEL request stops the running download
 * at once; a partial file is deleted.
 */
public class FileDownloader extends Service {

	private static final String PREFIX = "com.mivorio.dev232445.app329753.";
	private static final String EXTRA_FROM_URI = PREFIX + "extra.FROM_URI";
	private static final String EXTRA_TO_PATH = PREFIX + "extra.TO_PATH";
	private static final long PROGRESS_MILLIS = 500;

	/**
	 * Touched by both the main thread and the worker, hence the synchronized set.
	 */
	private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());
	private HandlerThread thread;
	private Handler worker;
	private int pending;

	@Override
	public void onCreate() {
		super.onCreate();
		thread = new HandlerThread("FileDownloader");
		thread.start();
		worker = new Handler(thread.getLooper());
	}

	@Override
	public void onDestroy() {
		thread.quit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		if (intent != null && (PREFIX + "FileDownloader.action.CANCEL").equals(intent.getAction())) {
			cancelled.add(intent.getStringExtra(EXTRA_FROM_URI));
		} else if (intent != null) {
			pending++;
			worker.post(new Runnable() {
				@Override
				public void run() {
					download(intent);
					// Runs after download returns, whether the download succeeded, was cancelled
					// or failed with an IOException, which download catches itself.
					finished(startId);
				}
			});
		}
		return START_NOT_STICKY;
	}

	private synchronized void finished(int startId) {
		// stopSelf(startId) stops the service only if startId is the latest start, so a request
		// that arrived meanwhile keeps it running.
		if (--pending == 0)
			stopSelf(startId);
	}

	private void download(Intent request) {
		String fromUri = request.getStringExtra(EXTRA_FROM_URI);
		String toPath = request.getStringExtra(EXTRA_TO_PATH);
		File file = new File(toPath);
		// AudioCacheService cancels only a running download, so a mark left here came after its
		// download had ended and must not stop this one.
		cancelled.remove(fromUri);
		boolean opened = false;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(fromUri).openConnection();
			String accept = request.getStringExtra(PREFIX + "extra.ACCEPT_HEADER");
			if (accept != null)
				connection.setRequestProperty("Accept", accept);
			try {
				int code = connection.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK)
					throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
				String type = connection.getContentType();
				ArrayList<String> unacceptable = request.getStringArrayListExtra(PREFIX + "extra.UNACCEPTABLE_MIME_TYPES");
				// Only the MIME type before any ";" is compared, so "audio/mpeg; charset=x" is
				// checked as "audio/mpeg".
				if (type != null && unacceptable != null && unacceptable.contains(type.split(";")[0].trim()))
					throw new IOException("unacceptable content type " + type);
				if (file.exists() && !request.getBooleanExtra(PREFIX + "extra.OVERWRITE", false))
					throw new IOException(toPath + " exists");
				broadcast(new Intent(PREFIX + "FileDownloader.broadcast.DOWNLOADING").putExtra(EXTRA_FROM_URI, fromUri).putExtra(EXTRA_TO_PATH, toPath));
				// This is -1 when the server sends no length, and PROGRESS then carries -1 as the
				// total.
				long total = connection.getContentLength();
				long done = 0;
				long reported = 0;
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file);
				// From here on a failure deletes the file, since it may hold a partial body.
				// Before this point an existing file must be left alone.
				opened = true;
				try {
					byte[] buffer = new byte[16384];
					for (int n; (n = in.read(buffer)) > 0;) {
						// A cancel is seen only when the next chunk arrives. remove also clears
						// the mark, so it cannot cancel a later download of the same URI.
						if (cancelled.remove(fromUri)) {
							out.close();
							file.delete();
							broadcast(new Intent(PREFIX + "FileDownloader.broadcast.CANCELLED").putExtra(EXTRA_FROM_URI, fromUri));
							return;
						}
						out.write(buffer, 0, n);
						done += n;
						long now = System.currentTimeMillis();
						// reported starts at 0, so the first chunk always reports. After that at
						// most one PROGRESS goes out every 500 ms, and the call after the loop
						// reports the full count.
						if (now - reported >= PROGRESS_MILLIS) {
							reported = now;
							progress(fromUri, done, total);
						}
					}
				} finally {
					out.close();
				}
				progress(fromUri, done, total);
				broadcast(new Intent(PREFIX + "FileDownloader.broadcast.DOWNLOADED").putExtra(EXTRA_FROM_URI, fromUri).putExtra(EXTRA_TO_PATH, toPath)
						.putExtra(PREFIX + "extra.AUTOPLAY", request.getBooleanExtra(PREFIX + "extra.AUTOPLAY", false)));
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			if (opened)
				file.delete();
			broadcast(new Intent(PREFIX + "FileDownloader.broadcast.ERROR").putExtra(EXTRA_FROM_URI, fromUri)
					.putExtra(PREFIX + "extra.ERROR_MESSAGE", String.valueOf(e.getMessage())));
		}
	}

	private void progress(String fromUri, long done, long total) {
		broadcast(new Intent(PREFIX + "FileDownloader.broadcast.PROGRESS").putExtra(EXTRA_FROM_URI, fromUri)
				.putExtra(PREFIX + "extra.PROGRESS_BYTES", done).putExtra(PREFIX + "extra.TOTAL_BYTES", total));
	}

	private void broadcast(Intent intent) {
		sendBroadcast(intent.addCategory(Intent.CATEGORY_DEFAULT));
	}
}
