/*
 * Job detail reply that mixes two shapes in one class. One is the detail fields: title, company,
 * address, schedule, fines, lat and lon, info and num. The other is a flattened set of
 * list_-prefixed fields describing another job entry. joblist holds nested JobinfoBean rows for a
 * further list. All values are strings straight from the reply, so pay, counts, flags and
 * coordinates are parsed by callers.
 */
package com.dl.rice.bean;

import java.util.List;

public class JobinfoBean extends RootBean{
	private String address;
	private String balancetype;
	private String companyname;
	private String date;
	private String earlyfine;
	private String endtime;
	private String info;
	private String isaudition;
	private String isvip;
	private String jobid;
	/**
	 * A list of this same class, so its rows expose every getter here even though a row may fill
	 * only some fields and leave the rest null.
	 */
	private List<JobinfoBean> joblist;
	private String jobtypename;
	private String lat;
	private String latefine;
	/**
	 * The list_ fields are separate from the like-named top-level ones (list_money is not money,
	 * list_title is not title), so reading the wrong getter gives a different value or null.
	 */
	private String list_balancetype;
	private String list_countyname;
	private String list_endtime;
	private String list_id;
	private String list_isaudition;
	private String list_isvip;
	private String list_jobtypeid;
	private String list_jobtypename;
	private String list_money;
	private String list_starttime;
	private String list_title;
	private String lon;
	private String menutype;
	private String money;
	private String num;
	private String starttime;
	private String title;
	public String getAddress() {
		return address;
	}
	public String getBalancetype() {
		return balancetype;
	}
	public String getCompanyname() {
		return companyname;
	}
	public String getDate() {
		return date;
	}
	public String getEarlyfine() {
		return earlyfine;
	}
	public String getEndtime() {
		return endtime;
	}
	public String getInfo() {
		return info;
	}
	public String getIsaudition() {
		return isaudition;
	}
	public String getIsvip() {
		return isvip;
	}
	public String getJobid() {
		return jobid;
	}
	public List<JobinfoBean> getJoblist() {
		return joblist;
	}
	public String getJobtypename() {
		return jobtypename;
	}
	public String getLat() {
		return lat;
	}
	public String getLatefine() {
		return latefine;
	}
	public String getList_balancetype() {
		return list_balancetype;
	}
	public String getList_countyname() {
		return list_countyname;
	}
	public String getList_endtime() {
		return list_endtime;
	}
	public String getList_id() {
		return list_id;
	}
	public String getList_isaudition() {
		return list_isaudition;
	}
	public String getList_isvip() {
		return list_isvip;
	}
	public String getList_jobtypeid() {
		return list_jobtypeid;
	}
	public String getList_jobtypename() {
		return list_jobtypename;
	}
	public String getList_money() {
		return list_money;
	}
	public String getList_starttime() {
		return list_starttime;
	}
	public String getList_title() {
		return list_title;
	}
	public String getLon() {
		return lon;
	}
	public String getMenutype() {
		return menutype;
	}
	public String getMoney() {
		return money;
	}
	public String getNum() {
		return num;
	}
	public String getStarttime() {
		return starttime;
	}
	public String getTitle() {
		return title;
	}
}
