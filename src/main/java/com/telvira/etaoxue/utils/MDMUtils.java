package com.telvira.etaoxue.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class MDMUtils {

	/** Request code of the camera capture started by selectPicsFromCamera. */
	public static final int ACTIVITY_IMAGE_CAPTURE = 101;
	/** Request code of the gallery pick started by selectPicFromLocal. */
	public static final int REQUEST_CODE_LOCAL = 102;

	/** Folder under external storage holding the app's photos and voice files. */
	private static final String ROOT_NAME = "etaoxueorg";

	/** Scaled-down pictures fit within this many pixels. */
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;
	/** compressImage lowers the JPEG quality until the picture fits in this many bytes. */
	private static final int MAX_BYTES = 100 * 1024;

	/**
	 * True when the connectivity service reports an active, connected network.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Formats a time in milliseconds (as text) relative to now: under a minute "刚刚", under an
	 * hour "N分钟前", under a day "N小时前", under 30 days "N天前", older "yyyy-MM-dd". A time in
	 * the future shows as "yyyy-MM-dd HH:mm". Text that is not a number is returned unchanged.
	 */
	public static String dateFormate(String millis) {
		long time;
		try {
			time = Long.parseLong(millis.trim());
		} catch (Exception e) {
			return millis;
		}
		long diff = System.currentTimeMillis() - time;
		if (diff < 0) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
		}
		long minute = 60 * 1000L;
		long hour = 60 * minute;
		long day = 24 * hour;
		if (diff < minute) {
			return "刚刚";
		} else if (diff < hour) {
			return diff / minute + "分钟前";
		} else if (diff < day) {
			return diff / hour + "小时前";
		} else if (diff < 30 * day) {
			return diff / day + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * False for null, empty or blank text.
	 */
	public static boolean isNotEmpty(String s) {
		return s != null && s.trim().length() > 0;
	}

	/**
	 * A new random 32-character lower-case hex id.
	 */
	public static String getUniqueString() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * The app's folder under external storage, created if missing, ending in a separator.
	 */
	public static String getSDRootDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), ROOT_NAME);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * Starts the camera for result (ACTIVITY_IMAGE_CAPTURE), writing to a new file under
	 * getSDRootDir()/photo/, and returns that file's path.
	 */
	public static String selectPicsFromCamera(Activity activity) {
		File dir = new File(getSDRootDir() + "photo");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, ACTIVITY_IMAGE_CAPTURE);
		return file.getAbsolutePath();
	}

	/**
	 * Starts the gallery picker for result (REQUEST_CODE_LOCAL). The result's data is a media
	 * Uri whose "_data" column holds the picture's path.
	 */
	public static void selectPicFromLocal(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	/**
	 * Loads the picture at path scaled down to fit about 480x800, for upload. Null if it cannot be
	 * decoded.
	 */
	public static Bitmap getimage(String path) {
		return decodeScaled(path, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Loads the picture at path scaled down to fit about 480x800 in the lighter RGB_565 format,
	 * for showing in an ImageView. Null if it cannot be decoded.
	 */
	public static Bitmap getimageByOption(String path) {
		return decodeScaled(path, Bitmap.Config.RGB_565);
	}

	private static Bitmap decodeScaled(String path, Bitmap.Config config) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = getSampleSize(opts.outWidth, opts.outHeight);
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = config;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * The smallest whole factor that brings width x height within MAX_WIDTH x MAX_HEIGHT, taking
	 * the longer side against 800.
	 */
	private static int getSampleSize(int width, int height) {
		if (width <= 0 || height <= 0) {
			return 1;
		}
		int maxW = width > height ? MAX_HEIGHT : MAX_WIDTH;
		int maxH = width > height ? MAX_WIDTH : MAX_HEIGHT;
		int sample = 1;
		while (width / sample > maxW || height / sample > maxH) {
			sample++;
		}
		return sample;
	}

	/**
	 * Re-encodes image as JPEG, lowering the quality from 100 in steps of 10 until it is under
	 * about 100KB (or the quality reaches 10), and returns the decoded result.
	 */
	public static Bitmap compressImage(Bitmap image) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > MAX_BYTES && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		ByteArrayInputStream in = new ByteArrayInputStream(baos.toByteArray());
		Bitmap result = BitmapFactory.decodeStream(in, null, null);
		return result != null ? result : image;
	}

	/**
	 * Writes bitmap as a JPEG named fileName in folder dir, creating the folder.
	 */
	public static void saveBitmap(Bitmap bitmap, String dir, String fileName) {
		if (bitmap == null) {
			return;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
