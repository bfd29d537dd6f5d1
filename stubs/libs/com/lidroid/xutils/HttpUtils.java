/*
 * Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils, written for this project (the library is
 * not served here). Members: HttpUtils(), send(HttpMethod, String, RequestParams,
 * RequestCallBack<String>), download(String, String, RequestCallBack<File>),
 * configDefaultHttpCacheExpiry(long).
 * It does real HTTP with the platform's HttpURLConnection on a background thread. onStart runs on
 * the calling thread before the request starts; onLoading(total, current, false) for each piece of
 * the answer received, then onSuccess or onFailure, are always posted to the main thread (never
 * called from the background thread). A status outside 2xx or an I/O error gives
 * onFailure(HttpException, message).
 */
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

	/** Connect and read timeout, xUtils' default of 15 seconds. */
	private static final int TIMEOUT = 15 * 1000;

	private static final Executor EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Kept as the library's default cache expiry; nothing is cached, since every call of the app
	 * is a POST, which xUtils never caches.
	 */
	private static long defaultExpiry = 60 * 1000;

	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		defaultExpiry = expiry;
		return this;
	}

	public void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url);
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", params.getContentType());
					OutputStream out = conn.getOutputStream();
					try {
						params.writeTo(out);
					} finally {
						out.close();
					}
					int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						postFailure(handler, callBack, new HttpException(code, conn.getResponseMessage()));
						return;
					}
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					transfer(conn, body, handler, callBack);
					postSuccess(handler, callBack, new ResponseInfo<String>(body.toString("UTF-8")));
				} catch (IOException e) {
					postFailure(handler, callBack, new HttpException(e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * Fetches url with GET and writes it to the file target, creating its folders.
	 */
	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url);
					int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						postFailure(handler, callBack, new HttpException(code, conn.getResponseMessage()));
						return;
					}
					File file = new File(target);
					File dir = file.getAbsoluteFile().getParentFile();
					if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
						throw new IOException("cannot create folder " + dir);
					}
					OutputStream out = new FileOutputStream(file);
					try {
						transfer(conn, out, handler, callBack);
					} finally {
						out.close();
					}
					postSuccess(handler, callBack, new ResponseInfo<File>(file));
				} catch (IOException e) {
					postFailure(handler, callBack, new HttpException(e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	/**
	 * Copies the answer's body to out, posting onLoading(total, received so far, false) after each
	 * piece; total is the Content-Length, -1 when the server did not send one.
	 */
	private static void transfer(HttpURLConnection conn, OutputStream out, Handler handler,
			final RequestCallBack<?> callBack) throws IOException {
		final long total = conn.getContentLengthLong();
		InputStream in = conn.getInputStream();
		try {
			byte[] buffer = new byte[8192];
			long received = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				received += n;
				final long current = received;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onLoading(total, current, false);
					}
				});
			}
		} finally {
			in.close();
		}
	}

	private static <T> void postSuccess(Handler handler, final RequestCallBack<T> callBack,
			final ResponseInfo<T> info) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private static void postFailure(Handler handler, final RequestCallBack<?> callBack,
			final HttpException error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}
}
