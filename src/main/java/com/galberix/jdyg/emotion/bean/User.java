/*
 * Holds one user profile as plain fields, each with a getter and a setter that store and return
 * the value unchanged; nothing validates or converts input. An instance made with the empty
 * constructor has null for every String field, 0 for age and sex, and false for hidden until a
 * setter runs.
 */
package com.galberix.jdyg.emotion.bean;

public class User {

	private int age;
	private String city;
	private String condition;
	private String education;
	private String headUrl;
	/**
	 * Height and income are kept as text, so code that compares them as numbers must parse them
	 * first.
	 */
	private String height;
	private String income;
	private String nickName;
	private String province;
	private String userId;
	/**
	 * Sex is a bare int; the shown code gives no meaning to its values.
	 */
	private int sex;
	private boolean hidden;

	public User() {
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
