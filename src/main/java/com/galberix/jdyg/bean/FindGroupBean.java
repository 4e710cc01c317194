/*
 * Holds one group's gid, headUrl, name and summary as strings, plus the ints mecount and level,
 * with plain accessors and no logic.
 */
package com.galberix.jdyg.bean;

public class FindGroupBean {

	private String gid;
	private String headUrl;
	private String name;
	private String summary;
	/**
	 * The int fields default to 0 until set, so an unset count reads as 0, not null.
	 */
	private int mecount;
	private int level;

	public FindGroupBean() {
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getMecount() {
		return mecount;
	}

	public void setMecount(int mecount) {
		this.mecount = mecount;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
