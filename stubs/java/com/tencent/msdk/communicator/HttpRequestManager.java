/*
 * Stand-in for Tencent's MSDK HTTP client: postTextAsync POSTs the body on its own thread and
 * tells the listener on the main thread: onSuccess for HTTP 200, else onFailure (status -1 and
 * the error text when no answer came).
 */
package com.tencent.msdk.communicator;

import android.os.Handler;
import android.os.Looper;

import com.tencent.msdk.tools.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpRequestManager {
	private final IHttpRequestListener listener;

	public HttpRequestManager(IHttpRequestListener listener) {
		this.listener = listener;
	}

	public void postTextAsync(final String url, final String body, final int id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				post(url, body, id);
			}
		}, "HttpRequestManager-" + id).start();
	}

	private void post(String url, String body, final int id) {
		int status = -1;
		String reply;
		HttpURLConnection conn = null;
		try {
			byte[] data = body.getBytes(StandardCharsets.UTF_8);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			status = conn.getResponseCode();
			reply = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
		} catch (IOException e) {
			Logger.d("post " + url + " failed: " + e);
			reply = e.toString();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		final int code = status;
		final String text = reply;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (code == HttpURLConnection.HTTP_OK) {
					listener.onSuccess(text, code, id);
				} else {
					listener.onFailure(text, code, id);
				}
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) != -1;) {
			buf.write(chunk, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
