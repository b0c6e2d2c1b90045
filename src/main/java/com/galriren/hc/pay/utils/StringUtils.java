/*
 * Turns any object into its text, treating null as the empty string.
 */
package com.galriren.hc.pay.utils;

public class StringUtils {

	/**
	 * null 为空串, 否则为其文本
	 */
	public static String object2String(Object object) {
		return object == null ? "" : object.toString();
	}
}
