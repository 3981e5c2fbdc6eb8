/*
 * Interview-plan reply; list holds nested rows with id, joballid, title, company, address and
 * date. The shape matches the interview list, but it has an id where that one has a status text.
 */
package com.dl.rice.bean;

import java.util.List;

public class GetinterviewplanBean extends RootBean{
	private String address;
	private String companyname;
	private String date;
	private String id;
	private String joballid;
	private List<GetinterviewplanBean> list;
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
	public String getId() {
		return id;
	}
	public String getJoballid() {
		return joballid;
	}
	public List<GetinterviewplanBean> getList() {
		return list;
	}
	public String getTitle() {
		return title;
	}
}
