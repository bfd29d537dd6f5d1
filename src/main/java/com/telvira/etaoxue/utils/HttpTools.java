/*
 * Holds one shared BitmapUtils instance and the placeholder drawables used for loading and failed
 * images. initBitmapUtils must run first: until then getBitmapUtils returns null and
 * getDefaultBitmapConfig builds configs with null drawables. getHeadIconBitmapConfig does not
 * depend on that state.
 */
package com.telvira.etaoxue.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.telvira.etaoxueorg.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class HttpTools {

	private static BitmapUtils bitmapUtils;
	
	private static Drawable loadingDrawable;
	
	private static Drawable failedDrawable;
	
	public static final synchronized BitmapUtils getBitmapUtils(){
		return bitmapUtils;
	}
	
	public static final BitmapDisplayConfig getDefaultBitmapConfig(Context context){
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(failedDrawable);
		config.setLoadingDrawable(loadingDrawable);
		return config;
	}
	
	public static final synchronized void initBitmapUtils(Context context){
		// Later calls do nothing, so the first Context passed in is the one the shared instance
		// keeps.
		if(bitmapUtils == null){
			bitmapUtils = new BitmapUtils(context);
			Resources res = context.getResources();
			// Both loading and failure use the same image, default_img.
			loadingDrawable = res.getDrawable(R.drawable.default_img);
			failedDrawable = res.getDrawable(R.drawable.default_img);
		}
	}
	
	public static final BitmapDisplayConfig getHeadIconBitmapConfig(Context context) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		Resources res = context.getResources();
		// New drawables are loaded on every call rather than cached, and both states use myphoto.
		Drawable loadingDrawable = res.getDrawable(R.drawable.myphoto);
		Drawable failedDrawable = res.getDrawable(R.drawable.myphoto);
		config.setLoadFailedDrawable(failedDrawable);
		config.setLoadingDrawable(loadingDrawable);
		return config;
	}
}
