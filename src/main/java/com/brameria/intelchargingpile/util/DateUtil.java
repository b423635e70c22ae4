/*
 * Parses server timestamps and reformats them, and turns millisecond durations into clock-style
 * text. Every string path goes through parse, which returns null for empty or unparsable input, so
 * callers get 0 or "" instead of an exception. Each call creates a new SimpleDateFormat, so no
 * formatter state is shared between threads.
 */
package com.brameria.intelchargingpile.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。服务器日期格式为 "yyyy-MM-dd HH:mm:ss"，空串或无法解析的输入不抛异常。
 * 各方法的 flag 参数调用方都传 0，不影响结果。
 */
public class DateUtil {
	private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String getCurrentDateTimeyyyyMMddHHmmss() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	/**
	 * 无法解析时返回 0
	 */
	public static long getMillisecondsFromString(String dateTime) {
		Date date = parse(dateTime);
		return date == null ? 0 : date.getTime();
	}

	/**
	 * 时长，格式 HH:mm:ss；负数按 0 算
	 */
	public static String fomatTime(long ms) {
		long seconds = Math.max(0, ms) / 1000;
		// Example: 3725000 ms is 3725 s, shown as "01:02:05". Hours are not wrapped at 24, so 25
		// hours shows as "25:00:00".
		return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60,
				seconds % 60);
	}

	/**
	 * 时长，格式 HH:mm；负数按 0 算
	 */
	public static String fomatTimeHHMM(long ms) {
		// Seconds are dropped, not rounded. Example: 5400000 ms is 90 minutes, shown as "01:30".
		long minutes = Math.max(0, ms) / 60000;
		return String.format(Locale.CHINA, "%02d:%02d", minutes / 60, minutes % 60);
	}

	/**
	 * 时刻 HH:mm，无法解析时返回 ""
	 */
	public static String getOnlytime(String dateTime, int flag) {
		return format(dateTime, "HH:mm");
	}

	/**
	 * 日期 yyyy-MM-dd，无法解析时返回 ""
	 */
	public static String getDateyyyy_MM_dd(String dateTime, int flag) {
		return format(dateTime, "yyyy-MM-dd");
	}

	/**
	 * 时刻 HH:mm:ss，无法解析时返回 ""
	 */
	public static String getHHmmss(String dateTime) {
		return format(dateTime, "HH:mm:ss");
	}

	private static String format(String dateTime, String pattern) {
		Date date = parse(dateTime);
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static Date parse(String dateTime) {
		if (StringUtil.isNullOrEmpty(dateTime)) {
			return null;
		}
		try {
			// trim() removes surrounding whitespace before parsing. parse(String) accepts text
			// with extra trailing characters after a valid timestamp.
			return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(dateTime.trim());
		} catch (Exception e) {
			return null;
		}
	}
}
