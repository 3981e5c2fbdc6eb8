/*
 * Validates strings with whole-string regular expressions, returning false for null.
 */
package com.my.util;

public class StringUtil
{
	/**11位、以1开头的手机号*/
	public static boolean checkPhoneNum(String phone)
	{
		return phone != null && phone.matches("1\\d{10}");
	}

	/**非空且全为数字*/
	public static boolean isAllNumer(String str)
	{
		return str != null && str.matches("\\d+");
	}
}
