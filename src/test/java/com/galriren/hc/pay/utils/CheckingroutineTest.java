package com.galriren.hc.pay.utils;

import static org.junit.Assert.assertEquals;

import com.galriren.hc.pay.utils.Checkingroutine.IDCard;

import org.junit.Test;

public class CheckingroutineTest {

	@Test
	public void validNumbersPass() throws Exception {
		assertEquals("", IDCard.IDCardValidate("11010519491231002x"));
		assertEquals("", IDCard.IDCardValidate("110105491231002"));
	}

	@Test
	public void eachRuleNamesItsFault() throws Exception {
		assertEquals("身份证号码长度应该为15位或18位", IDCard.IDCardValidate("1101051949123100"));
		assertEquals("身份证15位号码都应为数字；18位号码除最后一位外，都应为数字",
				IDCard.IDCardValidate("1101051949123100x2"));
		assertEquals("身份证15位号码都应为数字；18位号码除最后一位外，都应为数字",
				IDCard.IDCardValidate("11010549123100x"));
		assertEquals("身份证地区编码错误", IDCard.IDCardValidate("990105194912310021"));
		assertEquals("身份证生日无效", IDCard.IDCardValidate("110105194902300021"));
		assertEquals("身份证生日不在有效范围", IDCard.IDCardValidate("110105209901010021"));
		assertEquals("身份证无效，不是合法的身份证号码", IDCard.IDCardValidate("110105194912310021"));
	}
}
