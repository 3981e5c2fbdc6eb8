/*
 * A RootBean response with a currid and a name, plus a list whose entries are of the same type.
 * Each entry can therefore carry its own currid, name and list.
 */
package com.dl.rice.bean;

import java.util.List;

public class GetcurrstatusBean extends RootBean{
	private List<GetcurrstatusBean> list;
	private String currid;
	private String name;
	public List<GetcurrstatusBean> getList() {
		return list;
	}
	public void setList(List<GetcurrstatusBean> list) {
		this.list = list;
	}
	public String getCurrid() {
		return currid;
	}
	public void setCurrid(String currid) {
		this.currid = currid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public GetcurrstatusBean(List<GetcurrstatusBean> list, String currid,
			String name) {
		super();
		this.list = list;
		this.currid = currid;
		this.name = name;
	}
	public GetcurrstatusBean() {
		super();
	}
	
}
