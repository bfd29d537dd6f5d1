/*
 * Stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils, written for this project (the library is
 * not served here). Members: BitmapUtils(Context), display(View, String).
 * display hands the picture on to universal-image-loader (ImageLoader.getInstance().displayImage
 * with the display options the app's ImageLoader configuration holds); the app's
 * MyApplication.onCreate initialises ImageLoader. Like xUtils it takes a web address or a plain
 * file path (a path starting with "/" becomes a file:// address for the loader).
 */
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class BitmapUtils {

	/**
	 * The context is not needed: the loader's caches come from the configuration the application
	 * gave ImageLoader.init.
	 */
	public BitmapUtils(Context context) {
	}

	public void display(View container, String uri) {
		if (uri != null && uri.startsWith("/")) {
			uri = ImageDownloader.Scheme.FILE.wrap(uri);
		}
		ImageLoader.getInstance().displayImage(uri, (ImageView) container);
	}
}
