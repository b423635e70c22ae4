/*
 * Tests strings for null or zero length.
 */
package com.brameria.intelchargingpile.util;

/**
 * 字符串判空。不做 trim，全是空格的串也算非空。
 */
public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotNull(String str) {
		return !isNullOrEmpty(str);
	}
}
