/*
 * Stand-in for xUtils 2's com.lidroid.xutils.bitmap.BitmapDisplayConfig, written for this project
 * (the library is not served here). Members: setLoadingDrawable(Drawable),
 * setLoadFailedDrawable(Drawable), the two drawables HttpTools puts in its display configs.
 */
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

public class BitmapDisplayConfig {

	private Drawable loadingDrawable;
	private Drawable loadFailedDrawable;

	public void setLoadingDrawable(Drawable loadingDrawable) {
		this.loadingDrawable = loadingDrawable;
	}

	public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
		this.loadFailedDrawable = loadFailedDrawable;
	}
}
