/*
 * Checks StringUtil's two validators: checkPhoneNum accepts exactly eleven digits with a leading
 * 1, and isAllNumer needs at least one character, all of them digits; both give false for null
 * rather than throwing.
 */
package com.my.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {
	@Test
	public void phoneIsElevenDigitsStartingWithOne() {
		assertTrue(StringUtil.checkPhoneNum("13800138000"));
		assertFalse(StringUtil.checkPhoneNum("23800138000"));
		assertFalse(StringUtil.checkPhoneNum("1380013800"));
		assertFalse(StringUtil.checkPhoneNum("138001380001"));
		assertFalse(StringUtil.checkPhoneNum("1380013800a"));
		assertFalse(StringUtil.checkPhoneNum(null));
	}

	@Test
	public void allNumberNeedsDigitsOnly() {
		assertTrue(StringUtil.isAllNumer("0123456789"));
		assertFalse(StringUtil.isAllNumer(""));
		assertFalse(StringUtil.isAllNumer("12x4"));
		assertFalse(StringUtil.isAllNumer(null));
	}
}
