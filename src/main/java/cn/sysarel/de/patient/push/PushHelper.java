/*
 * Starts Baidu push with the api_key value from BUtils.getMetaValue when BUtils.hasBind reports no
 * binding; otherwise it only resumes push if disabled, so a bound app never calls startWork again.
 */
package cn.sysarel.de.patient.push;

import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;

public class PushHelper {
	private static final String TAG = "PushHelper";

	public static void init(Context mContext) {
		initBaiduPush(mContext);
	}

	/**
	 * 初始化百度推送
	 */
	public static void initBaiduPush(Context mContext) {
		if (!BUtils.hasBind(mContext)) {
			Log.d(TAG + "_Push", "havn't bind. start Baidu push work");
			PushManager.startWork(mContext, 0,
					BUtils.getMetaValue(mContext, "api_key"));
		} else {
			if (!PushManager.isPushEnabled(mContext)) {
				Log.d(TAG, "bd push resume");
				PushManager.resumeWork(mContext);
			}
		}
	}
}
