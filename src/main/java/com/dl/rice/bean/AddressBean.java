/*
 * JSON-mapped address node: a reply may carry provlist or citylist, each holding nested
 * AddressBean items with their own ids and name, readable only through getters.
 */
package com.dl.rice.bean;

import java.util.List;

public class AddressBean extends RootBean{
	private String cityid;
	private List<AddressBean> citylist;
	private String countyid;
	private String name;
	private String provid;
	private List<AddressBean> provlist;
	public String getCityid() {
		return cityid;
	}
	public List<AddressBean> getCitylist() {
		return citylist;
	}
	public String getCountyid() {
		return countyid;
	}
	public String getName() {
		return name;
	}
	public String getProvid() {
		return provid;
	}
	public List<AddressBean> getProvlist() {
		return provlist;
	}
}
