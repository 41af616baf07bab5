/*
 * Sends a Request as a form-encoded POST, using a new thread for each call, and parses the JSON
 * reply into an instance of the request's response type. The callback, if one is given, runs on
 * the main thread with the parsed response, or with null on any failure. Calling execute without a
 * callback sends the request and discards the result.
 */
package com.pelrinor.alone.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.pelrinor.alone.sdk.util.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 在后台线程把请求 POST 到服务器，应答在主线程交给回调 */
public class RequestExecutor {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void execute(OrderRequests.Request<?> request) {
		execute(request, null);
	}

	public static <T extends ResponseUtil> void execute(final OrderRequests.Request<T> request,
			final ResponseCallback<T> callback) {
		new Thread() {
			@Override
			public void run() {
				// send never throws: it logs errors and turns them into null, which is what the
				// callback then receives.
				final T response = send(request);
				if (callback != null) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(response);
						}
					});
				}
			}
		}.start();
	}

	private static <T extends ResponseUtil> T send(OrderRequests.Request<T> request) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(request.body().getBytes("UTF-8"));
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// getInputStream throws for HTTP error statuses, so those replies also end up as null.
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) {
					body.write(buf, 0, n);
				}
			}
			// The response class needs a no-argument constructor; json is assigned directly, which
			// compiles because ResponseUtil.json is protected and this class shares its package.
			T response = request.type.getDeclaredConstructor().newInstance();
			response.json = new JSONObject(body.toString("UTF-8"));
			return response;
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}
}
