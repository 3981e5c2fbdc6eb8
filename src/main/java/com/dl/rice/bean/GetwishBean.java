/*
 * Adds id, name, price and status strings to RootBean, and a list of its own type, so one instance
 * can carry nested entries; it has getters only.
 */
package com.dl.rice.bean;

import java.util.List;

public class GetwishBean extends RootBean{
	private String id;
	private List<GetwishBean> list;
	private String name;
	private String price;
	private String status;
	public String getId() {
		return id;
	}
	public List<GetwishBean> getList() {
		return list;
	}
	public String getName() {
		return name;
	}
	public String getPrice() {
		return price;
	}
	public String getStatus() {
		return status;
	}
}
