/*
 * Push-binding helpers around Baidu's PushManager. onBindToPush starts the push service with the
 * api_key meta-data value and records a bind flag in the default SharedPreferences through TinyDB,
 * and hasBind later reads that flag.
 */
package cn.sysarel.de.patient.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import cn.sysarel.de.patient.util.TinyDB;

import com.baidu.android.pushservice.PushManager;

public class BUtils {
	public static String logStringCache = "";

	/**
	 * 保存的日志内容，没有时返回 ""
	 */
	public static String getLogText(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("log_text", "");
	}

	/**
	 * "bind_flag" 为 "ok" 表示已绑定
	 */
	public static boolean hasBind(Context context) {
		// A missing key reads as "", which is not "ok", so a fresh install counts as unbound.
		return "ok".equals(TinyDB.getInstance(context).getString("bind_flag"));
	}

	/**
	 * 读取 AndroidManifest 中 application 的 meta-data，没有时返回 null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 开启推送并标记已绑定
	 */
	public static void onBindToPush(Context context) {
		PushManager.startWork(context, 0, getMetaValue(context, "api_key"));
		// The flag is written as soon as work is requested, before DentistPushReceiver.onBind
		// reports whether binding succeeded.
		TinyDB.getInstance(context).putString("bind_flag", "ok");
	}
}
