/*
 * Holds a user's profile as plain strings, with no parsing or validation: name, sex, school and
 * college, id card, student id, status values, contact number, entry date, education, industry,
 * bank details and several picture URLs. Each field has a plain getter and setter, and it inherits
 * RootBean's response data.
 */
package com.dl.rice.bean;

/**
 * 用户信息
 *
 */
public class GetmyinfoBean extends RootBean{
	private String truename;
	private String sex;
	private String college;
	private String cardid;
	private String status;
	private String currstatus;
	private String headpicurl;
	private String from;
	private String studentpicurl;
	private String cardidpicurl;
	private String bank;
	private String telephone;
	private String enterdate;
	private String education;//学历
	private String industry;//行业
	private String school;
	private String studentid;
	private String bankcode;
	private String bankcardname;
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getCollege() {
		return college;
	}
	public void setCollege(String college) {
		this.college = college;
	}
	public String getCardid() {
		return cardid;
	}
	public void setCardid(String cardid) {
		this.cardid = cardid;
	}
	/**
	 * Maps parameters to fields under different names: mobile to telephone, stu_id to studentid,
	 * headurl to headpicurl and cardrul to cardidpicurl. Fields not set here, such as status, bank
	 * and the date, stay null until their setters are called.
	 */
	public GetmyinfoBean(String truename, String sex, String hail,
			String mobile, String school, String college, String stu_id,
			String cardid, String headurl, String cardrul) {
		super();
		this.truename = truename;
		this.sex = sex;
		this.school = school;
		this.college = college;
		this.cardid = cardid;
		this.telephone = mobile;
		this.studentid = stu_id;
		this.headpicurl = headurl;
		this.cardidpicurl = cardrul;
	}
	/**
	 * Leaves every field null, for callers that fill the bean through setters.
	 */
	public GetmyinfoBean() {
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getEnterdate() {
		return enterdate;
	}
	public void setEnterdate(String enterdate) {
		this.enterdate = enterdate;
	}
	public String getEducation() {
		return education;
	}
	public void setEducation(String education) {
		this.education = education;
	}
	public String getStudentid() {
		return studentid;
	}
	public void setStudentid(String studentid) {
		this.studentid = studentid;
	}
	public String getIndustry() {
		return industry;
	}
	public void setIndustry(String industry) {
		this.industry = industry;
	}
	public String getCurrstatus() {
		return currstatus;
	}
	public void setCurrstatus(String currstatus) {
		this.currstatus = currstatus;
	}
	public String getBankcode() {
		return bankcode;
	}
	public void setBankcode(String bankcode) {
		this.bankcode = bankcode;
	}
	public String getBank() {
		return bank;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public String getBankcardname() {
		return bankcardname;
	}
	public void setBankcardname(String bankcardname) {
		this.bankcardname = bankcardname;
	}
	public String getHeadpicurl() {
		return headpicurl;
	}
	public void setHeadpicurl(String headpicurl) {
		this.headpicurl = headpicurl;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getStudentpicurl() {
		return studentpicurl;
	}
	public void setStudentpicurl(String studentpicurl) {
		this.studentpicurl = studentpicurl;
	}
	public String getCardidpicurl() {
		return cardidpicurl;
	}
	public void setCardidpicurl(String cardidpicurl) {
		this.cardidpicurl = cardidpicurl;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
