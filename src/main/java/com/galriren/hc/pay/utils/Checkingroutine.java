/*
 * Validates a resident ID card number, returning the message for the first rule it breaks or an
 * empty string when all pass. The checks run in order: length 15 or 18, digits only with an
 * optional final lowercase x on 18-digit numbers, a listed province code, a real past birth date,
 * and for 18 digits the weighted checksum.
 */
package com.galriren.hc.pay.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 
 * @Description 校验
 *
 */
public class Checkingroutine {

	/**
	 * 居民身份证号码校验
	 */
	public static class IDCard {

		/** 省级行政区划代码 */
		private static final List<String> AREA_CODES = Arrays.asList("11", "12", "13", "14", "15",
				"21", "22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44",
				"45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81",
				"82", "91");

		/** 前17位的加权因子 (ISO 7064 MOD 11-2) */
		private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

		/** 校验码, 按加权和除以11的余数取 */
		private static final String CHECK_CODES = "10x98765432";

		/**
		 * 号码有效时返回空串, 否则返回第一条不符合的规则
		 */
		public static String IDCardValidate(String IDStr) throws ParseException {
			// IDStr must not be null, since its length is read first.
			if (IDStr.length() != 15 && IDStr.length() != 18) {
				return "身份证号码长度应该为15位或18位";
			}
			if (!IDStr.matches(IDStr.length() == 15 ? "\\d{15}" : "\\d{17}[0-9x]")) {
				return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字";
			}
			if (!AREA_CODES.contains(IDStr.substring(0, 2))) {
				return "身份证地区编码错误";
			}
			// A 15-digit number holds a two-digit year, taken as 19xx; non-lenient parsing rejects
			// dates such as month 13.
			String birthday = IDStr.length() == 15 ? "19" + IDStr.substring(6, 12) : IDStr.substring(6, 14);
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			format.setLenient(false);
			Date date;
			try {
				date = format.parse(birthday);
			} catch (ParseException e) {
				return "身份证生日无效";
			}
			if (date.after(new Date())) {
				return "身份证生日不在有效范围";
			}
			if (IDStr.length() == 18) {
				int sum = 0;
				for (int i = 0; i < 17; i++) {
					sum += (IDStr.charAt(i) - '0') * WEIGHTS[i];
				}
				// For 110105194912310021 the weighted sum is 167, and 167 % 11 = 2 selects x, so a
				// final 1 fails.
				if (IDStr.charAt(17) != CHECK_CODES.charAt(sum % 11)) {
					return "身份证无效，不是合法的身份证号码";
				}
			}
			return "";
		}
	}
}
