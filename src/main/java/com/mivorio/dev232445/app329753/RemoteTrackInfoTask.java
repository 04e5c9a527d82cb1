/*
 * Downloads the 7.html page from the stream URL's server on a background thread, parses it into
 * StreamInfo, and passes the result to the callback on the UI thread. Any IOException yields
 * StreamInfo.empty(). After cancel, AsyncTask skips onPostExecute, so the callback is not called.
 */
package com.mivorio.dev232445.app329753;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Asks the SHOUTcast server of a live stream URL for its 7.html stream info. */
class RemoteTrackInfoTask extends AsyncTask<String, Void, StreamInfo> implements Cancelable {

	private final StreamInfoCallback callback;

	RemoteTrackInfoTask(StreamInfoCallback callback) {
		this.callback = callback;
	}

	@Override
	protected StreamInfo doInBackground(String... urls) {
		try {
			URL stream = new URL(urls[0]);
			HttpURLConnection connection = (HttpURLConnection) new URL(stream, "/7.html").openConnection();
			// SHOUTcast answers browsers only.
			connection.setRequestProperty("User-Agent", "Mozilla/5.0");
			try {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream page = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				// The whole response is read until read returns -1, and it is then decoded as
				// UTF-8.
				for (int n; (n = in.read(buffer)) > 0;)
					page.write(buffer, 0, n);
				return StreamInfo.parse(page.toString("UTF-8"));
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			// This also covers a malformed URL, since MalformedURLException is an IOException.
			return StreamInfo.empty();
		}
	}

	@Override
	protected void onPostExecute(StreamInfo info) {
		callback.onStreamInfo(info);
	}
}
