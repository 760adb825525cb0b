/*
 * Formats server time strings. Both getStrTime variants go through format, which treats the text
 * as unix seconds.
 */
package com.melnerix.client.indiana.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换 (服务器时间为 unix 秒)
 */
public class DateUtils {

	/** unix 秒 -> yyyy-MM-dd HH:mm:ss */
	public static String getStrTime(String cc_time) {
		return format(cc_time, "yyyy-MM-dd HH:mm:ss");
	}

	/** unix 秒 -> yyyy-MM-dd */
	public static String getStrTime2(String cc_time) {
		return format(cc_time, "yyyy-MM-dd");
	}

	public static String ConverToString2(Date date) {
		// Produces a 14-digit stamp with no separators, in the default time zone.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}

	private static String format(String cc_time, String pattern) {
		try {
			// Seconds times 1000 gives milliseconds, and the output uses the device's default time
			// zone. Example: "86400" is one day after the epoch. Null or non-numeric text throws
			// NumberFormatException and yields "".
			return new SimpleDateFormat(pattern).format(new Date(Long.valueOf(cc_time) * 1000L));
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
