/*
 * Industry reply: industrylist holds nested GetindustryBean items, each with an industryid and a
 * display name, readable only through getters.
 */
package com.dl.rice.bean;

import java.util.List;

public class GetindustryBean extends RootBean{
	private String industryid;
	private List<GetindustryBean> industrylist;
	private String name;
	public String getIndustryid() {
		return industryid;
	}
	public List<GetindustryBean> getIndustrylist() {
		return industrylist;
	}
	public String getName() {
		return name;
	}
}
