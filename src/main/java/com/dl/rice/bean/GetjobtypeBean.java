/*
 * Job-type reply whose typelist holds nested items, each a typeid with its display name.
 */
package com.dl.rice.bean;

import java.util.List;

public class GetjobtypeBean extends RootBean{
	private String name;
	private String typeid;
	private List<GetjobtypeBean> typelist;
	public String getName() {
		return name;
	}
	public String getTypeid() {
		return typeid;
	}
	public List<GetjobtypeBean> getTypelist() {
		return typelist;
	}
}
