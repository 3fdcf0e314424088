/*
 * Process-wide registry of open activities, oldest first, filled by BaseActivity's onCreate and
 * onDestroy so that screens can be found or closed together.
 */
package cn.sysarel.de.patient.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存打开的页面
 */
public class MyActivityManager {
	private static MyActivityManager instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	public static MyActivityManager getScreenManager() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 最新的未关闭页面，没有时返回 null
	 */
	public Activity currentActivity() {
		// Walks back from the newest entry, skipping screens that are finishing but not yet
		// destroyed.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			Activity activity = activityList.get(i);
			if (!activity.isFinishing()) {
				return activity;
			}
		}
		return null;
	}

	public void popAllActivity() {
		// Loops over a copy so that removals made while finishing cannot disturb the iteration;
		// the list is cleared afterwards in any case.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
