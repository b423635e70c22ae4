/*
 * Checks the format of mobile numbers, real names and ID card numbers with regular expressions.
 */
package com.brameria.intelchargingpile.util;

/**
 * 输入格式校验
 */
public class VerifyCheck {

	/**
	 * 大陆手机号：1 开头、第二位 3 到 9，共 11 位
	 */
	public static boolean isMobilePhoneVerify(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * 真实姓名：两个及以上汉字，少数民族姓名可含间隔号“·”
	 */
	public static boolean isRealnameVerify(String name) {
		// The first and last characters must be Han characters, so a single character, or a name
		// that starts or ends with "·", is rejected.
		return name != null && name.matches("[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·]*[\\u4e00-\\u9fa5]");
	}

	/**
	 * 身份证号，规则同 ToolsUtil.validateIdCard
	 */
	public static boolean isIDCardVerify(String idCard) {
		return ToolsUtil.validateIdCard(idCard);
	}
}
