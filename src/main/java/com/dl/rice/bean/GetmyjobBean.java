/*
 * Data for the user's own jobs: a reply may fill list or joblist with nested GetmyjobBean rows,
 * and each row carries the job's title, company, place, schedule, pay and flags. Every field is a
 * string exactly as delivered, so flags such as isvip, isinterview and isaudition, and the fines
 * and money, must be parsed by the caller. lat and lon are strings too, the same form MapActivity
 * takes as extras.
 */
package com.dl.rice.bean;

import java.util.List;

public class GetmyjobBean extends RootBean{
	private String address;
	private String balancetype;
	private String companyname;
	private String countyname;
	private String date;
	private String earlyfine;
	private String endtime;
	private String id;
	private String isaudition;
	private String isinterview;
	private String isvip;
	private String jobid;
	/**
	 * Both joblist and list hold rows of this same class, so one type serves the outer reply and
	 * its rows alike; a row leaves unset fields null.
	 */
	private List<GetmyjobBean> joblist;
	private String jobtitle;
	private String jobtypename;
	private String lat;
	private String latefine;
	private List<GetmyjobBean> list;
	private String lon;
	private String money;
	private String signendtime;
	private String signstarttime;
	private String starttime;
	private String status;
	private String time;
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
	public String getCountyname() {
		return countyname;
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
	public String getId() {
		return id;
	}
	public String getIsaudition() {
		return isaudition;
	}
	public String getIsinterview() {
		return isinterview;
	}
	public String getIsvip() {
		return isvip;
	}
	public String getJobid() {
		return jobid;
	}
	public List<GetmyjobBean> getJoblist() {
		return joblist;
	}
	public String getJobtitle() {
		return jobtitle;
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
	public List<GetmyjobBean> getList() {
		return list;
	}
	public String getLon() {
		return lon;
	}
	public String getMoney() {
		return money;
	}
	public String getSignendtime() {
		return signendtime;
	}
	public String getSignstarttime() {
		return signstarttime;
	}
	public String getStarttime() {
		return starttime;
	}
	public String getStatus() {
		return status;
	}
	public String getTime() {
		return time;
	}
	public String getTitle() {
		return title;
	}
}
