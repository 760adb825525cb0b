/*
 * One static check of a mainland mobile number's format.
 */
package com.melnerix.client.indiana.utils;

import java.util.regex.Pattern;

public class CommontUtils {

	/** 大陆手机号: 1 开头的 11 位数字 */
	public static boolean isPhoneNumberValid(String phone) {
		// Besides the leading 1 and the length of 11, the second digit must be 3 to 9, so a number
		// starting 12 fails. null returns false.
		return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
	}
}
