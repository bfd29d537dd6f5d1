/*
 * Displays images through the Universal Image Loader singleton, which must already be initialized.
 * Each overload builds a new DisplayImageOptions with memory and disk caching and EXIF handling,
 * then starts an asynchronous load into the ImageView. The overloads differ in placeholder image,
 * corner radius and scale type. Every call overwrites the shared static options field, so it holds
 * whatever the last call built.
 */
package com.telvira.etaoxue.utils;

import android.widget.ImageView;

import com.telvira.etaoxueorg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class RoundImgLoader {

	/**
	 * Public and replaced on every display call; reading it gives the options of the most recent
	 * call from any thread.
	 */
	public static DisplayImageOptions options;

	/**
	 * 显示圆角图片
	 * 
	 * @param URL
	 *            请求地址
	 * @param v
	 *            图片显示的控件
	 * **/
	public static void display(String URL, ImageView v) {
		// The corner radius is fixed at 5 pixels, with myphoto for loading, empty URI and failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.myphoto)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.myphoto)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.myphoto) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(5)).build();

		ImageLoader.getInstance().displayImage(URL, v, options);

	}

	public static void display(String URL, ImageView v, int round) {
		// Unlike the other overloads, this one uses default_img for all three placeholder states
		// and takes the radius from the caller.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_img)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_img) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(round)).build();

		ImageLoader.getInstance().displayImage(URL, v, options);

	}

	/**
	 * 显示图片
	 * 
	 * @param URL
	 *            请求地址
	 * @param v
	 *            图片显示的控件
	 * @param type
	 *            图片的缩放类型
	 * **/
	public static void display(String URL, ImageView v, ImageScaleType type) {
		// No displayer is set, so corners are not rounded despite the class name; only the scale
		// type differs from the library default.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.myphoto)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.myphoto)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.myphoto) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(type).build();
		ImageLoader.getInstance().displayImage(URL, v, options);

	}

	public static void display(String URL, ImageView v, ImageScaleType type,
			int round) {
		// Combines the caller's scale type and corner radius with the myphoto placeholders.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.myphoto)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.myphoto)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.myphoto) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(type).displayer(new RoundedBitmapDisplayer(round)).build();
		ImageLoader.getInstance().displayImage(URL, v, options);

	}
}
