/*
 * Holds the member's profile as plain strings filled one setter at a time, with dates and sex kept
 * as received text. SysApplication.setUserBean keeps one instance for the screens.
 */
package com.tordalix.ZZHX.bean;

/**
 * The logged-in member's profile.
 */
public class UserBean {

	private String id;
	private String name;
	private String nickname;
	private String mobile;
	private String tel;
	private String mail;
	private String sex;
	private String birthday;
	private String nid;
	private String edu;
	private String img;
	private String addr;
	private String contactName;
	private String contactTel;
	/**
	 * Kept as text in whatever format it arrived in; it is not parsed or checked here.
	 */
	private String regDate;
	private String lastDate;
	private String remark;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public void setEdu(String edu) {
		this.edu = edu;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
