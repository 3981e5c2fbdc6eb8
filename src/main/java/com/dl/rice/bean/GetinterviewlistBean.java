/*
 * Interview-list reply whose list holds nested GetinterviewlistBean rows, each with title,
 * company, address, date and a status text. All fields are strings filled when the reply is parsed
 * and exposed only by getters.
 */
package com.dl.rice.bean;

import java.util.List;

public class GetinterviewlistBean extends RootBean{
	private String address;
	private String companyname;
	private String date;
	private String joballid;
	private List<GetinterviewlistBean> list;
	private String statusstr;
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
	public List<GetinterviewlistBean> getList() {
		return list;
	}
	public String getStatusstr() {
		return statusstr;
	}
	public String getTitle() {
		return title;
	}
}
