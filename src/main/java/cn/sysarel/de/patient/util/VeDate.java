/*
 * Parses dates through a ParsePosition, which returns null on unparsable text instead of throwing.
 */
package cn.sysarel.de.patient.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VeDate {

	/**
	 * yyyy-MM-dd 转成日期
	 */
	public static Date strToDate(String strDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// The formatter is lenient by default, so "1988-13-01" rolls over to 1989-01-01, and any
		// text after the day is ignored.
		return formatter.parse(strDate, new ParsePosition(0));
	}
}
