/*
 * Shared base of the reply beans, holding the reply code and message; userid is transient, so Java
 * serialization skips it, and in this class only setUserid writes it.
 */
package com.dl.rice.bean;

import com.my.bean.BaseBean;

public class RootBean extends BaseBean{
	private String respCode;
	private String respMsg;
	// LoginBean declares its own userid field for the JSON
	private transient String userid;
	public String getRespCode() {
		return respCode;
	}
	public String getRespMsg() {
		return respMsg;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
