/*
 * Adds bank, bankcode and zfb strings to RootBean, readable through getters only.
 */
package com.dl.rice.bean;

public class GetpayinfoBean extends RootBean{
	private String bank;
	private String bankcode;
	private String zfb;
	public String getBank() {
		return bank;
	}
	public String getBankcode() {
		return bankcode;
	}
	public String getZfb() {
		return zfb;
	}
}
