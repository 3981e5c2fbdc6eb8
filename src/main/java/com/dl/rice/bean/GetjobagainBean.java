/*
 * Job-listing reply; list holds nested GetjobagainBean rows with job id, type name, title,
 * address, date, start and end times and money. Every value, money and times included, stays a
 * string, so callers parse it themselves.
 */
package com.dl.rice.bean;

import java.util.List;

public class GetjobagainBean extends RootBean{
	private String address;
	private String date;
	private String endtime;
	private String jobid;
	private String jobtypename;
	private List<GetjobagainBean> list;
	private String money;
	private String starttime;
	private String title;
	public String getAddress() {
		return address;
	}
	public String getDate() {
		return date;
	}
	public String getEndtime() {
		return endtime;
	}
	public String getJobid() {
		return jobid;
	}
	public String getJobtypename() {
		return jobtypename;
	}
	public List<GetjobagainBean> getList() {
		return list;
	}
	public String getMoney() {
		return money;
	}
	public String getStarttime() {
		return starttime;
	}
	public String getTitle() {
		return title;
	}
}
