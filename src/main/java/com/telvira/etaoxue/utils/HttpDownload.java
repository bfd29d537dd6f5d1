/*
 * Runs a single HTTP GET on a new thread, streams the body into a file, and hands a success or
 * failure flag to the main thread, where the caller's CallBack is called.
 */
package com.telvira.etaoxue.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file on a background thread and reports on the main thread.
 */
public class HttpDownload {

	public interface CallBack {
		void callSuccess();

		void callFaill();
	}

	/**
	 * Saves url to path, creating path's folder. A reply other than 200, or any I/O error, deletes
	 * the partial file and calls callFaill; otherwise callSuccess.
	 */
	public static void download(final String url, final String path, final CallBack callBack) {
		// Bound to the main looper rather than the caller's thread, so the CallBack methods run on
		// the main thread wherever download is called from.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = save(url, path);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null CallBack is allowed; the file is still written.
						if (callBack == null) {
							return;
						}
						if (ok) {
							callBack.callSuccess();
						} else {
							callBack.callFaill();
						}
					}
				});
			}
		}).start();
	}

	private static boolean save(String url, String path) {
		File file = new File(path);
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 s to connect and 30 s between reads; a timeout throws and takes the failure path.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Removes whatever is at path, including a partly written file.
			file.delete();
			return false;
		} finally {
			// Closed in the finally block so success and failure both release the file and the
			// connection; close errors are ignored.
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
			if (conn != null) conn.disconnect();
		}
	}
}
