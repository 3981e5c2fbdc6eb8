/*
 * Adds the login result fields to RootBean's data: user id, true name, image URL and ismedal, all
 * stored as strings.
 */
package com.dl.rice.bean;

public class LoginBean extends RootBean{
	private String userid;
	private String truename;
	private String imageurl;
	private String ismedal;
	public String getIsmedal() {
		return ismedal;
	}
	public void setIsmedal(String ismedal) {
		this.ismedal = ismedal;
	}
	/**
	 * Overrides RootBean's userid accessors to use this class's own field, so any userid kept by
	 * RootBean is neither read nor written through these methods on a LoginBean.
	 */
	@Override
	public String getUserid() {
		return userid;
	}
	@Override
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public LoginBean() {
		super();
	}
	public LoginBean(String userid, String truename, String imageurl,
			String ismedal) {
		super();
		this.userid = userid;
		this.truename = truename;
		this.imageurl = imageurl;
		this.ismedal = ismedal;
	}
	
}
