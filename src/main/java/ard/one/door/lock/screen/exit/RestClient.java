/*
 * Blocking fetcher for one address. execute opens an HttpURLConnection, copies the whole body into
 * memory in 4 KB chunks, decodes it as UTF-8 and keeps it for getResponse, so the two calls go in
 * that order on the same instance. Being a network call, execute must not run on Android's main
 * thread.
 */
package ard.one.door.lock.screen.exit;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one URL. execute(0) sends an HTTP GET; getResponse() then gives the body, or null when
 * the request failed.
 */
public class RestClient {
	private final String url;
	private String response;

	public RestClient(String url) {
		this.url = url;
	}

	public void execute(int method) {
		// Cleared first, so a failed call reads as null rather than as an earlier body.
		response = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and each read give up after 10 s with an IOException, which lands in the
			// catch and leaves response null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream; n counts the bytes of this chunk, which may be
			// fewer than 4096.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			response = body.toString("UTF-8");
		} catch (IOException e) {
			Log.e("RestClient", e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public String getResponse() {
		return response;
	}
}
