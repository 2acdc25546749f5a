/*
 * Fetches a URL on a new background thread. On HTTP 200 it decodes the whole body as UTF-8 and
 * passes it to the handler on the main thread. Other status codes and I/O errors are only logged,
 * so the handler is never called for them.
 */
package com.evvator.apps.mobile.bevaframework.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpClient {

	public void get(String url, AsyncHttpResponseHandler handler) {
		// Bound to the main looper whatever thread calls get, so the callback always lands on the
		// UI thread.
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.w("AsyncHttpClient", "HTTP " + conn.getResponseCode() + " " + url);
					return;
				}
				String content = new String(conn.getInputStream().readAllBytes(), "UTF-8");
				// Posting instead of calling directly keeps onSuccess off the network thread; it
				// runs only when the main looper next processes its queue.
				main.post(() -> handler.onSuccess(content));
			} catch (IOException e) {
				Log.w("AsyncHttpClient", url, e);
			}
		}).start();
	}
}
