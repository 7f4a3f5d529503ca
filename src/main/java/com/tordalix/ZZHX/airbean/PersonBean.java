/*
 * Plain holder of one passenger's fields as text, with no checks. codeType and codeNum go together
 * as a document kind and its number, and every field stays null until set.
 */
package com.tordalix.ZZHX.airbean;

/**
 * A flight passenger.
 */
public class PersonBean {

	private String name;
	private String codeType;
	private String codeNum;
	private String birthDay;
	private String gender;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public String getCodeNum() {
		return codeNum;
	}

	public void setCodeNum(String codeNum) {
		this.codeNum = codeNum;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
