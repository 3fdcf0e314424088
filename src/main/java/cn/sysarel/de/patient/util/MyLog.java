/*
 * Debug logging that stays silent in release builds through BuildConfig.DEBUG.
 */
package cn.sysarel.de.patient.util;

import android.util.Log;

import cn.sysarel.de.patient.BuildConfig;

public class MyLog {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
