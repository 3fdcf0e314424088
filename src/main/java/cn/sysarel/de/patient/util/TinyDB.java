/*
 * Each getInstance call builds a new wrapper, but all of them read and write the same default
 * SharedPreferences file, so values written here are seen by every other reader of that file.
 */
package cn.sysarel.de.patient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认 SharedPreferences 的简单读写
 */
public class TinyDB {
	private SharedPreferences preferences;

	private TinyDB(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static TinyDB getInstance(Context context) {
		return new TinyDB(context);
	}

	public void putString(String key, String value) {
		// apply() updates the in-memory values at once and writes to disk in the background.
		preferences.edit().putString(key, value).apply();
	}

	/**
	 * 没有保存时返回 ""
	 */
	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}
}
