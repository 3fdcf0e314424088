/*
 * Static helpers for MD5 hashing, network state, the app's own version and the device IMEI; the
 * login tests hash passwords with getMD5 the same way the app does.
 */
package cn.sysarel.de.patient.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.sysarel.de.dentist.mypatientlibrary.util.DeviceUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	/**
	 * MD5，小写十六进制
	 */
	public static String getMD5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(
					str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns a signed byte into 0..255 so %02x gives two digits: byte -1
				// becomes "ff", and the 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 is an algorithm every Java platform must provide, so this branch is not expected
			// to run.
			throw new RuntimeException(e);
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which is reported as not connected.
		return info != null && info.isConnected();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed, so the wrapped exception is not expected.
			throw new RuntimeException(e);
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static String getIMEI(Context context) {
		return DeviceUtils.getIMEI(context);
	}
}
