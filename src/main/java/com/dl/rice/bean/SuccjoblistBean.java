/*
 * Reply listing successful jobs; list holds nested SuccjoblistBean rows with joballid, title,
 * company, address, date, money and status. Money and status remain strings, so any arithmetic or
 * comparison needs parsing by the caller.
 */
package com.dl.rice.bean;

import java.util.List;

public class SuccjoblistBean extends RootBean{
	private String address;
	private String companyname;
	private String date;
	private String joballid;
	private List<SuccjoblistBean> list;
	private String money;
	private String status;
	private String title;
	public String getAddress() {
		return address;
	}
	public String getCompanyname() {
		return companyname;
	}
	public String getDate() {
		return date;
	}
	public String getJoballid() {
		return joballid;
	}
	public List<SuccjoblistBean> getList() {
		return list;
	}
	public String getMoney() {
		return money;
	}
	public String getStatus() {
		return status;
	}
	public String getTitle() {
		return title;
	}
}
