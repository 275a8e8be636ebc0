package com.sydevo.huichenghang.util;

import java.util.regex.Pattern;

/**
 * Checks the form of a mainland China mobile number: 11 digits starting with 13 to 19.
 */
public class Verify_Phone {
	private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isCellphone(String number) {
		// A null number throws NullPointerException. Spaces, dashes or a +86 prefix fail the
		// match, e.g. "13800138000" passes and "12800138000" fails.
		return CELLPHONE.matcher(number).matches();
	}
}
