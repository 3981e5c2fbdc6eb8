package com.dl.rice.bean;

/**
 * Adds msgnum to RootBean's data, stored as text and not parsed here.
 */
public class GetreadmessageBean extends RootBean{
	private String msgnum;

	public String getMsgnum() {
		return msgnum;
	}

	public void setMsgnum(String msgnum) {
		this.msgnum = msgnum;
	}
}
