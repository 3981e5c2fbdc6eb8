package com.dl.rice.bean;

/**
 * Adds allmoney and yesterdaymoney to RootBean's data. Both are stored and returned as text, with
 * no numeric parsing or formatting here.
 */
public class GetrevenueBean extends RootBean{
	private String allmoney;
	private String yesterdaymoney;
	public GetrevenueBean(String allmoney, String yesterdaymoney) {
		super();
		this.allmoney = allmoney;
		this.yesterdaymoney = yesterdaymoney;
	}
	public GetrevenueBean() {
		super();
	}
	public String getAllmoney() {
		return allmoney;
	}
	public void setAllmoney(String allmoney) {
		this.allmoney = allmoney;
	}
	public String getYesterdaymoney() {
		return yesterdaymoney;
	}
	public void setYesterdaymoney(String yesterdaymoney) {
		this.yesterdaymoney = yesterdaymoney;
	}
	
}
