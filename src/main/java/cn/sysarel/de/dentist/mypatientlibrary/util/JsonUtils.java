/*
 * Lets callers branch on instanceof JSONObject, JSONArray or String; text must be non-null, and
 * text with leading whitespace comes back as a String.
 */
package cn.sysarel.de.dentist.mypatientlibrary.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * "{" 开头转成 JSONObject，"[" 开头转成 JSONArray，其他（或不是合法 JSON）原样返回
	 */
	public static Object parseString(String text) {
		try {
			if (text.startsWith("{")) {
				return new JSONObject(text);
			}
			if (text.startsWith("[")) {
				return new JSONArray(text);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text;
	}
}
