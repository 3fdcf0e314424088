/*
 * Converts between date strings, millisecond times and int second timestamps, and derives weekday
 * names and current-time pieces. getLongTime and getLongTime2 produce second values that
 * getStrTime, getStrTime2, getWeeks, isAfterTime and the two date comparisons consume. Most
 * methods build a fresh SimpleDateFormat per call; the static formats are shared, and getWeeks
 * reads format3. All parsing and formatting use the device's default locale and time zone.
 */
package cn.sysarel.de.patient.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Suppresses the lint warning for building SimpleDateFormat without an explicit Locale, which
 * every formatter in this class does.
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	static SimpleDateFormat format = new SimpleDateFormat(
			"MM/dd/yyyy HH:mm:ss");
	static SimpleDateFormat format2 = new SimpleDateFormat("HH");
	static SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd");
	static SimpleDateFormat format4 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	static SimpleDateFormat format5 = new SimpleDateFormat("HH:mm");

	/**
	 * 比如：20120101>>2012-01-01
	 */

	public static String stringDateChange(String date) {
		// Only an exactly eight-character input is rewritten, so "20120101" becomes "2012-01-01".
		// Any other length, such as an already dashed date, is returned unchanged.
		if (date.length() == "20120101".length()) {
			String year = date.substring(0, 4);
			String month = date.substring(4, 6);
			String day = date.substring(6, date.length());
			date = year + "-" + month + "-" + day;
		}
		return date;
	}

	public static String getMillon(long time) {
		// time is in milliseconds, unlike the int second values used by getStrTime and
		// getLongTime.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String date = formatter.format(time);
		return date;
	}

	public static String getMillons(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		String date = formatter.format(time);
		return date;
	}

	public static String getDay(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String date = formatter.format(time);
		return date;
	}

	public static String getSMillon(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd-HH-mm-ss-SSS");
		String date = formatter.format(time);
		return date;

	}

	/*
	 * 将int型时间戳转换成 星期几
	 */
	public static String getWeeks(int date) {
		MyLog.d("Week","-------------------->junedate"+getStrTime2(date));
		// The second timestamp is reduced to a "yyyy-MM-dd" string and parsed back, which sets the
		// Calendar to local midnight of that day. If parsing fails, the Calendar keeps the current
		// time, so today's weekday is returned.
		String time = getStrTime2(date);
		String Week = "星期";
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format3.parse(time));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		switch (c.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			Week += "日";
			break;
		case Calendar.MONDAY:
			Week += "一";
			break;
		case Calendar.TUESDAY:
			Week += "二";
			break;
		case Calendar.WEDNESDAY:
			Week += "三";
			break;
		case Calendar.THURSDAY:
			Week += "四";
			break;
		case Calendar.FRIDAY:
			Week += "五";
			break;
		case Calendar.SATURDAY:
			Week += "六";
			break;
		// Calendar.DAY_OF_WEEK yields only 1 to 7, all matched above, so this branch is not
		// reached.
		default:
			Week = "error";
		}
		MyLog.d("Week","-------------------->juneweekDate"+Week);
		return Week;
	}
	
	/**
	 * 判断某一时刻（毫秒）是否在今天零点之前
	 */
	public static boolean isBeforeToday(long longDay) {
			boolean isSuccess = false;

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			try {
				MyLog.d("TImeUtil", "------测试1" + longDay);
				MyLog.d("TImeUtil", "------测试2" + System.currentTimeMillis());
				// Formatting now as a date and parsing it back gives today's local midnight in
				// milliseconds. longDay must be in milliseconds, so any moment yesterday returns
				// true and today at 00:00 exactly returns false.
				String day = sdf.format(new Date());
				Date d = sdf.parse(day);
				long nowday = d.getTime();
				MyLog.d("TImeUtil", "------测试3" + nowday);
				if (longDay < nowday) {
					isSuccess = true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return isSuccess;
		}
		

	/**
	 * 根据字符串日期求星期
	 */
	public static String getWeek(String sdate) {

		Date date = VeDate.strToDate(sdate);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// "EEEE" gives the full weekday name in the default locale, unlike the fixed Chinese names
		// in getWeeks and getWeekByFormat.
		return new SimpleDateFormat("EEEE").format(c.getTime());
	}

	/**
	 * 根据给出的时间返回是星期几
	 * 
	 * @param date
	 *            格式：20140725
	 */
	public static String getWeekByFormat(String date) {

		String weekday = "";
		// Expects "yyyyMMdd". The month is one-based in the input but zero-based in Calendar, so
		// "20140725" becomes set(2014, 6, 25).
		int year = Integer.parseInt(date.substring(0, 4));
		int month = Integer.parseInt(date.substring(4, 6));
		int day = Integer.parseInt(date.substring(6));

		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, day);
		Date newdate = calendar.getTime();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

		Calendar cal = Calendar.getInstance();

		cal.setTime(newdate);

		int dayWeek = cal.get(Calendar.DAY_OF_WEEK);

		switch (dayWeek) {

		case 1:
			weekday = "星期日";
			break;

		case 2:
			weekday = "星期一";
			break;

		case 3:
			weekday = "星期二";
			break;

		case 4:
			weekday = "星期三";
			break;

		case 5:
			weekday = "星期四";
			break;

		case 6:
			weekday = "星期五";
			break;

		case 7:
			weekday = "星期六";
			break;

		}

		return weekday;

	}

	/*
	 * 获取当前时间
	 */
	public static String getStringToday() {

		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HHmmss");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	public static String getStringTodayByformat() {

		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	/*
	 * 获取当前时间的Hour
	 */
	public static String getHour() {

		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// In "yyyy-MM-dd HH:mm:ss", characters 11 to 12 hold the hour. For example, "2015-03-27
		// 08:05:00" yields "08".
		String hour = formatter.format(currentTime).substring(11, 13);
		return hour;
	}

	/*
	 * 获取当前时间的分钟
	 */
	public static String getTime() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Characters 14 to 15 hold the minutes, so the same example yields "05".
		String min = formatter.format(currentTime).substring(14, 16);
		return min;
	}

	public static int getLongTime(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			String str = String.valueOf(l);
			// Keeping the first ten digits of the millisecond string equals dividing by 1000 only
			// while the value has exactly 13 digits. For example, "1427414400000" becomes
			// "1427414400".
			re_time = str.substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// After a parse failure re_time is still null, so parseInt throws NumberFormatException;
		// bad input ends in an exception rather than a default value.
		return Integer.parseInt(re_time);
	}

	public static int getLongTime2(String user_time) {
		String re_time = null;
		// The date-only pattern parses to local midnight, so any two days compare by whole days;
		// it otherwise matches getLongTime, including the exception on bad input.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			String str = String.valueOf(l);
			re_time = str.substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return Integer.parseInt(re_time);
	}

	public static String getStrTime(int cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// 例如：cc_time=1364348197；
		// cc_time is in seconds; multiplying by 1000L works in long, which keeps anything past
		// 2147483 seconds from overflowing int.
		re_StrTime = sdf.format(new Date(cc_time * 1000L));
		return re_StrTime;
	}

	public static String getStrTime2(int cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		re_StrTime = sdf.format(new Date(cc_time * 1000L));
		return re_StrTime;
	}
	
	public static String getLastTime (int cc_time) {
		
		// Keeps the part after the space in getStrTime's output, so "2015-03-28 08:30" yields
		// "08:30".
		String last_str = getStrTime(cc_time).split(" ")[1];
		return last_str;
	}

	public static boolean isAfterTime(int time) {
		int currentTime = (int) (System.currentTimeMillis() / 1000);
		// time is in seconds; it returns true only for a strictly future time, and a time equal to
		// the current second gives false.
		if (currentTime < time) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String stringDatePlus() throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		Date startDate = new Date(); // 开始时间
		
		Calendar cd = Calendar.getInstance();
		cd.setTime(startDate);
		// Calendar.add carries across month ends, so March 31 plus two days gives "04-02".
		cd.add(Calendar.DATE, 2);// 增加两天
		
		String dateStr = sdf.format(cd.getTime());
		
		return dateStr;
	}
	
	public static String stringDatePlusMonth() throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		Date startDate = new Date(); // 开始时间
		
		Calendar cd = Calendar.getInstance();
		cd.setTime(startDate);
		// Adds days rather than months. For example, 2015-03-27 plus 90 days gives "2015-06-25".
		cd.add(Calendar.DATE, 90);// 增加90天
		
		String dateStr = sdf.format(cd.getTime());
		MyLog.d("Time", "=====timedateStr"+dateStr);
		return dateStr;
	}
	
	/**
	 * 判断day2的日期是否在day1之后
	 */

	public static boolean isTwoDaysAfter(String day1,String day2) {
		
		int time1 = getLongTime2(day1);
		int time2 = getLongTime2(day2);
		MyLog.d("TimeUtil", "======1day"+day1+"====2day"+day2);
		MyLog.d("TimeUtil", "======1"+time1+"====2"+time2);
		// The test is strict: "2015-03-27" then "2015-03-28" gives true, while two equal dates
		// give false.
		if(time1<time2){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 判断day1的日期是否在day2之后
	 */
	public static boolean isThreeMonthAfter(String day1,String day2) {
		
		int time1 = getLongTime2(day1);
		int time2 = getLongTime2(day2);
		MyLog.d("TimeUtil", "======1day"+day1+"====2day"+day2);
		MyLog.d("TimeUtil", "======1"+time1+"====2"+time2);
		// Only the order of the two dates is compared: true when day1 is strictly later than day2,
		// and false for equal dates.
		if(time1>time2){
			return true;
		}else{
			return false;
		}
	}
}
