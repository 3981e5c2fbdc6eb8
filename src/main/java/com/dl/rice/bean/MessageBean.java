/*
 * Message reply; list holds nested MessageBean rows, each with msgid, title, info, date and a
 * status string, readable only through getters.
 */
package com.dl.rice.bean;

import java.util.List;

public class MessageBean extends RootBean{
	private String date;
	private String info;
	private List<MessageBean> list;
	private String msgid;
	private String status;
	private String title;
	public String getDate() {
		return date;
	}
	public String getInfo() {
		return info;
	}
	public List<MessageBean> getList() {
		return list;
	}
	public String getMsgid() {
		return msgid;
	}
	public String getStatus() {
		return status;
	}
	public String getTitle() {
		return title;
	}
}
