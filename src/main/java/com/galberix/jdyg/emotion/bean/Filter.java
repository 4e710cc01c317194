/*
 * A set of search criteria for listing people: province, city, education, income, sex, age and
 * height ranges, plus a page index. Ints default to 0 and strings to null until set, and no setter
 * checks that a minimum stays at or below its maximum.
 */
package com.galberix.jdyg.emotion.bean;

public class Filter {

	private String city;
	private String education;
	private String income;
	private String province;
	private String sex;
	/**
	 * The bounds are plain ints with no unit fixed here. An unset bound reads 0, which cannot be
	 * told apart from an explicit 0.
	 */
	private int maxAge;
	private int maxHeight;
	private int minAge;
	private int minHeight;
	/**
	 * The page number is kept with the criteria, so one Filter object carries both what to match
	 * and which page of results is wanted.
	 */
	private int pageIndex;

	public Filter() {
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public int getMinAge() {
		return minAge;
	}

	public void setMinAge(int minAge) {
		this.minAge = minAge;
	}

	public int getMinHeight() {
		return minHeight;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
