/*
 * Computes MD5 digests of UTF-8 text and builds the request signature from five concatenated
 * strings.
 */
package com.brameria.intelchargingpile.util;

import java.security.MessageDigest;

/**
 * 摘要与请求签名
 */
public class CrcUtil {

	/**
	 * UTF-8 文本的 MD5，32 位小写十六进制
	 */
	public static String MD5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// The mask gives each byte as 0–255, and %02x pads it to two digits, so 16 bytes
			// always give 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * 请求签名：各项依次拼接后取 MD5
	 */
	public static String getCrc(String timeStamp, String imei, String uid, String pwdMd5,
			String infoJson) throws Exception {
		// Plain string concatenation: a null argument becomes the text "null", and the order of
		// the arguments changes the result.
		return MD5(timeStamp + imei + uid + pwdMd5 + infoJson);
	}
}
