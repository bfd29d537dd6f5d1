/*
 * Reads and writes typed key-value pairs, including the login token, through a SharedPreferences
 * file that is looked up again on each call. unRegistUser resets the store and also clears the
 * draft files under the app cache directory.
 */
package com.telvira.etaoxue.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * 客户端配置信息保存到Preferences，包括用户TOKEN <br>
 * All values live in the private "user_infor" file, and every write is committed
 * synchronously.
 */
public class Preferences {

	private Context context;

	public Preferences(Context mContext) {
		this.context = mContext;
	}

	public void save(String key, String value) {
		SharedPreferences sp = getUserPreference();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void save(String key, boolean value) {
		SharedPreferences sp = getUserPreference();
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void save(String key, int value) {
		SharedPreferences sp = getUserPreference();
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * A missing key reads as true, not false.
	 */
	public boolean getBoolean(String key) {
		SharedPreferences sp = getUserPreference();
		return sp.getBoolean(key, true);
	}

	public int getInt(String key) {
		SharedPreferences sp = getUserPreference();
		// A missing key reads as -1, so callers cannot tell a stored -1 from an absent key.
		return sp.getInt(key, -1);
	}

	public String get(String key) {
		SharedPreferences sp = getUserPreference();
		return sp.getString(key, null);
	}

	/**
	 * The default applies only when the key is absent, because a stored string is never null.
	 */
	public String get(String key, String defaultvalue) {
		SharedPreferences sp = getUserPreference();
		String temp = sp.getString(key, null);
		if (temp != null) {
			return temp;
		} else {
			return defaultvalue;
		}
	}

	/**
	 * Stored under the key "token", which getToken reads back.
	 */
	public void savaToken(String token) {
		this.save("token", token);
	}

	public String getToken() {
		return this.get("token");
	}

	public void remove(String key) {
		SharedPreferences sp = getUserPreference();
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}

	private SharedPreferences getUserPreference() {
		SharedPreferences sp = context.getSharedPreferences("user_infor",
				Context.MODE_PRIVATE);
		return sp;
	}

	public void unRegistUser() {
		SharedPreferences sp = getUserPreference();
		SharedPreferences.Editor editor = sp.edit();
		// Clearing and putting isFirst in the same commit leaves isFirst=false as the only key
		// afterwards.
		editor.clear();
		editor.putBoolean("isFirst", false);
		editor.commit();
		File datadir = context.getCacheDir();
		File file = new File(datadir.getPath() + "/draft");
		if (file.exists()) {
			File[] subFiles = file.listFiles();
			// Only direct children of the draft directory are deleted; File.delete fails on a
			// subdirectory that still has contents.
			for (File f : subFiles) {
				f.delete();
			}
		}
	}
}
