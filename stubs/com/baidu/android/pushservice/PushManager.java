// Stand-in for com.baidu.android.pushservice.PushManager (a cloud push service). There is no cloud: it
// keeps, in the app's preferences, whether push work was started and is enabled, as the service reports it,
// and answers startWork as the service does, with a bind broadcast to the app (error code 0, new ids).
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "pushservice";
    private static final String KEY_STARTED = "started";
    private static final String KEY_ENABLED = "enabled";

    public static void startWork(Context context, int loginValue, String api_key) {
        prefs(context).edit().putBoolean(KEY_STARTED, true).putBoolean(KEY_ENABLED, true).apply();
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra("error_code", 0).putExtra("app_id", api_key)
                .putExtra("user_id", String.valueOf(UUID.randomUUID().getMostSignificantBits() >>> 1))
                .putExtra("channel_id", String.valueOf(UUID.randomUUID().getMostSignificantBits() >>> 1))
                .putExtra("request_id", UUID.randomUUID().toString()));
    }

    /** Resumes push work that was started before. */
    public static void resumeWork(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putBoolean(KEY_ENABLED, prefs.getBoolean(KEY_STARTED, false)).apply();
    }

    public static boolean isPushEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
