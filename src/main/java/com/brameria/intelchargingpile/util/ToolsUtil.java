/*
 * Validates ID card and bank card numbers and masks mobile numbers for display.
 */
package com.brameria.intelchargingpile.util;

/**
 * 身份证号、银行卡号校验与手机号显示
 */
public class ToolsUtil {
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK_CODES = "10X98765432";

	/**
	 * 18 位身份证号（末位为校验码，按 GB 11643 计算）或 15 位旧号
	 */
	public static boolean validateIdCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		// Any 15 digits are accepted without a checksum.
		if (idCard.matches("\\d{15}")) {
			return true;
		}
		if (!idCard.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// The weighted sum of the first 17 digits modulo 11 indexes ID_CHECK_CODES; for example,
		// remainder 2 requires a final X, and a lower-case x is accepted.
		return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
	}

	/**
	 * 16 到 19 位数字且通过 Luhn 校验
	 */
	public static boolean isBankCard(String cardNo) {
		if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
			return false;
		}
		int sum = 0;
		// n counts positions from the right; every second digit is doubled. Example: for
		// 4111111111111111 the doubled digits sum to 14 + 8 and the others to 8, giving 30, so the
		// number is valid.
		for (int i = cardNo.length() - 1, n = 0; i >= 0; i--, n++) {
			int digit = cardNo.charAt(i) - '0';
			if (n % 2 == 1) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}

	/**
	 * 11 位手机号显示为 138****5678，其他内容原样返回
	 */
	public static String formatMobile(String mobile) {
		if (mobile == null || !mobile.matches("\\d{11}")) {
			return mobile;
		}
		// Example: "13812345678" keeps "138" and substring(7) = "5678", giving "138****5678".
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}
}
