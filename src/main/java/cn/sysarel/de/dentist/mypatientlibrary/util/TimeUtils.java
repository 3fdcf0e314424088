/*
 * Formats the current date or date-time as text, takes the year-month prefix of a string that
 * parses as a date or date-time, and turns a count of seconds into two-digit minutes:seconds text.
 * Each method builds its own SimpleDateFormat on every call, using the default time zone and
 * locale.
 */
package cn.sysarel.de.dentist.mypatientlibrary.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtils {
	// 获取当前的时间 年-月-日
	public static String getYMD() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String forMattedDate = df.format(c.getTime());
		return forMattedDate;
	}

	// 获取当前的时间 年-月-日 小时：分钟：秒
	public static String getCurrentTime() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String forMattedDate = df.format(c.getTime());
		return forMattedDate;
	}

	/**
	 * Returns null for null or empty input or for input that neither pattern parses; otherwise
	 * returns the first seven characters, i.e. the yyyy-MM part.
	 */
	public static String getYMFromString(String time) {
		String result = null;
		if (!TextUtils.isEmpty(time)) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (isFormat(df, time) || isFormat(df2, time)) {
				result = time.substring(0, 7);
			}
		}
		return result;

	}

	/**
	 * Any exception from parse counts as no match and its stack trace is printed.
	 */
	private static boolean isFormat(SimpleDateFormat df, String time) {
		boolean flag = false;
		try {
			df.parse(time);
			flag = true;
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	public static String secondToMinute(int second) {
		String min = null;
		String sec = null;
		// Minutes and seconds are each padded to two digits, e.g. 125 gives "02:05"; minutes are
		// not capped, so 6000 gives "100:00".
		if (second / 60 < 10) {
			min = "0" + second / 60;
		} else {
			min = String.valueOf(second / 60);
		}
		if (second % 60 < 10) {
			sec = "0" + second % 60;
		} else {
			sec = String.valueOf(second % 60);
		}
		return String.format("%s:%s", min, sec);
	}
}
