package com.mivorio.dev232445.app329753;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A web server on this machine for the tests. The JVM's HTTP proxy setting points every http URL the
 * app names at it, so the app's feed and audio URLs are served from here.
 */
final class WebServer implements AutoCloseable {

	private final HttpServer server;
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, CountDownLatch> holds = new HashMap<>();

	WebServer() throws IOException {
		// Port 0 lets the system pick a free port on the loopback address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Through the proxy, the request line holds the whole URL, so entries keyed by full
			// URL match. Entries keyed by path match requests made to url().
			byte[] body = files.get(exchange.getRequestURI().toString());
			CountDownLatch hold = holds.get(exchange.getRequestURI().toString());
			// A length of -1 sends a 404 with no body.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				try (OutputStream out = exchange.getResponseBody()) {
					// Without a latch, half is 0 and the whole body goes in the second write.
					int half = hold == null ? 0 : body.length / 2;
					out.write(body, 0, half);
					out.flush();
					if (hold != null)
						try {
							// Waits for the latch at most 10 s, then sends the rest anyway.
							hold.await(10, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					out.write(body, half, body.length - half);
				} catch (IOException e) {
					// the client went away
				}
			exchange.close();
		});
		server.start();
		// HttpURLConnection reads these JVM-wide properties for every http URL. close() clears
		// them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** The URL of a path on this server, for requests that go to it directly. */
	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Serves a test resource at that URL, or at that path of this server. */
	WebServer serve(String url, String resource) throws IOException {
		try (InputStream in = getClass().getResourceAsStream(resource)) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			files.put(url, bytes.toByteArray());
		}
		return this;
	}

	/** Serves the bytes at that URL, sending the second half only once the latch is released. */
	WebServer serve(String url, byte[] body, CountDownLatch hold) {
		files.put(url, body);
		if (hold != null)
			holds.put(url, hold);
		return this;
	}

	@Override
	public void close() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// Stops at once, without waiting for open exchanges.
		server.stop(0);
	}
}
